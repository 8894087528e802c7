// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: a page shown inside a bottom-sheet panel: drag handle, toolbar and a content container.
package com.garberex.appcompat.panel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.garberex.appcompat.toolbar.COUIToolbar;

public class COUIPanelFragment extends Fragment {
    private COUIDraggableVerticalLinearLayout draggableLinearLayout;
    private COUIToolbar toolbar;
    private FrameLayout contentView;
    private int contentResId = View.NO_ID;
    private DialogInterface.OnKeyListener dialogOnKeyListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        draggableLinearLayout = new COUIDraggableVerticalLinearLayout(requireContext());
        toolbar = new COUIToolbar(requireContext());
        draggableLinearLayout.addView(toolbar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView = new FrameLayout(requireContext());
        if (contentResId == View.NO_ID) {
            contentResId = View.generateViewId();
        }
        contentView.setId(contentResId);
        draggableLinearLayout.addView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        draggableLinearLayout.addView(draggableLinearLayout.getBtnBarLayout());
        return draggableLinearLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /** Subclasses fill the panel here, once its view exists. */
    public void initView(View view) {
    }

    /** Called by the host sheet when it is shown (true) or hidden (false). */
    public void onShow(Boolean show) {
    }

    public COUIDraggableVerticalLinearLayout getDraggableLinearLayout() {
        return draggableLinearLayout;
    }

    public View getDragView() {
        return draggableLinearLayout == null ? null : draggableLinearLayout.getDragView();
    }

    public void hideDragView() {
        if (getDragView() != null) {
            getDragView().setVisibility(View.GONE);
        }
    }

    public COUIToolbar getToolbar() {
        return toolbar;
    }

    public View getContentView() {
        return contentView;
    }

    public int getContentResId() {
        if (contentResId == View.NO_ID) {
            contentResId = View.generateViewId();
        }
        return contentResId;
    }

    public void setDialogOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialogOnKeyListener = listener;
    }

    public DialogInterface.OnKeyListener getDialogOnKeyListener() {
        return dialogOnKeyListener;
    }
}
