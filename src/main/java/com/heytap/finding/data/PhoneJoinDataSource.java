/*
 * Preference store for PhoneJoin in "finding_phone_join", encrypted under a master key alias
 * unless the caller asks for no alias.
 */
package com.heytap.finding.data;

import android.content.Context;

public class PhoneJoinDataSource extends SharedPrefs<PhoneJoin> {
    private static final String MASTER_KEY_ALIAS = "alias_finding_phone_join";

    private static final String FILE_NAME = "finding_phone_join";

    public static PhoneJoinDataSource create(Context context) throws PrefsException {
        return create(context, false);
    }

    public static PhoneJoinDataSource create(Context context, boolean noAlias) throws PrefsException {
        return new PhoneJoinDataSource(context, noAlias);
    }

    private PhoneJoinDataSource(Context context, boolean noAlias) throws PrefsException {
        // With noAlias true the alias is empty and the plain file is used. Otherwise SharedPrefs
        // opens the encrypted file "finding_phone_join_en", so the two modes read different files.
        super(context, FILE_NAME, PhoneJoin.class, noAlias ? "" : MASTER_KEY_ALIAS);
    }
}
