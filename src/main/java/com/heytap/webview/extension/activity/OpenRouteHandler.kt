/*
 * Opens a route from a web page by resolving a style to a fragment class and its activity. When
 * the target is not "main" and the resolved activity matches the current one, the fragment opens
 * in place through the fragment host. Otherwise it starts a new activity through ActivityLauncher.
 */
package com.heytap.webview.extension.activity

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.heytap.webview.extension.fragment.WebExtFragment
import com.heytap.webview.extension.jsapi.JsApiObject
import style.StyleResolver

internal class OpenRouteHandler(
    private val apiObject: JsApiObject,
    private val baseFragment: BaseStyleFragment,
    private val context: FragmentActivity
) : (Uri, String, Bundle) -> Unit {

    override fun invoke(uri: Uri, style: String, bundle: Bundle) {
        // An unknown style falls back to the default fragment class.
        val fragmentClass = StyleResolver.findFragmentClass(style) ?: StyleResolver.defaultFragmentClass()
        val activityClass = StyleResolver.findActivityClass(fragmentClass)
        // A null activity class counts as a match, so a fragment with no registered activity opens
        // in place unless the target is "main".
        if (!apiObject.checkTarget("main", false)
            && baseFragment.matchesActivityClass(activityClass, context)
        ) {
            val builder = WebExtFragment.WebExtFragmentBuilder()
                .withExtBundle(bundle)
                .withUri(uri)
            val fragment = builder.build(context, fragmentClass)
            baseFragment.getFragmentHost().openFragment(fragment)
            return
        }
        val activityLauncher = ActivityLauncher()
            .setUri(uri)
            .setBundle(bundle)
            .setClasses(
                fragmentClass,
                activityClass ?: WebExtActivity::class.java
            )
        activityLauncher.launch(context)
    }
}
