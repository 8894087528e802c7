// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: the bottom-sheet panel that hosts a COUIPanelFragment;
// hands on to Material's BottomSheetDialogFragment.
package com.garberex.appcompat.panel;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class COUIBottomSheetDialogFragment extends BottomSheetDialogFragment {
    public interface OnDismissListener {
        void onDismiss();
    }

    private Fragment mainPanelFragment;
    private boolean draggable = true;
    private boolean showInMaxHeight;
    private OnDismissListener onDismissListener;
    private final int containerId = View.generateViewId();

    public void setMainPanelFragment(Fragment fragment) {
        mainPanelFragment = fragment;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setIsShowInMaxHeight(boolean max) {
        showInMaxHeight = max;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public COUIBottomSheetDialog getBottomSheetDialog() {
        return (COUIBottomSheetDialog) getDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        COUIBottomSheetDialog dialog = new COUIBottomSheetDialog(requireContext(), getTheme());
        dialog.getBehavior().setDraggable(draggable);
        if (showInMaxHeight) {
            dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
            dialog.getBehavior().setSkipCollapsed(true);
        }
        dialog.setOnShowListener(d -> {
            if (mainPanelFragment instanceof COUIPanelFragment) {
                ((COUIPanelFragment) mainPanelFragment).onShow(true);
            }
        });
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (mainPanelFragment instanceof COUIPanelFragment
                    && ((COUIPanelFragment) mainPanelFragment).getDialogOnKeyListener() != null) {
                return ((COUIPanelFragment) mainPanelFragment).getDialogOnKeyListener().onKey(d, keyCode, event);
            }
            return false;
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(requireContext());
        frame.setId(containerId);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mainPanelFragment != null && getChildFragmentManager().findFragmentById(containerId) == null) {
            getChildFragmentManager().beginTransaction().replace(containerId, mainPanelFragment).commitNow();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mainPanelFragment instanceof COUIPanelFragment && mainPanelFragment.isAdded()) {
            ((COUIPanelFragment) mainPanelFragment).onShow(false);
        }
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }
}
