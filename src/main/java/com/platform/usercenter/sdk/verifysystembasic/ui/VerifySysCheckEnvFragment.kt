/*
 * A full-screen dialog that cannot be cancelled, showing an environment-check animation and a tip,
 * both updated through IRefreshStatus.change. onViewCreated sets two frame ranges on the animation
 * view. For the safe or danger tip, change registers a listener that loads the matching animation
 * file once the current animation ends. It also schedules dismissal 2200 ms later. mHandler runs
 * on the main looper, carries that delayed dismissal, and is cleared in onDestroyView.
 */
package com.platform.usercenter.sdk.verifysystembasic.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.oplus.anim.EffectiveAnimationView
import com.platform.usercenter.sdk.verifysystembasic.R
import com.platform.usercenter.sdk.verifysystembasic.data.VerifySysProgressBean
import com.platform.usercenter.sdk.verifysystembasic.widget.VerifySysSuitableFontTextView
import com.platform.usercenter.tools.log.UCLogUtil

class VerifySysCheckEnvFragment : DialogFragment(), IRefreshStatus {

    private var check_animation_view: EffectiveAnimationView? = null
    private var verify_sys_tv_tip: VerifySysSuitableFontTextView? = null
    /**
     * Created in onCreate and emptied of pending work in onDestroyView.
     */
    private lateinit var mHandler: Handler
    /**
     * Dismisses with state loss allowed, so it does not throw after state has been saved. The
     * isAdded check skips the dismissal once the fragment is removed.
     */
    private val mRunnable = Runnable {
        if (isAdded) { // 检查Fragment状态
            dismissAllowingStateLoss()
        }
    }

    /**
     * Does nothing while the fragment is not added. status.tip is a string resource id. The start
     * tip only logs, and any tip other than the three listed just sets the text.
     */
    override fun change(status: VerifySysProgressBean) {
        if (isAdded) {
            verify_sys_tv_tip?.text = getString(status.tip)
            when (status.tip) {
                R.string.verify_sys_start_env_check -> {
                    UCLogUtil.i(TAG, "VerifySysEnvCheck")
                }
                R.string.verify_sys_safe -> {
                    // The listener waits for the running animation to end. It then removes itself,
                    // with every other listener, before loading verify_sys_env_safe.json, so it
                    // acts once.
                    check_animation_view?.addAnimatorListener(
                        object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                check_animation_view?.apply {
                                    removeAllAnimatorListeners()
                                    setAnimation("verify_sys_env_safe.json")
                                    loop(false)
                                    x()
                                }
                            }
                        }
                    )
                    // The 2200 ms delay is counted from this call, not from the end of the
                    // animation.
                    mHandler.postDelayed(mRunnable, 2200)
                }
                R.string.verify_sys_danger -> {
                    check_animation_view?.addAnimatorListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            check_animation_view?.apply {
                                removeAllAnimatorListeners()
                                setAnimation("verify_sys_env_danger.json")
                                loop(false)
                                x()
                            }
                        }
                    })
                    // Same timing as the safe case. The dismissal does not wait for the danger
                    // animation to finish.
                    mHandler.postDelayed(mRunnable, 2200)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.VerifyFullScreenDialog)
        // The main looper makes the delayed dismissal run on the UI thread.
        mHandler = Handler(Looper.getMainLooper())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = inflater.inflate(R.layout.verify_sys_fragment_check_env, container, false)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops a pending dismissal so it cannot run after the view is gone.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside touches do not dismiss the dialog. The delayed dismissal from
        // change does.
        setCancelable(false)
        check_animation_view = view.findViewById(R.id.check_animation_view)
        verify_sys_tv_tip = view.findViewById(R.id.verify_sys_tv_tip)
        check_animation_view?.apply {
            // Frames 0 to 14 are set, non-looping, and x is called. Then the range becomes 15 to
            // 74 and x is called again.
            setMinAndMaxFrame(0, 14)
            loop(false)
            x()
            setMinAndMaxFrame(15, 74)
            loop(false)
            x()
        }
    }

    companion object {
        const val TITLE = "title"
        const val IS_CANCEL = "isCancel"
        val TAG: String = VerifySysCheckEnvFragment::class.java.simpleName

        fun newInstance(titleResId: Int): VerifySysCheckEnvFragment {
            val args = Bundle()
            val rotatingFragment = VerifySysCheckEnvFragment()
            args.putInt(TITLE, titleResId)
            rotatingFragment.arguments = args
            return rotatingFragment
        }
    }
}
