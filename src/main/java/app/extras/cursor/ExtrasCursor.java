/*
 * A matrix cursor that carries a Bundle of extras, so a result can travel as a Cursor whose
 * getExtras returns the bundle given at construction.
 */
package app.extras.cursor;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;

/**
 * 用于携带 extras 的 Cursor
 *
 */
public class ExtrasCursor extends MatrixCursor {

    /**
     * Single placeholder column used by create, so callers that need only the extras need no
     * schema.
     */
    public static final String[] DEFAULT_COLUMNS = {"col"};

    public Bundle extras;

    public ExtrasCursor(String[] columnNames, Bundle bundle) {
        super(columnNames);
        //做个保护性拷贝
        extras = new Bundle(bundle);
    }

    public static ExtrasCursor create(Bundle extras) {
        return new ExtrasCursor(DEFAULT_COLUMNS, extras);
    }

    /**
     * Returns null for a null cursor; otherwise whatever that cursor's own getExtras gives.
     */
    public static Bundle getExtrasOf(Cursor cursor) {
        if(cursor == null) {
            return null;
        }
        return cursor.getExtras();
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

}
