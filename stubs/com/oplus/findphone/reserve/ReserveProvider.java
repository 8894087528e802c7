/*
 * Stand-in for the system's reserve-partition provider (content://com.oplus.findphone.reserve.provider)
 * that app.reserve.ProviderCaller calls. This phone holds no legacy (pre-RPMB) find data, so
 * "getDataToRpmb" answers lock-dead state 1 with no account; "reboot" records the request and
 * succeeds; the gatekeeper methods are not offered (result_exe_success false). A run registers it
 * with Robolectric.setupContentProvider(ReserveProvider.class, AUTHORITY).
 */
package com.oplus.findphone.reserve;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class ReserveProvider extends ContentProvider {
    public static final String AUTHORITY = "com.oplus.findphone.reserve.provider";

    private int rebootRequests;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if ("getDataToRpmb".equals(method)) {
            result.putBoolean("result_exe_success", true);
            result.putInt("lockDeadState", 1);
        } else if ("reboot".equals(method)) {
            rebootRequests++;
            result.putBoolean("result_exe_success", true);
            result.putBoolean("result", true);
        } else {
            result.putBoolean("result_exe_success", false);
        }
        return result;
    }

    public int getRebootRequests() {
        return rebootRequests;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
