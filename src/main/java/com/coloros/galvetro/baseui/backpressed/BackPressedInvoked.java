package com.coloros.galvetro.baseui.backpressed;

import android.os.Build;
import android.window.BackEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleEventObserver;

/**
 * Register a callback for activity to intercept back pressed events.
 */
public abstract class BackPressedInvoked implements LifecycleEventObserver {

    /**
     * CallBack.
     */
    public interface BackPressedCallback {
        /**
         * Called when the Predictive Back gesture is pending start.
         *
         * @param backEvent {@link BackEvent} object to represent an "in-progress" Predictive Back
         *                  gesture.
         */
        default void onBackStarted(@NonNull BackEvent backEvent) {
        }

        /**
         * Called when moving forward or backward through a back gesture.
         *
         * @param backEvent {@link BackEvent} object to represent an "in-progress" Predictive Back
         *                  gesture.
         */
        default void onBackProgressed(@NonNull BackEvent backEvent) {
        }

        /**
         * Called when the back gesture has been cancelled or cannot be committed,
         * and the app should return to what it looked like before the gesture started.
         */
        default void onBackCancelled() {
        }

        /**
         * Called when the back gesture has been committed.
         */
        void onBackInvoked();
    }

    /**
     * Creates the implementation matching the running SDK level.
     * @param activity the activity whose back events are handled
     * @return the new instance
     */
    public static BackPressedInvoked create(@NonNull FragmentActivity activity){
        // Chosen by running platform level: API 34 (UPSIDE_DOWN_CAKE) and newer get the V34
        // implementation, and anything older gets the other one.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            // Both implementations receive the same activity, which must be a FragmentActivity.
            return new ActivityBackPressedInvokedImpV34(activity);
        }else {
            // The base registerCallback has an empty body, so registration takes effect only where
            // an implementation overrides it.
            return new ActivityBackPressedInvokedImp(activity);
        }
    }

    /**
     * Register a callback for activity to intercept back.
     *
     * @param callback CallBack.
     */
    public void registerCallback(@NonNull BackPressedCallback callback) {
    }

    /**
     * Unregister callback.
     *
     * @param callback CallBack.
     */
    public void unregisterCallback(@NonNull BackPressedCallback callback) {
    }

    /**
     *  Dispatch event to current callbacks.
     */
    public abstract void dispatchBackPressed();

}
