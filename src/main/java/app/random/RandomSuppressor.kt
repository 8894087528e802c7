/*
 * Extends ThrowableSuppressor so that createRandom returns SdkRandom on API level 34 and up, and
 * the inherited Random below that level.
 */
package app.random

import android.os.Build

import app.random.sdk.SdkRandom
import app.suppress.ThrowableSuppressor

import kotlin.random.Random

open class RandomSuppressor : ThrowableSuppressor() {
    object RandomSdkVersion {
        /** Build.VERSION.SDK_INT read reflectively; null when it is unavailable or not positive. */
        @JvmField
        val sdkInt: Int? = try {
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        } catch (e: Throwable) {
            null
        }?.takeIf { it > 0 }
    }

    private fun isSdkAtLeastForRandom(sdkInt: Int): Boolean {
        // An unreadable or non-positive SDK_INT counts as new enough, so SdkRandom is chosen
        // whenever the version is unknown.
        val currSdkInt = RandomSdkVersion.sdkInt ?: return true
        return currSdkInt >= sdkInt
    }

    override fun createRandom(): Random =
        when {
            isSdkAtLeastForRandom(Build.VERSION_CODES.UPSIDE_DOWN_CAKE) -> SdkRandom()
            else -> super.createRandom()
        }
}
