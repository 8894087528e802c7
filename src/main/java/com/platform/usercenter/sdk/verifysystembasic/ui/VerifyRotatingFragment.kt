/*
 * Shows a titled alert dialog in the VerifyProgressDialog style, with its cancelability taken from
 * the arguments. When it is cancelled while hosted by VerifySystemBasicMainActivity, it finishes
 * that activity.
 */
package com.platform.usercenter.sdk.verifysystembasic.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.platform.usercenter.sdk.verifysystembasic.R

class VerifyRotatingFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Cancelability defaults to false. It is set on both the builder and the DialogFragment,
        // because DialogFragment applies its own flag to the dialog it shows.
        val isCancel = requireArguments().getBoolean(IS_CANCEL, false)
        val builder = COUIAlertDialogBuilder(requireContext(), R.style.VerifyProgressDialog)
        builder.setCancelable(isCancel)
        isCancelable = isCancel
        val dialog = builder.create()
        arguments?.apply {
            // TITLE holds a string resource id. A missing key reads as 0.
            dialog.setTitle(getInt(TITLE))
        }
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling under any other host leaves the activity running.
        if (activity is VerifySystemBasicMainActivity) {
            activity?.finish()
        }
    }

    companion object {
        const val TITLE = "title"
        const val IS_CANCEL = "isCancel"
        val TAG: String = VerifyRotatingFragment::class.java.simpleName

        fun newInstance(titleResId: Int, isCancel: Boolean): VerifyRotatingFragment {
            val args = Bundle()
            val rotatingFragment = VerifyRotatingFragment()
            args.putInt(TITLE, titleResId)
            args.putBoolean(IS_CANCEL, isCancel)
            rotatingFragment.arguments = args
            return rotatingFragment
        }
    }
}
