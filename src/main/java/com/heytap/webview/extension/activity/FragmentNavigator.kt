/*
 * Manages a stack of web fragments inside one activity's coui_root_view container. The root
 * fragment comes from intent extras and uses a fixed tag without a back-stack entry. Each pushed
 * fragment gets a time-based tag, which is also used as its back-stack entry name.
 * getCurrentFragment relies on that shared name to find the top fragment, and goBack and
 * closeFragment act on it.
 */
package com.heytap.webview.extension.activity

import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import com.heytap.webview.extension.fragment.WebExtFragment

internal class FragmentNavigator(
    private val activity: FragmentActivity
) {

    private val fragmentManager = activity.supportFragmentManager

    /**
     * Uptime in milliseconds is used as both the fragment tag and the back-stack name.
     */
    private fun generateTag(): String {
        return SystemClock.uptimeMillis().toString()
    }

    fun goBack(): Boolean {
        val fragment = getCurrentFragment()
        // Returns false when there is no current fragment, so the caller can fall back to its own
        // back handling.
        return fragment?.goBack() ?: false
    }

    fun openRootFragment(savedInstanceState: Bundle?, isRestoreState: Boolean) {
        val fragmentClass = activity.intent.getSerializableExtra("\$webext_fragment") as? Class<out WebExtFragment?>
        val uri = activity.intent.getParcelableExtra<Uri>("\$webext_uri") ?: Uri.parse("")
        // The root is built only on a fresh start. After recreation the FragmentManager restores
        // it, and without a fragment class in the intent nothing is shown.
        if (savedInstanceState != null || fragmentClass == null) {
            return
        }
        val fragment = WebExtFragment.WebExtFragmentBuilder()
            .withUri(uri)
            .withExtBundle(activity.intent.getBundleExtra("\$webext_ext_bundle"))
            .build(activity, fragmentClass)
        // When restoring is off, the WebView does not save its instance state.
        if (!isRestoreState) {
            fragment.setWebViewSaveInstanceState(false)
        }
        // The root is not added to the back stack, so popping the stack can never remove it.
        fragmentManager.beginTransaction()
            .add(R.id.coui_root_view, fragment, "@webext_root_tag")
            .commitAllowingStateLoss()
    }

    fun closeFragment(fragment: WebExtFragment) {
        // Closing the root ends the activity, while any other fragment closes by popping the top
        // back-stack entry.
        if (fragment.tag == "@webext_root_tag") {
            activity.finish()
        } else {
            fragmentManager.popBackStackImmediate()
        }
    }

    fun pushFragment(fragment: WebExtFragment) {
        val tag = generateTag()
        fragmentManager.beginTransaction()
            .add(R.id.coui_root_view, fragment, tag)
            .addToBackStack(tag)
            .commitAllowingStateLoss()
    }

    fun getCurrentFragment(): WebExtFragment? {
        // For example, after two pushes the count is 2, so entry 1 is read and its name is the tag
        // of the newest fragment. With a count of 0 the root is returned.
        val index = fragmentManager.backStackEntryCount
        if (index <= 0) {
            return fragmentManager.findFragmentByTag("@webext_root_tag") as WebExtFragment?
        }
        val entry = fragmentManager.getBackStackEntryAt(index - 1)
        return entry?.name?.let { fragmentManager.findFragmentByTag(it) as WebExtFragment? }
    }
}
