/*
 * Shows the Wi-Fi networks seen near a chosen device in a panel fragment, and lets the user ask
 * that device for fresh data. initView inflates the layout, fills the list from the fragment
 * arguments, and subscribes two observers to the shared DeviceViewModel. One observer restarts the
 * detail task on each update-time change; the other switches between the list and an animated
 * empty state. A refresh click sends a LOCATION instruction, shows a looping animation and
 * schedules a 30-second timeout. Any detail result cancels that timeout through cancelRefreshUI.
 */
package com.oplus.findphone.client.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.coloros.galvetro.basecommon.biz.entity.DeviceType;
import com.coloros.galvetro.basecommon.biz.entity.FindDeviceInfo;
import com.coloros.galvetro.instruction.api.entity.InstructionType;
import com.coloros.galvetro.instruction.api.entity.SendInstructionRequest;
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.garberex.appcompat.textview.COUITextView;
import com.oplus.FindMyPhoneApplication;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.common.utils.ClientIdUtils;
import com.oplus.findphone.R;
import com.oplus.findphone.client.ViewModel.DeviceViewModel;
import com.oplus.findphone.client.device.DeviceDetail;
import com.oplus.findphone.client.device.DeviceInfoNew;
import com.oplus.findphone.client.device.NearbyNetWorkBean;
import com.oplus.findphone.client.map.FindMainActivity;
import com.oplus.findphone.client.map.MapNavigator;
import com.oplus.findphone.client.map.model.adapter.NearbyWifiListAdapter;
import com.oplus.findphone.client.util.CommonUtilities;
import com.oplus.findphone.client.view.BaseCOUIPanelFragment;

import find.log.LogUtil2;

import app.thread.HandlerThreadManager;
import app.thread.Scheduler2;

import tracking.TrackIds;

import app.result.Result2;

import app.util2.DateUtils;
import app.util2.NetworkUtil;
import app.util2.SystemUtils;
import app.util2.ToastUtil;

import trace.report.TraceReporter;

import device.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import toolbar.ToolbarHost;

public class NearbyNetworkFragment extends BaseCOUIPanelFragment implements View.OnClickListener {
    private static final String TAG = "NearbyNetworkFragment";
    /**
     * Values passed to the nearby-WLAN view trace: NO_NEAR_NET when no network is shown,
     * HAS_NEAR_NET when a list is shown.
     */
    private static final String NO_NEAR_NET = "0";
    private static final String HAS_NEAR_NET = "1";

    /**
     * Sentinel read when the arguments carry no "near_flushTime"; setRefreshTimeText treats -1 as
     * "no time" and shows the generic refresh hint.
     */
    private static final long ERROR_TIME = -1L;
    /**
     * Token object passed with the 30-second timeout runnable in clickRefresh, and again to
     * removeCallbacks in cancelRefreshUI.
     */
    public Object mNearbyNetworkFragmentObj = new Object();
    private int mDeviceType;
    private String mDeviceId;
    private COUIRecyclerView mNrv_nearby_network_list;
    /**
     * The same list object is handed to the adapter in initData and later refilled in place, so it
     * is never reassigned after that point.
     */
    private List<NearbyNetWorkBean.WifiListBean> wifiListData;
    private COUITextView mTvUpdateNearNetTime;
    private EffectiveAnimationView mEavNoNetwork;
    private EffectiveAnimationView mEavRefreshView;
    private TextView mTv_nearby_network_refresh;
    private ConstraintLayout mCl_no_network;
    private NearbyWifiListAdapter mNearbyWifiListAdapter;
    private COUICardListSelectedItemLayout mNearCardListSelectedItemLayout;
    /**
     * Set by wifiListEmpty once the empty-state animation has started, so repeated empty results
     * do not restart it; cleared when real data arrives or on back.
     */
    private boolean mNo_near_network_animation_flag;
    private View mRootView;
    private COUITextView mRefreshSummary;
    private ImageView mIv_nearby_network_back;
    private ImageView mIv_nearby_network_refresh;
    private DeviceViewModel mDeviceViewModel;
    private DeviceInfoNew mDeviceInfo;
    private DeviceDetail mDeviceDetail;

    private Observer<Long> mDeviceDetailLopperObserver;
    private Observer<DeviceDetail> mDeviceDetailLiveDateObserver;

    /**
     * 记录最近一次的刷新时间
     */
    private long mFlushtime = 0;

    /**
     * Limits the nearby-WLAN view trace to one report, shared by the observer and wifiListEmpty,
     * until the back button clears it.
     */
    private boolean isReportNearWifi;

    /**
     * Must run after initView has added mRootView and before initData, which uses every view and
     * the view model looked up here.
     */
    private void bindView() {
        mDeviceViewModel = MapNavigator.getDeviceViewModel(this);

        mTv_nearby_network_refresh = mRootView.findViewById(R.id.tv_nearby_network_refresh);
        mNrv_nearby_network_list = mRootView.findViewById(R.id.nrv_nearby_network_list);
        mCl_no_network = mRootView.findViewById(R.id.cl_no_network);
        mNearCardListSelectedItemLayout = mRootView.findViewById(R.id.near_CardListSelectedItemLayout);
        mEavNoNetwork = mRootView.findViewById(R.id.eav_no_network);
        mEavRefreshView = mRootView.findViewById(R.id.eav_refresh_view);
        mRefreshSummary = mRootView.findViewById(R.id.refresh_message);
        mTvUpdateNearNetTime = mRootView.findViewById(R.id.tv_update_time);
    }

    /**
     * Order matters: initToolbar creates the back and refresh icons that initListener needs, and
     * bindView resolves the views that initData touches.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        // Hides the drag layout of the panel, presumably so this page shows no drag handle.
        getDraggableLinearLayout().getDrawLayout().setVisibility(View.GONE);
        // Inflated with no parent, then added to the content view only when that view is a
        // ViewGroup.
        mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_nearby_network, null, false);
        if (mRootView == null) {
            LogUtil2.logDebug(TAG, "initView mRootView==null");
            return;
        }
        if (getContentView() instanceof ViewGroup) {
            ((ViewGroup) getContentView()).addView(mRootView);
        }
        initToolbar();
        bindView();
        initData();
        initListener();
    }

    private void initData() {
        if (getActivity() == null) {
            LogUtil2.logDebug(TAG, "initData getActivity()==null");
            return;
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key gives -1 for the type and an empty id; clickRefresh later stops if
            // DeviceType.get finds no type for that value.
            mDeviceType = arguments.getInt("device_type", -1);
            mDeviceId = arguments.getString("device_id", "");
            wifiListData = arguments.getParcelableArrayList("near_wifiList");
            mDeviceInfo = arguments.getParcelable("deviceInfo");
            //刷新时间
            setRefreshTimeText(arguments.getLong("near_flushTime", ERROR_TIME));
            // Builds a minimal DeviceDetail from the parcelled DeviceInfoNew so the view model can
            // start fetching; clickRefresh rebuilds the same object the same way when
            // mDeviceDetail is null.
            DeviceDetail deviceDetail = new DeviceDetail();
            deviceDetail.deviceType = mDeviceInfo.deviceType;
            deviceDetail.deviceId = mDeviceInfo.deviceId;
            deviceDetail.isCurrentDevice = mDeviceInfo.isCurrentDevice;
            deviceDetail.longitude = mDeviceInfo.longitude;
            deviceDetail.latitude = mDeviceInfo.latitude;
            mDeviceDetail = deviceDetail;

            //赋值LiveData
            mDeviceViewModel.startCommandTask(deviceDetail, 0);
        } else {
            //未拿到数据时，显示NONET HINT
            wifiListEmpty();

        }
        // Guarantees a non-null list for the adapter, so later updates can clear and refill it.
        if (wifiListData == null) {
            wifiListData = new ArrayList<>();
        }
        mNearbyWifiListAdapter = new NearbyWifiListAdapter(wifiListData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        DeviceUtils.configureRecyclerView(mNrv_nearby_network_list, false);
        mNrv_nearby_network_list.setLayoutManager(layoutManager);
        mNrv_nearby_network_list.setAdapter(mNearbyWifiListAdapter);
        mNrv_nearby_network_list.addItemDecoration(new COUIRecyclerView.COUIRecyclerViewItemDecoration(getActivity()));
        // An empty argument list hides the RecyclerView; the empty-state views are not shown here
        // unless the arguments were missing.
        if (wifiListData == null || wifiListData.isEmpty()) {
            mNrv_nearby_network_list.setVisibility(View.GONE);
        } else {
            mNrv_nearby_network_list.setVisibility(View.VISIBLE);
        }
        mNearbyWifiListAdapter.notifyDataSetChanged();
        // Each non-null update time asks the view model to run the detail task again for the last
        // detail.
        mDeviceDetailLopperObserver = new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                LogUtil2.logDebug(TAG, "nearbyNetwork onChanged mDeviceDetailLopperObserver:" + aLong);
                if (aLong != null) {
                    mDeviceViewModel.startCommandTaskForLastDetail();
                }
            }
        };
        mDeviceViewModel.detailUpdateTimeLiveData.subscribe(getViewLifecycleOwner(), mDeviceDetailLopperObserver);

        // Decides among three outcomes: no nearbyWifi at all, an empty wifiList, or a usable list.
        mDeviceDetailLiveDateObserver = new Observer<DeviceDetail>() {
            @Override
            public void onChanged(DeviceDetail DeviceDetail) {
                if (DeviceDetail == null) {
                    LogUtil2.logDebug(TAG, "deviceDetail ==null");
                    return;
                }
                NearbyNetWorkBean nearbyWifi = DeviceDetail.nearbyWifi;
                // No nearby data: shows the empty state and the out-of-service text, and reports
                // NO_NEAR_NET once. wifiListEmpty may already have reported it, in which case the
                // flag skips this report.
                if (nearbyWifi == null) {
                    wifiListEmpty();
                    mTvUpdateNearNetTime.setText(R.string.find_history_device_state_out_of_service);
                    if (!isReportNearWifi) {
                        TraceReporter.reportTrace(TrackIds.buildNearbyWlanView(NO_NEAR_NET));
                        isReportNearWifi = true;
                    }
                    cancelRefreshUI();
                    return;
                }
                ArrayList<NearbyNetWorkBean.WifiListBean> nearbyWifiList =
                    DeviceDetail.nearbyWifi.wifiList;

                // An empty list shows the same empty page, but with the update-failed text. The
                // refresh time then replaces the hint that wifiListEmpty just set, unless
                // flushTime is -1.
                if (nearbyWifiList == null || nearbyWifiList.isEmpty()) {
                    //wifiList如果为空也显示同样的页面
                    wifiListEmpty();
                    mTvUpdateNearNetTime.setText(R.string.find_nearby_network_update_fail);
                    setRefreshTimeText(DeviceDetail.nearbyWifi.flushTime);
                    cancelRefreshUI();
                    return;
                }

                LogUtil2.logInfo(TAG, "data onChanged");
                // The spinner and timeout are stopped before the flush-time check, so a repeated
                // result still ends a pending refresh.
                cancelRefreshUI();

                mDeviceDetail = DeviceDetail;
                //赋值设备类型和ID
                mDeviceType = mDeviceDetail.deviceType;
                mDeviceId = mDeviceDetail.deviceId;

                // Only a newer flushTime redraws the list. For example, with mFlushtime at 5000, a
                // result with flushTime 5000 or 4000 returns here, while 6000 passes and is
                // stored.
                if (mFlushtime >= mDeviceDetail.nearbyWifi.flushTime) {
                    LogUtil2.logDebug(TAG, "deviceDetail same flushTime ");
                    return;
                }
                mFlushtime = mDeviceDetail.nearbyWifi.flushTime;

                // The card layout is hidden only inside this null check, together with the
                // empty-state animation.
                if (mEavNoNetwork != null) {
                    mEavNoNetwork.cancelAnimation();
                    mEavNoNetwork.setVisibility(View.GONE);
                    mNearCardListSelectedItemLayout.setVisibility(View.GONE);
                }

                mNrv_nearby_network_list.setVisibility(View.VISIBLE);
                mTv_nearby_network_refresh.setVisibility(View.VISIBLE);
                mCl_no_network.setVisibility(View.GONE);
                // Clearing the flag lets a later empty result play the empty-state animation
                // again.
                mNo_near_network_animation_flag = false;
                if (wifiListData == null) {
                    LogUtil2.logDebug(TAG, "onChanged wifiListData==null");
                    return;
                }

                // The adapter's list object is refilled in place rather than replaced, then the
                // adapter is notified.
                wifiListData.clear();
                wifiListData.addAll(DeviceDetail.nearbyWifi.wifiList);
                mNearbyWifiListAdapter.notifyDataSetChanged();
                setRefreshTimeText(DeviceDetail.nearbyWifi.flushTime);

                //报告埋点
                if (isReportNearWifi) {
                    LogUtil2.logInfo(TAG, "same has wifi data report");
                    return;
                }
                TraceReporter.reportTrace(TrackIds.buildNearbyWlanView(HAS_NEAR_NET));
                isReportNearWifi = true;
            }
        };
        mDeviceViewModel.deviceDetailLiveData.subscribe(getViewLifecycleOwner(), mDeviceDetailLiveDateObserver);


    }

    /**
     * Guard order: debounce, context, known device type, then connectivity. Only after all four
     * pass does the spinner start and the instruction go out.
     */
    private void clickRefresh() {
        if (CommonUtilities.isDebounced()) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            LogUtil2.logError(TAG, "refresh context is null");
            return;
        }

        DeviceType receiverDeviceType = DeviceType.get(mDeviceType);
        if (receiverDeviceType == null) {
            LogUtil2.logError(TAG, "handleCommandErase receiverDeviceType is null, type:" + mDeviceType);
            return;
        }
        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.showShortToastResId(context, R.string.notify_no_network);
            return;
        }
        //显示刷新动画
        showRefreshUI();
        LogUtil2.logInfo(TAG, "click refresh");
        // The runnable runs after 30000 ms on the handler thread and hops to the main thread to
        // stop the spinner and show a timeout toast. Any detail result reaching the observer
        // removes it first through cancelRefreshUI.
        HandlerThreadManager.getInstance(FindMyPhoneApplication.getAppContext()).
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    Scheduler2.postMain(new Runnable() {
                        @Override
                        public void run() {
                            //30S结束刷新动画
                            cancelRefreshUI();
                            ToastUtil.showShortToastResId(FindMyPhoneApplication.getAppContext(), R.string.find_request_time_out);
                        }
                    });
                }
            }, mNearbyNetworkFragmentObj, 30000L);
        String sessionId = TraceReporter.commandTraceId();
        InstructionType instructionType = InstructionType.LOCATION;
        // The sender is this phone (its system device type and client id); the receiver is the
        // device shown here.
        FindDeviceInfo senderInfo = new FindDeviceInfo(SystemUtils.getDeviceType(), ClientIdUtils.getDeviceId2(context));
        FindDeviceInfo receiverInfo = new FindDeviceInfo(receiverDeviceType, mDeviceId);
        SendInstructionRequest request = new SendInstructionRequest(instructionType, senderInfo, receiverInfo);
        request.setTraceId(sessionId);
        request.setContent(CommonUtilities.defaultChannel);
        Map<String, Object> extra = new HashMap<>();
        extra.put("extra_action_ticket", "");
        extra.put("extra_businessId", "");
        extra.put("extra_accountValidateVersion", 1);
        request.setExtra(extra);
        // The result only triggers a new detail fetch. The list itself updates when
        // deviceDetailLiveData delivers, which also cancels the timeout.
        mDeviceViewModel.sendInstruction(context, request).observe(getViewLifecycleOwner(), result -> {
            LogUtil2.logDebug(TAG, "handleCommandErase sendInstruct result:" + result);
            //无论结果如何都重新请求设备详情
            if (mDeviceDetail != null) {
                mDeviceViewModel.startCommandTask(mDeviceDetail, 0);
            } else if (mDeviceInfo != null) {
                DeviceDetail deviceDetail = new DeviceDetail();
                deviceDetail.deviceType = mDeviceInfo.deviceType;
                deviceDetail.deviceId = mDeviceInfo.deviceId;
                deviceDetail.isCurrentDevice = mDeviceInfo.isCurrentDevice;
                deviceDetail.longitude = mDeviceInfo.longitude;
                deviceDetail.latitude = mDeviceInfo.latitude;
                mDeviceViewModel.startCommandTask(deviceDetail, 0);
            }

            if (Result2.isSuccess(result)) {
                TraceReporter.reportTrace(TrackIds.buildLocationInstructionResult("success", sessionId));
            } else {
                // On failure, the trace carries the error code followed directly by the message,
                // with no separator, plus the session id.
                TraceReporter.reportTrace(TrackIds.buildLocationInstructionResult(result.getCode() + result.getMessage(), sessionId));
            }
        });
    }

    private void showRefreshUI() {
        LogUtil2.logInfo(TAG, "click refresh");
        mEavRefreshView.setVisibility(View.VISIBLE);
        // With Integer.MAX_VALUE repeats the animation runs until cancelRefreshUI cancels it.
        mEavRefreshView.setRepeatCount(Integer.MAX_VALUE);
        mEavRefreshView.playAnimation();
        mRefreshSummary.setVisibility(View.VISIBLE);
        mTv_nearby_network_refresh.setVisibility(View.GONE);
    }

    /**
     * Called on every observer outcome, so it also hides the spinner when no refresh was pending;
     * removing the timeout then has no pending runnable to act on.
     */
    private void cancelRefreshUI() {
        LogUtil2.logInfo(TAG, "cancel refresh");
        if (mEavRefreshView != null) {
            mEavRefreshView.cancelAnimation();
            mEavRefreshView.setVisibility(View.GONE);
            mRefreshSummary.setVisibility(View.GONE);
        }
        mTv_nearby_network_refresh.setVisibility(View.VISIBLE);
        HandlerThreadManager.getInstance(FindMyPhoneApplication.getAppContext()).removeCallbacks(mNearbyNetworkFragmentObj);
    }

    private void initListener() {
        // Both icons exist only when initToolbar found a ToolbarHost parent; otherwise no click
        // handling is attached.
        if (mIv_nearby_network_back == null || mIv_nearby_network_refresh == null) {
            return;
        }
        mIv_nearby_network_back.setOnClickListener(this);
        mIv_nearby_network_refresh.setOnClickListener(this);
    }

    /**
     * The custom title bar is placed in the parent's toolbar, so the back and refresh icons live
     * outside mRootView.
     */
    private void initToolbar() {
        if (!(getParentFragment() instanceof ToolbarHost)) {
            return;
        }
        //加载自定义标题栏布局
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        View customView = mInflater.inflate(R.layout.fragment_nearby_network_mytoolbar, null);
        mIv_nearby_network_back = customView.findViewById(R.id.iv_nearby_network_back);
        mIv_nearby_network_refresh = customView.findViewById(R.id.iv_nearby_network_refresh);
        //设置到父Fragment的标题栏
        ((ToolbarHost) getParentFragment()).setToolbar(customView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Observers are removed explicitly and nulled so that a second onDestroy call does not
        // unsubscribe them twice.
        if (mDeviceDetailLopperObserver != null) {
            mDeviceViewModel.detailUpdateTimeLiveData.unsubscribe(mDeviceDetailLopperObserver);
            mDeviceDetailLopperObserver = null;
        }
        if (mDeviceDetailLiveDateObserver != null) {
            mDeviceViewModel.deviceDetailLiveData.unsubscribe(mDeviceDetailLiveDateObserver);
            mDeviceDetailLiveDateObserver = null;
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Stops the view model's detail task when the fragment is no longer visible; it is
        // restarted only by initData, the update-time observer or a refresh.
        if (mDeviceViewModel != null) {
            mDeviceViewModel.cancelDeviceDetailTask();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_nearby_network_back:
                if (mRootView == null) {
                    return;
                }
                // Resetting both flags lets this instance play the empty animation and report the
                // view trace again.
                mNo_near_network_animation_flag = false;
                isReportNearWifi = false;
                if (getActivity() instanceof FindMainActivity){
                    ((FindMainActivity)getActivity()).onBackInvoked();
                }
                break;
            case R.id.iv_nearby_network_refresh:
                clickRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Skipped while the fragment is detached, since getString needs an attached activity.
     */
    private void setRefreshTimeText(long timestamp) {
        if (!isAdded() || getActivity() == null) {
            LogUtil2.logDebug(TAG, "setRefreshTimeText is not add");
            return;
        }
        // -1 (ERROR_TIME) shows the generic hint; any other value is formatted as a short
        // date-time into the refresh-time string.
        if (timestamp == -1L) {
            mTv_nearby_network_refresh.setVisibility(View.VISIBLE);
            mTv_nearby_network_refresh.setText(R.string.find_refresh_hint2);
            LogUtil2.logDebug(TAG, "setRefreshTimeText time error=" + timestamp);
            return;
        }
        mTv_nearby_network_refresh.setVisibility(View.VISIBLE);
        String refreshText = String.format(getString(R.string.find_nearby_network_refresh_time),
            DateUtils.formatShortDateTime(timestamp));
        mTv_nearby_network_refresh.setText(refreshText);
    }

    private void wifiListEmpty() {
        // Runs once per empty streak: the flag stays set until a non-empty list arrives or back is
        // pressed.
        if (mNo_near_network_animation_flag) {
            LogUtil2.logInfo(TAG, "wifiempty has executed");
            return;
        }

        mNrv_nearby_network_list.setVisibility(View.GONE);
        mTv_nearby_network_refresh.setVisibility(View.VISIBLE);
        mTv_nearby_network_refresh.setText(R.string.find_refresh_hint2);
        mCl_no_network.setVisibility(View.VISIBLE);
        mNearCardListSelectedItemLayout.setVisibility(View.VISIBLE);
        mEavNoNetwork.setVisibility(View.VISIBLE);
        mEavNoNetwork.playAnimation();
        mNo_near_network_animation_flag = true;
        // Null only when called from initData before the list exists; in that case the adapter
        // refresh and the trace are skipped.
        if (wifiListData == null) {
            return;
        }
        wifiListData.clear();
        mNearbyWifiListAdapter.notifyDataSetChanged();

        //报告埋点
        if (isReportNearWifi) {
            LogUtil2.logInfo(TAG, "same no wifi data report");
            return;
        }
        TraceReporter.reportTrace(TrackIds.buildNearbyWlanView(NO_NEAR_NET));
        isReportNearWifi = true;
    }
}
