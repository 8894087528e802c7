/*
 * A bottom-sheet panel page that embeds a TeenageFragment showing the given url. newFragment puts
 * the url under KEY_URL. initView calls hideDragView, hides the toolbar, inflates a container
 * layout and places the web fragment into container_web through the child fragment manager. onShow
 * sets the enclosing sheet's panel background from the theme attribute couiColorBackground.
 */
package com.platform.usercenter.sdk.verifysystembasic.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.platform.usercenter.sdk.verifysystembasic.R

import themeutil.AttrColorUtil

class TeenagePanelFragment : COUIPanelFragment() {

    companion object {

        const val KEY_URL = "KEY_URL"

        fun newFragment(url: String): TeenagePanelFragment {
            val bottomSheetFragment = TeenagePanelFragment()
            val bundle = Bundle()
            bundle.putString(KEY_URL, url)
            bottomSheetFragment.arguments = bundle
            return bottomSheetFragment
        }
    }

    @SuppressLint("InflateParams")
    override fun initView(view: View?) {
        super.initView(view)
        hideDragView()
        view?.setBackgroundColor(resources.getColor(R.color.verify_sys_white))
        toolbar.visibility = View.GONE
        // A missing url becomes an empty string, and TeenageFragment receives it unchanged.
        val url = arguments?.getString(KEY_URL) ?: ""
        val contentView = LayoutInflater.from(activity).inflate(R.layout.verify_sys_web_fragment_container, null, false)
        // commit is asynchronous, so contentView, which holds container_web, is already added by
        // the time the replace runs.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.container_web, TeenageFragment.newFragment(url))
            .commit()
        (getContentView() as? ViewGroup)?.addView(contentView)
    }

    override fun onShow(isShow: Boolean) {
        super.onShow(isShow)
        // The background changes only when the parent fragment is a COUIBottomSheetDialogFragment
        // whose dialog exists. Otherwise nothing changes.
        val bottomSheetDialogFragment = (parentFragment as? COUIBottomSheetDialogFragment)
        bottomSheetDialogFragment?.bottomSheetDialog?.let {
            it.setPanelBackgroundColor(
                AttrColorUtil.getAttrColor(
                    it.context,
                    R.attr.couiColorBackground
                )
            )
        }
    }
}
