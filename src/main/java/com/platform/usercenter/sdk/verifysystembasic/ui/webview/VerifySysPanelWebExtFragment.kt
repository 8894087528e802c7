/*
 * Shows the verification web page inside a panel. It hides the drag view and button bar, creates
 * the web fragment with key_is_panel set, and makes it the first back-stack entry of its child
 * manager.
 */
package com.platform.usercenter.sdk.verifysystembasic.ui.webview

import android.view.KeyEvent
import android.view.View
import com.garberex.appcompat.panel.COUIPanelFragment
import com.platform.usercenter.sdk.verifysystembasic.R
import com.platform.usercenter.tools.log.UCLogUtil

class VerifySysPanelWebExtFragment : COUIPanelFragment() {
    override fun initView(view: View) {
        super.initView(view)
        draggableLinearLayout.setBackgroundColor(resources.getColor(R.color.uc_coui_color_bg))
        draggableLinearLayout.dragView.visibility = View.GONE
        draggableLinearLayout.btnBarLayout.visibility = View.GONE

        val webFragment = VerifySysBasicWebExtFragment()
        val arguments = requireArguments()
        // The panel's own argument bundle is modified and shared with the child.
        arguments.putBoolean("key_is_panel", true)
        webFragment.arguments = arguments
        // Back key-up is routed to the web fragment. Returning false leaves the event unconsumed.
        super.setDialogOnKeyListener { _, i, keyEvent ->
            if (i == KeyEvent.KEYCODE_BACK && keyEvent?.action == KeyEvent.ACTION_UP) {
                webFragment.checkWebBack()
            }
            false
        }
        val transition = childFragmentManager.beginTransaction()
        try {
            transition.replace(contentResId, webFragment).addToBackStack(null)
            transition.commitAllowingStateLoss()
        } catch (ue: Exception) {
            UCLogUtil.e("VerifySysBasicWebExtFragment", ue.message)
        }
    }
}
