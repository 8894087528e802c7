/*
 * Shows a bottom-sheet panel with a device image and a button for stopping a format (erase) that
 * is in progress. initView hides the drag handle and then builds the content in two steps:
 * initPanelFragment inflates the layout into the base panel's content view, loads the image and
 * wires the stop button, and initToolbar then adds the title and a close action to that inflated
 * view. Pressing stop opens a confirmation dialog whose stop action posts a "stop_erase_click"
 * event to an activity-scoped OperationEventViewModel and dismisses the parent bottom sheet. The
 * button wrapper lives from view creation to onDestroyView, and the event LiveData is reset to
 * null in onDestroy.
 */
package com.oplus.findphone.client.ui.fragment;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.oplus.FindMyPhoneApplication;
import com.oplus.findphone.client.R;
import com.oplus.findphone.client.ViewModel.OperationEventViewModel;
import com.oplus.findphone.client.view.BaseCOUIPanelFragment;

import find.log.LogUtil2;

import widget.EraseButtonWrapper;

import app.event2.Event;

public class WaitErasePanelFragment extends BaseCOUIPanelFragment {

    private static final String TAG = "WaitErasePanelFragment";

    /**
     * Bundle keys read in initPanelFragment; callers put them in the bundle passed to newInstance.
     */
    public static final String DEVICE_TYPE_KEY = "device_type_key";
    public static final String DEVICE_MODEL_KEY = "device_model_key";
    public static final String DEVICE_IMAGE_URL = "device_image_url";

    /**
     * Obtained from the activity's ViewModelProvider in onCreate, so other components of the same
     * activity share this instance and see the posted events.
     */
    private OperationEventViewModel mEventViewModel;
    /**
     * Falls back to -1 when the arguments carry no type.
     */
    private int mDeviceType;
    private String mDeviceModel;
    private String mDeviceImageUrl;
    private View mRootView;
    private ImageView mIv_erase_wait;

    private COUIButton mBtnStopFormat;
    /**
     * Created in initPanelFragment, receives configuration changes, and is released and nulled in
     * onDestroyView.
     */
    private EraseButtonWrapper mBtnStopFormatWrap;

    /**
     * Every step runs inside one try block. An exception such as a null arguments bundle is logged
     * and skips all later steps, so mRootView may stay null, and initToolbar checks for that.
     */
    private void initPanelFragment() {
        LogUtil2.logDebug(TAG, "initPanelFragment");
        try {
            mDeviceType = getArguments().getInt(DEVICE_TYPE_KEY, -1);
            mDeviceModel = getArguments().getString(DEVICE_MODEL_KEY, "");
            mDeviceImageUrl = getArguments().getString(DEVICE_IMAGE_URL, "");

            // Inflated without a parent and then added by hand to the content view that the base
            // panel provides.
            mRootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_wait_erase_panel, null, false);

            ((ViewGroup) getContentView()).addView(mRootView);

            mIv_erase_wait = mRootView.findViewById(R.id.iv_erase_wait);

            // Uses the application context, so the image request is tied to the application's
            // lifecycle rather than this fragment's.
            Glide.with(FindMyPhoneApplication.getAppContext())
                    .load(mDeviceImageUrl)
                    .into(mIv_erase_wait);

            mBtnStopFormat = mRootView.findViewById(R.id.btn_stop_format);

            // The stop button only opens a confirmation dialog; the stop event is posted from that
            // dialog.
            mBtnStopFormat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showStopFormatDialog();
                }
            });

            mBtnStopFormatWrap = new EraseButtonWrapper(mBtnStopFormat, EraseButtonWrapper.TYPE_LARGE);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "initPanelFragment e = " + e);

        }


    }

    /**
     * Needs mRootView from initPanelFragment, so it must run after it. It returns early when the
     * fragment is detached, has no activity, or has no toolbar view.
     */
    private void initToolbar() {
        //判断是否添加fragment
        if (!isAdded() || getActivity() == null || mRootView == null) {
            LogUtil2.logDebug(TAG, "initToolbar is not add");
            return;
        }
        LogUtil2.logDebug(TAG, "initToolbar");
        COUIToolbar toolbar = mRootView.findViewById(R.id.pop_title_toolbar);
        if (toolbar == null) {
            LogUtil2.logDebug(TAG, "initToolbar ==null");
            return;
        }
        toolbar.setTitle(getString(R.string.find_device_format));
        toolbar.setIsTitleCenterStyle(true);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitleTextSize(16);

        try {
            toolbar.inflateMenu(R.menu.menu_close);
            MenuItem item = toolbar.getMenu().findItem(R.id.id_action_close);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(@NonNull MenuItem menuItem) {
                    // Closing only has an effect when the parent fragment is a
                    // BottomSheetDialogFragment; otherwise the click is consumed and nothing
                    // happens.
                    if (getParentFragment() instanceof BottomSheetDialogFragment) {
                        ((BottomSheetDialogFragment) getParentFragment()).dismiss();
                    }
                    // Returning true marks the menu click as handled.
                    return true;
                }
            });
        } catch (Exception e) {
            LogUtil2.logDebug(TAG, "initToolbar has exception" + e);
        }
    }

    /**
     * The bundle becomes the fragment arguments that initPanelFragment later reads with the *_KEY
     * and DEVICE_IMAGE_URL constants.
     */
    public static WaitErasePanelFragment newInstance(Bundle bundle) {
        WaitErasePanelFragment waitErasePanelFragment = new WaitErasePanelFragment();
        waitErasePanelFragment.setArguments(bundle);
        return waitErasePanelFragment;
    }


    /**
     * The stop action is the neutral button, and the negative button only closes the dialog.
     * Because the dialog is cancelable, back or an outside tap also closes it without posting an
     * event.
     */
    private void showStopFormatDialog() {
        LogUtil2.logDebug(TAG, "showStopFormatDialog");

        try {
            if (getActivity() == null) {
                LogUtil2.logError(TAG, "getActivity ==null");
                return;
            }

            new COUIAlertDialogBuilder(getActivity())
                    .setNeutralButton(
                            R.string.btn_stop_format,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog is closed first, then the event is posted when
                                    // the ViewModel exists, and then the parent sheet is
                                    // dismissed.
                                    dialog.dismiss();
                                    if (mEventViewModel != null) {
                                        mEventViewModel.postEvent(new Event("stop_erase_click"));
                                    }
                                    if (getParentFragment() instanceof BottomSheetDialogFragment) {
                                        ((BottomSheetDialogFragment) getParentFragment()).dismiss();
                                    }
                                }
                            })
                    .setTitle(R.string.stop_format_dialog_title)
                    .setMessage(R.string.stop_format_dialog_subtitle)
                    .setNegativeButton(R.string.cancel_stop_format, (DialogInterface.OnClickListener) (dialogInterface, i) -> dialogInterface.dismiss())
                    .setCancelable(true)
                    .show();
        } catch (Exception e) {
            LogUtil2.logDebug(TAG, "showStopFormatDialog e = " + e);
        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil2.logDebug(TAG, "onCreate");
        mEventViewModel = new ViewModelProvider(requireActivity()).get(OperationEventViewModel.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil2.logDebug(TAG, "onDestroy");
        if (mEventViewModel != null) {
            // Replaces the last event with null, so an observer that attaches later receives null
            // rather than a stale stop event; observers must accept null.
            mEventViewModel.getEventLiveData().postValue(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBtnStopFormatWrap != null) {
            mBtnStopFormatWrap.release();
            // Nulling the wrapper makes a later onConfigurationChanged skip it once the view is
            // gone.
            mBtnStopFormatWrap = null;
        }
    }

    @Override
    public void initView(View rootView) {
        if (getDragView() != null) {
            getDragView().setVisibility(View.GONE);
        }
        // The panel content is built before the toolbar because initToolbar looks up its toolbar
        // inside the inflated root view.
        initPanelFragment();
        initToolbar();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mBtnStopFormatWrap != null) {
            mBtnStopFormatWrap.onConfigurationChanged(newConfig);
        }
    }
}
