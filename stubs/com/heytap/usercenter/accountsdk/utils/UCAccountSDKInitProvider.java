/*
 * Stand-in for the account SDK's init provider (a ContentProvider the app declares so the SDK starts with the
 * process): it hands the SDK its application context (BaseApp.mContext). It serves no data.
 */
package com.heytap.usercenter.accountsdk.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.platform.usercenter.BaseApp;

public class UCAccountSDKInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        if (getContext() != null) {
            BaseApp.mContext = getContext().getApplicationContext();
        }
        return true;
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
