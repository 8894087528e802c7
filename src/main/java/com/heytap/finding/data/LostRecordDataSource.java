/*
 * Preference store for LostRecord in file "finding_lost_time"; the empty alias makes SharedPrefs
 * use plain, unencrypted preferences.
 */
package com.heytap.finding.data;

import android.content.Context;

public class LostRecordDataSource extends SharedPrefs<LostRecord> {
    private static final String FILE_NAME = "finding_lost_time";

    private LostRecordDataSource(Context context) throws PrefsException {
        super(context, FILE_NAME, LostRecord.class, "");
    }

    public static LostRecordDataSource create(Context context) throws PrefsException {
        return new LostRecordDataSource(context);
    }
}
