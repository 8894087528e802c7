/*
 * Shows a panel that confirms erasing a chosen device and then sends the erase command. initView
 * inflates the layout into the panel content and reads the arguments. It then embeds
 * EraseDataPreferenceFragment with the device name, image and account, and wires the confirm
 * button. A click starts two account verification steps through the account provider, each traced
 * under one trackId. Only when both succeed does handleCommandErase dismiss the host sheet, build
 * an ERASE_DATA instruction and send it through the device view model while watching the result.
 */
package com.oplus.findphone.client.erasedata;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.coloros.findmyphone.R;
import com.coloros.findmyphone.api.interfaces.IAccountProvider;
import com.coloros.galvetro.basecommon.biz.entity.DeviceType;
import com.coloros.galvetro.basecommon.biz.entity.FindDeviceInfo;
import com.coloros.galvetro.instruction.api.entity.InstructionType;
import com.coloros.galvetro.instruction.api.entity.SendInstructionRequest;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment;
import com.oplus.FindMyPhoneApplication;
import com.oplus.find.instruct.common.InstructionState;
import com.oplus.common.utils.ClientIdUtils;
import com.oplus.findphone.client.ViewModel.DeviceViewModel;
import com.oplus.findphone.client.device.DeviceInfoNew;
import com.oplus.findphone.client.map.MapNavigator;
import com.oplus.findphone.client.view.BaseCOUIPanelFragment;

import find.log.LogUtil2;

import find.provider.FindProviders;

import tracking.TrackIds;

import widget.EraseButtonWrapper;

import trace.report.TraceReporter;

import app.result.Result2;

import app.util2.SystemUtils;
import app.util2.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class EraseDataPanelFragment extends BaseCOUIPanelFragment implements View.OnClickListener {
    private static final String TAG = "EraseDataActivity";

    public static final String ERASE_DATA_PARAMS = "erase_data_params";
    public static final String ERASE_DATA_DEVICEINFO = "erase_data_deviceinfo";

    private static final String ACCOUNT_NAME = "account_name";
    private static final String ON_VERIFY_CANCEL = "onVerifyCancel";

    /**
     * Extras from the arguments; the account name and device image URL are read from it.
     */
    private Map<String, Object> mParamsMap;
    private DeviceInfoNew mDeviceInfo;
    private String mDeviceImageUrl;

    private View mRootView;

    private COUIButton mNbt_erase_datak_mode_next;

    private DeviceViewModel mDeviceViewModel;
    /**
     * Set to SEND_SUCCESS once the erase instruction is reported sent.
     */
    private InstructionState mEraseState;

    /**
     * Created in the private initView and released in onDestroyView; null means no live wrapper.
     */
    private EraseButtonWrapper mBtnEraseDataWrap;

    // 执行下发指令二次认证步骤的第一步：执行二次认证的认证，得到凭证
    private void clickEraseDataNextButton(String trackId) {
        try {
            final Context context = FindMyPhoneApplication.getAppContext();
            LogUtil2.logDebug(TAG, "getParentFragment" + getParentFragment().toString() + " trackId:" + trackId);
            // First verification step, with code "1003"; only success moves on to step 2. A
            // failure shows its message as a toast if there is one. Both failure and cancel just
            // report a trace with the same trackId.
            FindProviders.getAccountProvider(context).bindAccount(context, false, true, "1003", new IAccountProvider.VerifyCallback() {
                @Override
                public void onVerifyFailure(String errCode, String errMsg) {
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showShortToast(context, errMsg);
                    }
                    TraceReporter.reportTrace(TrackIds.buildRuboutVerifyResultView("startOperateVerifyErase onVerifyFail errCode:" + errCode, trackId));
                }

                @Override
                public void onVerifyCancel() {
                    LogUtil2.logDebug(TAG, "startOperateVerifyErase onVerifyCancel");
                    TraceReporter.reportTrace(TrackIds.buildRuboutVerifyResultView("startOperateVerifyErase onVerifyCancel", trackId));
                }

                @Override
                public void onVerifySuccess(String accessSecret) {
                    startOperateVerifyEraseStep2(context, trackId);
                }
            });
        } catch (Exception e) {
            // Any exception while starting verification is only traced and logged; the user sees
            // nothing.
            String strError = "startOperateVerifyErase happen an e=" + e;
            TraceReporter.reportTrace(TrackIds.buildRuboutVerifyResultView(strError, trackId));
            LogUtil2.logError(TAG, "trackId:" + trackId + "," + strError);
        }
    }

    private void handleCommandErase(String businessId, String actionTicket, String trackId, Context context) {
        // The hosting bottom sheet is dismissed, and hasLoaded set on the view model, before the
        // request is even built; the device checks below only log and return.
        final Fragment fragment = getParentFragment();
        if (fragment instanceof COUIBottomSheetDialogFragment) {
            mDeviceViewModel.hasLoaded = true;
            ((COUIBottomSheetDialogFragment)fragment).dismiss();
        }
        if (mDeviceInfo == null) {
            LogUtil2.logError(TAG, "handleCommandErase mDeviceInfo is null");
            return;
        }
        // An unknown device type code maps to null, and then no instruction is sent.
        final DeviceType receiverDeviceType = DeviceType.get(mDeviceInfo.deviceType);
        if (receiverDeviceType == null) {
            LogUtil2.logError(TAG, "handleCommandErase receiverDeviceType is null, type:" + mDeviceInfo.deviceType);
            return;
        }
        final InstructionType type = InstructionType.ERASE_DATA;
        // The sender is this phone, given by its device type and client id; the receiver is the
        // chosen device, given by its mapped type and id.
        FindDeviceInfo senderDeviceInfo = new FindDeviceInfo(
                SystemUtils.getDeviceType(), ClientIdUtils.getDeviceId2(context));
        FindDeviceInfo receiverDeviceInfo = new FindDeviceInfo(
                receiverDeviceType, mDeviceInfo.deviceId);
        SendInstructionRequest sendInstructionRequest = new SendInstructionRequest(type,
                senderDeviceInfo, receiverDeviceInfo);

        // The extras carry the step-2 access secret as the action ticket, the business id fetched
        // after step 2, and a fixed validation version of 1.
        Map<String, Object> map = new HashMap<>();
        map.put("extra_action_ticket", actionTicket);
        map.put("extra_businessId", businessId);
        map.put("extra_accountValidateVersion", 1);
        sendInstructionRequest.setExtra(map);
        sendInstructionRequest.setTraceId(trackId);

        // The LiveData result is observed with the view lifecycle, so delivery stops once this
        // panel's view is destroyed. A failure traces code and message joined with no separator,
        // e.g. code 500 and message "err" become "500err".
        mDeviceViewModel.sendInstruction(context, sendInstructionRequest).observe(getViewLifecycleOwner(), result -> {
            LogUtil2.logDebug(TAG, "handleCommandErase sendInstruct result:" + result);
            if (Result2.isSuccess(result)) {
                TraceReporter.reportTrace(TrackIds.buildRuboutVerifyResultView("success", trackId));
                mEraseState = InstructionState.SEND_SUCCESS;
            } else {
                TraceReporter.reportTrace(TrackIds.buildRuboutVerifyResultView(result.getCode() + result.getMessage(), trackId));
            }
        });
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The arguments carry a serializable params map under ERASE_DATA_PARAMS and the
            // parcelable device info under ERASE_DATA_DEVICEINFO; either may be absent.
            mParamsMap = (Map<String, Object>) bundle.getSerializable(ERASE_DATA_PARAMS);
            mDeviceInfo = bundle.getParcelable(ERASE_DATA_DEVICEINFO);
            if (mParamsMap != null) {
                mDeviceImageUrl = (String) mParamsMap.get("device_image_net_url");
            }
        }
    }

    private void initListener() {
        mNbt_erase_datak_mode_next.setOnClickListener(this);
    }

    private void initPreference() {
        EraseDataPreferenceFragment preferenceFragment = new EraseDataPreferenceFragment();
        // commit() runs later, so setDeviceData below stores the values before the child builds
        // its view and reads them in setViewData.
        getChildFragmentManager().beginTransaction().replace(R.id.layout_erase_data_preference, preferenceFragment).commit();
        String accountName = (String) mParamsMap.get(ACCOUNT_NAME);

        // Without device info the child's name, image and account fields stay null.
        if (mDeviceInfo == null) {
            LogUtil2.logDebug(TAG, "initPreference mDeviceInfo==null");
            return;
        }
        preferenceFragment.setDeviceData(mDeviceInfo.deviceName, mDeviceImageUrl, accountName);
    }

    public static EraseDataPanelFragment newInstance(Bundle args) {
        // Callers pass a bundle holding the ERASE_DATA_PARAMS map and the ERASE_DATA_DEVICEINFO
        // parcelable that initData reads.
        EraseDataPanelFragment f = new EraseDataPanelFragment();

        f.setArguments(args);

        return f;
    }

    // 执行下发指令二次认证步骤的第二步：执行二次认证的验证，得到凭证
    private void startOperateVerifyEraseStep2(Context context, String trackId) {
        try {
            // The second step uses code "10031"; its success supplies the access secret that
            // becomes the action ticket.
            FindProviders.getAccountProvider(context).unbindAccount(context, false, "10031", new IAccountProvider.VerifyCallback() {
                @Override
                public void onVerifyFailure(String errCode, String errMsg) {
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showShortToast(context, errMsg);
                    }

                    String strError = "startOperateVerifyEraseStep2 onVerifyFail errCode:" + errCode;
                    LogUtil2.logDebug(TAG, strError);
                    TraceReporter.reportTrace(TrackIds.buildRuboutVerifyResultView(strError, trackId));
                }

                @Override
                public void onVerifyCancel() {
                    LogUtil2.logDebug(TAG, "startOperateVerifyEraseStep2 onVerifyCancel");
                    TraceReporter.reportTrace(TrackIds.buildRuboutVerifyResultView("startOperateVerifyEraseStep2 onVerifyCancel", trackId));
                }

                @Override
                public void onVerifySuccess(String accessSecret) {
                    // Stops if the fragment has left its activity while verification was showing,
                    // so nothing is sent from a detached panel.
                    if (getActivity() == null) {
                        LogUtil2.logError(TAG, "startOperateVerifyEraseStep2 mMapActivity = null");
                        return;
                    }
                    // The business id is looked up with the same "10031" code right before
                    // sending.
                    String businessId = FindProviders.getAccountProvider(context).getAccountSecret("10031", false);
                    handleCommandErase(businessId, accessSecret, trackId, context);
                }
            });
        } catch (Exception e) {
            String strError = "startOperateVerifyRemoveStep2 happen an e=" + e;
            TraceReporter.reportTrace(TrackIds.buildRuboutVerifyResultView(strError, trackId));
            LogUtil2.logError(TAG, "trackId:" + trackId + "," + strError);
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        if (getDragView() != null) {
            getDragView().setVisibility(View.GONE);
        }
        // The layout is inflated without a parent and added by hand to the panel's content view.
        // If that view isn't a ViewGroup, the layout is never attached, but set-up still
        // continues.
        mRootView = LayoutInflater.from(getActivity())
                .inflate(R.layout.activity_erase_data, null, false);
        if (mRootView == null) {
            LogUtil2.logDebug(TAG, "initView mRootView==null");
            return;
        }
        if (getContentView() instanceof ViewGroup) {
            ((ViewGroup) getContentView()).addView(mRootView);
        }
        // Order matters here. initData fills the fields that initPreference reads, and the private
        // initView must find the button and view model before initListener and any click use them.
        initData();
        initPreference();
        initView();
        initListener();

        // Reports a page-view trace each time the view is built.
        TraceReporter.reportTrace(TrackIds.buildRuboutPageView());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nbt_erase_datak_mode_next) {
            // A fresh trace id for each click ties the confirm click to every verification and
            // send result that follows it.
            String trackId = TraceReporter.commandTraceId();
            TraceReporter.reportTrace(TrackIds.buildRuboutConfirmClick(trackId));

            clickEraseDataNextButton(trackId);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the wrapper can adjust the button to the new configuration; skipped once
        // the wrapper is released.
        if (mBtnEraseDataWrap != null) {
            mBtnEraseDataWrap.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released together with the view and set to null, so later configuration changes don't
        // reach a released wrapper.
        if (mBtnEraseDataWrap != null) {
            mBtnEraseDataWrap.release();
            mBtnEraseDataWrap = null;
        }
    }

    private void initView() {
        if (mRootView == null) {
            return;
        }
        mNbt_erase_datak_mode_next = mRootView.findViewById(R.id.nbt_erase_datak_mode_next);
        // handleCommandErase relies on this being set; it is assigned here while the view is
        // built, before any click can occur.
        mDeviceViewModel = MapNavigator.getDeviceViewModel(this);
        mBtnEraseDataWrap = new EraseButtonWrapper(mNbt_erase_datak_mode_next, EraseButtonWrapper.TYPE_LARGE);
    }
}
