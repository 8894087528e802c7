/*
 * Builds launch options for flexible-window activities through FlexibleWindowManager and checks
 * whether a configuration suits one; each call into that manager is wrapped so a Throwable is
 * logged and becomes false or null instead of reaching the caller.
 */
package app.ui2

import android.app.ActivityOptions
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle

import com.oplus.flexiblewindow.FlexibleWindowManager

import find.log.LogUtil2

object FlexibleWindowHelper {
    private const val TAG = "FlexibleWindowHelper"
    @JvmStatic
    fun isFlexibleSuitable(configuration: Configuration): Boolean {
        return try {
            FlexibleWindowManager.isFlexibleActivitySuitable(configuration)
        } catch (throwable: Throwable) {
            LogUtil2.logInfo(TAG, "isFlexibleActivitySuitable error = ${throwable.message}")
            false
        }
    }

    @JvmStatic
    fun isFlexibleWindow(configuration: Configuration): Boolean = isFlexibleSuitable(configuration)

    @JvmStatic
    fun createStartActivityOptions(
        context: Context,
        startFlexibleActivity: Boolean,
        flexibleDescendant: Boolean,
        flexiblePosition: Int
    ): Bundle? {
        // Returns null without building anything when DisplayUtils reports no flexible support.
        if (DisplayUtils.isFlexibleSupported(context)) {
            try {
                // These three extras carry the caller's flags and position to setExtraBundle,
                // which combines them with a basic ActivityOptions; its result is returned as is.
                val bundle = Bundle().apply {
                    putBoolean("androidx.activity.StartFlexibleActivity", startFlexibleActivity)
                    putBoolean("androidx.activity.FlexibleDescendant", flexibleDescendant)
                    putInt("androidx.activity.FlexiblePosition", flexiblePosition)
                }
                return FlexibleWindowManager.getInstance().setExtraBundle(
                    ActivityOptions.makeBasic(),
                    bundle
                )
            } catch (throwable: Throwable) {
                LogUtil2.logInfo(TAG, "createStartActivityOptions error = ${throwable.message}")
            }
        }
        return null
    }

    @JvmStatic
    fun createDefaultStartOptions(context: Context): Bundle? {
        // The outer try also covers DisplayUtils.isFlexibleSupported, which runs outside the inner
        // catch; the defaults are start flexible, not a descendant, position 2.
        return try {
            createStartActivityOptions(
                context,
                startFlexibleActivity = true,
                flexibleDescendant = false,
                flexiblePosition = 2
            )
        } catch (throwable: Throwable) {
            LogUtil2.logInfo(TAG, "createStartActivityOptions error = ${throwable.message}")
            null
        }
    }
}
