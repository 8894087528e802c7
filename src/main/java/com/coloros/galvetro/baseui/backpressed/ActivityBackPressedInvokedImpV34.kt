/*
 * On API 34 and later, forwards the platform's predictive-back events (start, progress, cancel and
 * invoke) to a BackPressedCallback through an OnBackAnimationCallback. registerCallback only
 * stores the callback and observes the lifecycle. ON_CREATE registers the platform callback at
 * default priority, and ON_DESTROY unregisters it. On older versions animationCallback is null and
 * nothing is registered with the platform. In both cases dispatchBackPressed simply forwards to
 * the AndroidX dispatcher.
 */
package com.coloros.galvetro.baseui.backpressed

import android.os.Build
import android.window.BackEvent
import android.window.OnBackAnimationCallback
import android.window.OnBackInvokedDispatcher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class ActivityBackPressedInvokedImpV34(private val activity: FragmentActivity) : BackPressedInvoked() {
    var callback: BackPressedCallback? = null
    /**
     * Set when ON_CREATE registers animationCallback, so that unregisterCallback only unregisters
     * a callback that was actually added.
     */
    private var registered = false

    /**
     * Null below API 34 because OnBackAnimationCallback does not exist there, so every use checks
     * both the version and null.
     */
    private val animationCallback = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        object : OnBackAnimationCallback {
            override fun onBackInvoked() {
                // Null-safe because unregisterCallback clears callback, after which any late
                // platform event does nothing.
                callback?.onBackInvoked()
            }

            override fun onBackCancelled() {
                super.onBackCancelled()
                callback?.onBackCancelled()
            }

            override fun onBackProgressed(backEvent: BackEvent) {
                super.onBackProgressed(backEvent)
                callback?.onBackProgressed(backEvent)
            }

            override fun onBackStarted(backEvent: BackEvent) {
                super.onBackStarted(backEvent)
                callback?.onBackStarted(backEvent)
            }
        }
    } else {
        null
    }

    override fun registerCallback(callback: BackPressedCallback) {
        this.callback = callback
        activity.lifecycle.addObserver(this)
    }

    override fun dispatchBackPressed() {
        activity.onBackPressedDispatcher.onBackPressed()
    }

    override fun unregisterCallback(callback: BackPressedCallback) {
        super.unregisterCallback(callback)
        this.callback = null
        activity.lifecycle.removeObserver(this)
        if (animationCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && registered) {
            activity.onBackInvokedDispatcher.unregisterOnBackInvokedCallback(animationCallback)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && animationCallback != null) {
                    registered = true
                    activity.onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, animationCallback)
                }
            }

            Lifecycle.Event.ON_DESTROY -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && animationCallback != null) {
                    activity.onBackInvokedDispatcher.unregisterOnBackInvokedCallback(animationCallback)
                    registered = false
                }
                activity.lifecycle.removeObserver(this)
            }

            else -> {
            }
        }
    }
}
