/*
 * Hosts a verification web page either as a bottom-sheet panel or as a fragment in the activity's
 * own container, chosen by the boolean extra KEY_PANEL. In both paths the launch intent's extras
 * become the hosted fragment's arguments. onCreate registers the activity, fixes the orientation,
 * sets the layout and picks the path, then records the current uiMode. onConfigurationChanged
 * compares against that value and finishes the activity when it differs. onActivityResult forwards
 * results to the added fragments, reaching one level into NavHostFragment children.
 */
package com.platform.usercenter.sdk.verifysystembasic.ui.webview

import app.activity.AppActivityManager
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.garberex.appcompat.grid.COUIResponsiveUtils
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.responsiveui.config.ResponsiveUIConfig
import com.heytap.webpro.core.WebProActivity
import com.platform.usercenter.tools.log.UCLogUtil
import screenutil.ScreenUtils as RealScreenUtil

class VerifySysWebExtActivity : WebProActivity() {
    /**
     * Set at the end of onCreate and compared in onConfigurationChanged, so it holds the mode the
     * UI was built with.
     */
    private var mUiMode = 0

    /**
     * response ui
     */
    private var mResponsiveUIConfig: ResponsiveUIConfig? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppActivityManager.getInstance().addActivity(this)
        // The orientation is requested before any content is set, based on the physical screen
        // size.
        setScreenPortraitBySmallWindow(this)
        setContentView(com.platform.usercenter.sdk.verifysystembasic.R.layout.uc_activity_extend_web)
        // Only assigned here, so a fresh ResponsiveUIConfig default is fetched on each creation.
        if (mResponsiveUIConfig == null) {
            mResponsiveUIConfig = ResponsiveUIConfig.getDefault(this)
        }
        if (intent.getBooleanExtra(KEY_PANEL, false)) {
            window.setBackgroundDrawable(
                ContextCompat.getDrawable(
                    this,
                    com.platform.usercenter.sdk.verifysystembasic.R.drawable.uc_panel_extend_background
                )
            )
            val verifySysPanelWebExtFragment = VerifySysPanelWebExtFragment()
            val panelFragment = COUIBottomSheetDialogFragment()
            // Not cancelable and not draggable, so back, outside taps and swipes cannot close the
            // panel; only the hosted fragment or the activity can end it.
            panelFragment.isCancelable = false
            panelFragment.setDraggable(false)
            panelFragment.setMainPanelFragment(verifySysPanelWebExtFragment)
            // The whole extras bundle, including the messenger and verify params, becomes the
            // panel fragment's arguments.
            verifySysPanelWebExtFragment.arguments = intent.extras
            // On recreation the fragment manager restores the dialog itself, so showing it again
            // would stack a second panel.
            if (savedInstanceState == null) {
                panelFragment.show(supportFragmentManager, "VerifySysBasicWebExtFragment")
            }
        } else {
            setContentView(com.platform.usercenter.sdk.verifysystembasic.R.layout.uc_activity_extend_web)
            if (savedInstanceState == null) {
                val launchIntent = intent
                if (launchIntent != null) {
                    val intentExtras = launchIntent.extras
                    // With no extras, no fragment is added and the container stays empty.
                    if (intentExtras != null) {
                        showNewFragment(
                            this,
                            VerifySysBasicWebExtFragment(),
                            com.platform.usercenter.sdk.verifysystembasic.R.id.container,
                            intentExtras,
                            false
                        )
                    }
                }
            }
        }
        val resources = resources
        val configuration = resources?.configuration
        // The `!!` throws if the configuration is null.
        mUiMode = configuration?.uiMode!!
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any uiMode change, for example a night-mode switch, finishes the activity instead of
        // letting it recreate with the new mode.
        if (newConfig.uiMode != mUiMode) {
            mUiMode = newConfig.uiMode
            finish()
        }
    }

    /**
     * A null fragment does nothing, and null args leave the fragment's existing arguments. The
     * fragment replaces the container's contents and joins the back stack. With animationOut only
     * exit and pop-exit animations are set, and both enter animations stay at 0. onCreate passes
     * false.
     */
    private fun showNewFragment(
        activity: FragmentActivity,
        fragment: Fragment?,
        container: Int,
        args: Bundle?,
        animationOut: Boolean
    ) {
        if (fragment != null) {
            if (args != null) {
                fragment.arguments = args
            }
            val fm = activity.supportFragmentManager
            val fragmentTransaction = fm.beginTransaction()
            try {
                if (animationOut) {
                    fragmentTransaction.setCustomAnimations(
                        0,
                        com.platform.usercenter.sdk.verifysystembasic.R.anim.coui_grid_vp_fragment_out_anim,
                        0,
                        com.platform.usercenter.sdk.verifysystembasic.R.anim.coui_grid_vp_fragment_out_anim_pop
                    )
                }
                fragmentTransaction.replace(container, fragment).addToBackStack(null)
                // Allowing state loss lets a commit after onSaveInstanceState go through instead
                // of throwing, at the cost of the transaction possibly not being restored.
                fragmentTransaction.commitAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val list = supportFragmentManager.fragments
        for (i in list) {
            // Fragments that are no longer added are logged and skipped.
            if (!i.isAdded) {
                UCLogUtil.e(
                    "VerifySysBasicWebExtFragment",
                    "not is Add"
                )
                continue
            } else if (i is NavHostFragment) {
                val nestedFragments = i.childFragmentManager.fragments
                for (nestedFragment in nestedFragments) {
                    nestedFragment.onActivityResult(requestCode, resultCode, data)
                }
            } else {
                i.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    fun setScreenPortraitBySmallWindow(activity: Activity) {
        UCLogUtil.i(
            "VerifySysBasicWebExtFragment",
            "getRealScreenSize,0=" + RealScreenUtil.getRealScreenSize(activity)[0] + ",1=" + RealScreenUtil.getRealScreenSize(activity)[1]
        )
        // The shorter side of the real screen decides small-window mode. For example, a 1080x2400
        // screen tests 1080.
        val realSize = RealScreenUtil.getRealScreenSize(activity)
        val isSmallWindow = COUIResponsiveUtils.isSmallScreen(
            activity,
            Math.min(realSize[0], realSize[1]).toFloat()
        )
        if (isSmallWindow) {
            // Small windows are locked to portrait, and larger ones follow the user's rotation
            // setting.
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
        }
    }

    companion object {
        /**
         * Read in onCreate to choose the panel path. ApkInfoUtil.startAccountApk writes the same
         * key as a plain literal.
         */
        const val KEY_PANEL = "key_is_panel"
        const val KEY_WEB_URL = "key_web_url"
        const val KEY_OPEN_SDK = "key_open_sdk"
        const val KEY_BRAND = "key_brand"
    }
}
