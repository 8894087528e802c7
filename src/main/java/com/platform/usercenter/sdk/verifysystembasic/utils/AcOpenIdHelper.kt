/*
 * Gives the device's Android id as the verify requests' DUID through one shared instance. The
 * first getInstance call keeps the application context, not the caller's context, and later calls
 * return the same object. The id is read from Settings.Secure on each access and becomes an empty
 * string when the setting returns null.
 */
package com.platform.usercenter.sdk.verifysystembasic.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/**
 * Device identifier (DUID) that the verify requests carry. Read from the device's Android id.
 */
class AcOpenIdHelper private constructor(private val context: Context) {

    val duid: String
        @SuppressLint("HardwareIds")
        get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    companion object {
        @Volatile
        private var instance: AcOpenIdHelper? = null

        @JvmStatic
        fun getInstance(context: Context): AcOpenIdHelper {
            return instance ?: synchronized(this) {
                // Second null check inside the lock stops two threads that both saw null from
                // building two instances.
                instance ?: AcOpenIdHelper(context.applicationContext).also { instance = it }
            }
        }
    }
}
