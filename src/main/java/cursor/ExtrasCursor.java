/*
 * A MatrixCursor that carries its own extras Bundle, copied into a new Bundle at construction and
 * returned by getExtras. create builds one with the single "col" column. extrasOf reads the extras
 * of any cursor and returns null for a null cursor.
 */
package cursor;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;

public class ExtrasCursor extends MatrixCursor {
    public static final String[] DEFAULT_COLUMNS = new String[]{"col"};
    public Bundle extras;

    public ExtrasCursor(String[] columnNames, Bundle extras) {
        super(columnNames);
        this.extras = new Bundle(extras);
    }

    public static ExtrasCursor create(Bundle extras) {
        return new ExtrasCursor(DEFAULT_COLUMNS, extras);
    }

    public static Bundle extrasOf(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        return cursor.getExtras();
    }

    @Override
    public Bundle getExtras() {
        return this.extras;
    }
}
