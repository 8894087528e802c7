/*
 * Attaches one throwable to another as suppressed, using Throwable.addSuppressed from API 19 on
 * and SuppressionBase's own suppress below that, with the level read reflectively once.
 */
package app.suppress

import android.os.Build

import app.platform.SuppressionBase

open class ThrowableSuppressor : SuppressionBase() {
    override fun suppress(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            cause.addSuppressed(exception)
        } else
            super.suppress(cause, exception)
    }

    object ThrowableSdkVersion {
        /** Build.VERSION.SDK_INT read reflectively; null when it is unavailable or not positive. */
        @JvmField
        val sdkInt: Int? = try {
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        } catch (e: Throwable) {
            null
        }?.takeIf { it > 0 }
    }

    fun isSdkAtLeast(sdkInt: Int): Boolean {
        // A null sdkInt returns true, so every version check passes when the level can't be read.
        val currSdkInt = ThrowableSdkVersion.sdkInt ?: return true
        return currSdkInt >= sdkInt
    }
}
