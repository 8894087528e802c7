/*
 * Routes an activity's back presses to one BackPressedCallback through the AndroidX
 * OnBackPressedDispatcher. registerCallback stores the callback and observes the lifecycle, and
 * ON_CREATE adds the internal hook. Because a late lifecycle observer is replayed the events up to
 * the current state, ON_CREATE still arrives when registering on a running activity.
 */
package com.coloros.galvetro.baseui.backpressed

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class ActivityBackPressedInvokedImp(private val activity: FragmentActivity) : BackPressedInvoked() {
    var callback: BackPressedCallback? = null

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            callback?.onBackInvoked()
        }
    }

    override fun registerCallback(callback: BackPressedCallback) {
        this.callback = callback
        backPressedCallback.isEnabled = true
        activity.lifecycle.addObserver(this)
    }

    override fun dispatchBackPressed() {
        backPressedCallback.isEnabled = false
        activity.onBackPressedDispatcher.onBackPressed()
        backPressedCallback.isEnabled = true
    }

    override fun unregisterCallback(callback: BackPressedCallback) {
        super.unregisterCallback(callback)
        this.callback = null
        backPressedCallback.isEnabled = false
        activity.lifecycle.removeObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                activity.onBackPressedDispatcher.addCallback(activity, backPressedCallback)
            }

            Lifecycle.Event.ON_DESTROY -> {
                activity.lifecycle.removeObserver(this)
            }

            else -> {
            }
        }
    }
}
