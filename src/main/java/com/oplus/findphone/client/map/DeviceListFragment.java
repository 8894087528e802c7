/*
 * Shows the user's devices in a list and mirrors them as markers on the shared main map. Both
 * views read from a DeviceViewModel obtained through MapNavigator. viewDataLiveData feeds the
 * adapter, deviceListLiveData feeds the map only while the page is resumed, and
 * timeoutStateLiveData sets the adapter's location-limited flag. onResume starts the device-list
 * task and onPause cancels it, and each new value from listIntervalLiveData restarts the task.
 * Tapping a row opens the operation panel and focuses the map on that device. The row's action
 * button instead starts finding the device in a way that depends on its kind.
 */
package com.oplus.findphone.client.map;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.prefs.KvUtil;
import app.result.Result2;
import tracking.TrackIds;
import app.ui2.ToolbarBuilder;
import app.util2.NetworkUtil;
import app.util2.ToastUtil;

import com.amap.api.maps.model.LatLng;
import com.coloros.findmyphone.findswitch.api.SwitchState;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.FindMyPhoneApplication;
import com.oplus.find.instruct.common.UserDeviceStatus;
import com.oplus.findphone.client.ViewModel.DeviceViewModel;
import com.oplus.findphone.client.ViewModel.FindMainViewModel;
import com.oplus.findphone.client.device.DeviceInfoNew;
import com.oplus.findphone.client.ui.RemoteOpenInstructionsActivity;
import com.oplus.findphone.client.util.CommonUtilities;
import com.oplus.findphone.client.util.FindDistanceUtils;
import com.oplus.findphone.client.view.DeviceListAdapter;
import com.oplus.findphone.client.view.DeviceListItemSpacing;
import com.oplus.findphone.client.view.FindErrorView;
import com.oplus.findphone.client.view.ResultState;

import toolbar.ToolbarHost;

import find.log.LogUtil2;

import findswitch.api.FindSwitchApi;

import java.util.ArrayList;
import java.util.List;

import trace.report.TraceReporter;

/**
 * 设备列表页
 */
public class DeviceListFragment extends Fragment implements FindErrorView.RetryListener {
    private static final String TAG = "DeviceListFragment";

    public DeviceViewModel mDeviceViewModel;
    public LinearLayout mHeaderLayout;
    public DeviceListAdapter mDeviceListAdapter;
    /**
     * Added with observeForever in onResume and removed in onPause, so the map follows list
     * changes only while the page is resumed.
     */
    public DeviceInfoObserver mDeviceInfoObserver;
    /**
     * Each value it receives restarts the device-list task. It is set to null in onDestroy.
     */
    public ElapsedTimeObserver mElapsedTimeObserver;
    public FindMainViewModel mMainViewModel;
    public View mRootView;
    public FindMainFragment mMainFragment;
    public MainMapHelper mMainMapHelper;
    public View mEmptyView;
    /**
     * Sum of every dy reported by the list's scroll listener.
     */
    public int mScrollOffset;
    /**
     * Holds the latest timeout state so a tapped row can pass it on to the operation panel.
     */
    public boolean mIsRequestTimedOut;


    public final void initToolbar() {

        // Only a parent that implements ToolbarHost receives a toolbar. Otherwise none is built.
        if (!(getParentFragment() instanceof ToolbarHost)) {
            return;
        }
        COUIToolbar toolbar = ToolbarBuilder.with(getActivity())
                .setTitle(getString(R.string.device_main_activity))
                .setShowTitle(true)
                .build();

        ((ToolbarHost) getParentFragment()).setToolbar(toolbar);

    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LogUtil2.logDebug(TAG, "onCreateView");
        // The main fragment and its map helper may be absent, so every map call later checks
        // mMainMapHelper for null.
        mMainFragment = MapNavigator.getFindMainFragment(this);
        if (mMainFragment != null) {
            mMainMapHelper = mMainFragment.getMapHelper();
        }
        // Scoped to the activity, so this view model instance is shared with other fragments of
        // the same activity.
        mMainViewModel = new ViewModelProvider(requireActivity()).get(FindMainViewModel.class);
        mRootView = inflater.inflate(R.layout.fragment_device_list, container, false);
        mHeaderLayout = mRootView.findViewById(R.id.device_list_header);
        initToolbar();
        COUIRecyclerView deviceList = mRootView.findViewById(R.id.pull_refresh_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        deviceList.setLayoutManager(layoutManager);
        deviceList.setOverScrollEnable(false);
        mEmptyView = mRootView.findViewById(R.id.empty_view);
        int spacing = (int) getResources().getDimension(R.dimen.device_list_item_spacing);
        deviceList.addItemDecoration(new DeviceListItemSpacing(spacing));
        // With change animations off, rows do not cross-fade when submitList updates an item in
        // place.
        RecyclerView.ItemAnimator itemAnimator = deviceList.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        mDeviceListAdapter = new DeviceListAdapter(getContext());
        deviceList.setAdapter(mDeviceListAdapter);
        // Obtained before any observer is wired up, because every later callback reads it.
        mDeviceViewModel = MapNavigator.getDeviceViewModel(this);
        mDeviceInfoObserver = new DeviceInfoObserver();
        // Bound to the view lifecycle, so adapter updates stop when the view is destroyed.
        mDeviceViewModel.viewDataLiveData.observeData(getViewLifecycleOwner(), this::submitDeviceList);
        mElapsedTimeObserver = new ElapsedTimeObserver();

        MapNavigator.bindErrorListener(this, this);

        mDeviceListAdapter.setOnItemClickListener(new DeviceItemClickListener());
        // Seeds the flag from the current value before changes are observed below.
        if (DeviceViewModel.RequestTimeoutState.TIMEOUT == mDeviceViewModel.timeoutStateLiveData.getData()) {
            setRequestTimedOut(true);
        } else {
            setRequestTimedOut(false);
        }
        mDeviceViewModel.timeoutStateLiveData.observeData(getViewLifecycleOwner(),
                this::onTimeoutStateChanged);


        deviceList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // dy is positive when scrolling down. Scrolling down 30 and up 10 gives 20, which
                // shows mEmptyView, and scrolling back to 0 or less hides it.
                mScrollOffset += dy;
                if (mScrollOffset > 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyView.setVisibility(View.INVISIBLE);
                }
            }
        });


        return mRootView;
    }

    /**
     * A null value is ignored and the list keeps its current rows. An empty list is still
     * submitted and clears the rows.
     */
    private void submitDeviceList(List data) {
        LogUtil2.logDebug(TAG, "deviceViewDataLiveData change submitList, data size:"
                + (data == null ? "null" : data.size()));
        if (data == null) {
            return;
        }
        mDeviceListAdapter.submitList(data);
    }

    private void onTimeoutStateChanged(DeviceViewModel.RequestTimeoutState timeoutState) {
        // Any state other than TIMEOUT clears the flag.
        if (DeviceViewModel.RequestTimeoutState.TIMEOUT == timeoutState) {
            setRequestTimedOut(true);
        } else {
            setRequestTimedOut(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mElapsedTimeObserver = null;
        LogUtil2.logDebug(TAG, "onDestroy: ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MapNavigator.setPageStateListener(this, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // While the page is not in front, the timeout flag is cleared, both observers are detached
        // and the device-list task is cancelled.
        setRequestTimedOut(false);
        LogUtil2.logDebug(TAG, "onPause: ");
        if (mDeviceViewModel != null) {
            mDeviceViewModel.deviceListLiveData.removeObserver(mDeviceInfoObserver);
            mDeviceViewModel.listIntervalLiveData.removeDataObserver(mElapsedTimeObserver);
            mDeviceViewModel.cancelDeviceListTask();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isFindFunctionOpen = KvUtil.getBoolean("", "pref_key_find_function", true);
        // When the find function preference is off, no observer or task is started.
        if (!isFindFunctionOpen) {
            LogUtil2.logDebug(TAG, "onResume isFindFunctionOpen:false");
            return;
        }
        LogUtil2.logDebug(TAG, "onResume: " + mDeviceViewModel.resultStateLiveData.getData());
        // Uses observeForever, which is not tied to a lifecycle, so the removeObserver call in
        // onPause keeps the pair balanced.
        mDeviceViewModel.deviceListLiveData.observeForever(mDeviceInfoObserver);
        mDeviceViewModel.listIntervalLiveData.observeData(getViewLifecycleOwner(), mElapsedTimeObserver);
        // Skipped when no result has arrived yet or when the last result was NO_DEVICE.
        if (mDeviceViewModel.resultStateLiveData.getData() != null
                && mDeviceViewModel.resultStateLiveData.getData() != ResultState.NO_DEVICE) {
            //先尝试把已有数据显示，然后再次请求
            List list = mDeviceViewModel.viewDataLiveData.getData();
            // Cached rows are shown first as a success state. A new device-list task then starts
            // with 200, the same argument that the interval observer fills.
            if (list != null && !list.isEmpty() && mDeviceListAdapter != null) {
                LogUtil2.logDebug(TAG, "onResume submitList, data size:" + list.size());
                mDeviceViewModel.setResultState(ResultState.SUCCESS);
                mDeviceListAdapter.submitList(list);
            }
            mDeviceViewModel.startDeviceListTask(200L);
        }
        if (mMainViewModel != null) {
            // Re-reads the find switch on each resume so the main view model holds its current
            // state.
            Result2<SwitchState> result = FindSwitchApi.queryState(getActivity());
            mMainViewModel.updateFindFunctionState(FindSwitchApi.isOn(result));
        }
        LogUtil2.logDebug(TAG, "onResume: ");
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil2.logDebug(TAG, "onStop: ");

    }

    @Override
    public void onRetry() {
        // Without Wi-Fi or mobile data, only a toast is shown and nothing is requested.
        if (!NetworkUtil.isValidWifiOrMobile(getActivity())) {
            ToastUtil.showShortToast(getActivity(), getContext().getString(R.string.no_network));
            return;
        }

        mDeviceViewModel.requestAllLocationAsync();
        TraceReporter.reportTrace(TrackIds.buildAppRefreshClick());
    }

    /**
     * Ignores updates after the fragment detaches or before its view exists. A null or empty list
     * still reaches showAllDevicesInMap, which then clears all markers.
     */
    public class DeviceInfoObserver implements Observer<ArrayList<DeviceInfoNew>> {
        @Override
        public void onChanged(@Nullable ArrayList<DeviceInfoNew> deviceInfoNews) {
            if (getActivity() == null) {
                LogUtil2.logDebug(TAG, "ListDeviceInfoNewImpl  getActivity  ==null");
                return;
            }
            if (mRootView == null) {
                LogUtil2.logDebug(TAG, "ListDeviceInfoNewImpl  onChanged mRootView ==null");
                return;
            }
            LogUtil2.logDebug(TAG, "ListDeviceInfoNewImpl onChanged, deviceInfoNews.size=="
                    + (deviceInfoNews == null ? 0 : deviceInfoNews.size()));
            showAllDevicesInMap(deviceInfoNews);
        }
    }

    /**
     * A fresh trace id is shared by the click report and the switch request, so the two can be
     * matched.
     */
    public final void openFindPhone() {
        String traceKey = TraceReporter.switchTraceId();
        LogUtil2.logInfo(TAG, "openFindPhone.");
        TraceReporter.reportTrace(TrackIds.buildTurnOnClick(
                "1",
                "main_click",
                traceKey,
                ""
        ));
        FindMainActivity requireActivity = (FindMainActivity) getActivity();
        // The switch request is sent only when a host activity is attached.
        if (requireActivity != null) {
            requireActivity.notifySwitchAction(
                    traceKey,
                    "com.android.device.list",
                    "main_click"
            );
        }
    }

    public class ElapsedTimeObserver implements Observer<Long> {
        @Override
        public void onChanged(Long duration) {
            //刷新间隔有变化后开始任务来修改
            mDeviceViewModel.startDeviceListTask(duration);
        }
    }

    /**
     * 设备列表点击事件监听
     */
    public class DeviceItemClickListener implements DeviceListAdapter.OnItemClickListener {

        @Override
        public void onItemClick(DeviceInfoNew deviceInfo, View v) {
            // A second tap that comes within the debounce window is dropped.
            if (CommonUtilities.isDebounced()) {
                LogUtil2.logWarn(TAG, "double onClick");
                return;
            }
            if (!NetworkUtil.isValidWifiOrMobile(getActivity())) {
                ToastUtil.showShortToast(getActivity(), getContext().getString(R.string.no_network));
                return;
            }
            // The action button starts finding the device. A tap anywhere else on the row opens
            // the detail panel.
            if (v.getId() == R.id.deviceAction) {
                handleFindAction(deviceInfo);
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelable("device_info", deviceInfo);
                // The panel receives the device, the current timeout flag and the "device" tab.
                // DeviceOperationPanelFragment uses that tab to pick
                // DeviceOperationPreferenceFragment.
                bundle.putBoolean("refresh_time_out", mIsRequestTimedOut);
                bundle.putString("tab", "device");
                MapNavigator.startFragment(DeviceListFragment.this,
                        DeviceOperationPanelFragment.class,
                        bundle,
                        "DeviceOperationPanelFragment#Device"
                );
                LogUtil2.logDebug(TAG, "enter deviceOperationFragment from onItemClick");

                if (mMainMapHelper != null) {
                    LatLng location;
                    // For the current device, the view model's last known position wins over the
                    // stored coordinates when it exists.
                    if (deviceInfo.isCurrentDevice
                            && mMainViewModel.getLastLatLng() != null) {
                        location = mMainViewModel.getLastLatLng();
                    } else {
                        location = new LatLng(deviceInfo.latitude, deviceInfo.longitude);
                    }
                    // With invalid coordinates the map is not refocused, but the markers of other
                    // devices are still removed below.
                    if (FindDistanceUtils.isValidLatLng(location)) {
                        mMainMapHelper.addDeviceInfoMarker(deviceInfo, location, true);
                        mMainMapHelper.locationFocus(location);
                    }
                    mMainMapHelper.removeOtherDeviceMarkers(deviceInfo.deviceId);
                }
                TraceReporter.reportTrace(TrackIds.buildDevicesListItemClick(
                        deviceInfo.deviceName,
                        String.valueOf(deviceInfo.isCurrentDevice),
                        String.valueOf(deviceInfo.onlineStatus),
                        String.valueOf(deviceInfo.locationStatus), "1")
                );
            }
        }

        public final void handleFindAction(DeviceInfoNew deviceInfo) {
            // A device whose status is already OPEN needs no action.
            if (deviceInfo.userDeviceStatus == UserDeviceStatus.OPEN.getCode()) {
                return;
            }

            Application app = FindMyPhoneApplication.getInstance();
            // Connectivity is checked again against the application context, and a toast is shown
            // on failure.
            if (!NetworkUtil.isConnected(app)) {
                ToastUtil.showShortToastResId(app, R.string.no_network);
                return;
            }
            // There are three paths. The current device turns finding on locally, device type 1
            // asks the view model to switch the device, and any other type opens the remote
            // instructions screen. The last report field is "2" for the first two paths and "3"
            // for the third.
            if (deviceInfo.isCurrentDevice) {
                TraceReporter.reportTrace(TrackIds.buildDevicesListItemClick(
                        deviceInfo.deviceName,
                        String.valueOf(true),
                        String.valueOf(deviceInfo.onlineStatus),
                        String.valueOf(deviceInfo.locationStatus),
                        "2"
                ));
                openFindPhone();
            } else if (deviceInfo.deviceType == 1) {
                TraceReporter.reportTrace(TrackIds.buildDevicesListItemClick(
                        deviceInfo.deviceName,
                        String.valueOf(true),
                        String.valueOf(deviceInfo.onlineStatus),
                        String.valueOf(deviceInfo.locationStatus),
                        "2")
                );
                mDeviceViewModel.notifyWatchSwitch(deviceInfo, true);
            } else {
                TraceReporter.reportTrace(TrackIds.buildDevicesListItemClick(
                        deviceInfo.deviceName,
                        String.valueOf(true),
                        String.valueOf(deviceInfo.onlineStatus),
                        String.valueOf(deviceInfo.locationStatus),
                        "3")
                );
                openRemoteInstructions(deviceInfo);
            }
        }

        public final void openRemoteInstructions(DeviceInfoNew deviceInfo) {
            Context context = getContext();
            // Returns without opening anything when the fragment is not attached.
            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, RemoteOpenInstructionsActivity.class);
            intent.putExtra("device_info", deviceInfo);
            // The adapter's online list picture of the device travels with the intent as its icon
            // URL.
            intent.putExtra("extra_device_icon_url", deviceInfo.devicePicture.listOnline);
            startActivity(intent);
        }
    }

    public final void setRequestTimedOut(boolean isRequestTimedOut) {
        mIsRequestTimedOut = isRequestTimedOut;
        DeviceListAdapter adapter = mDeviceListAdapter;
        // Only the flag is stored when the adapter does not exist yet.
        if (adapter != null) {
            adapter.setLocationLimited(isRequestTimedOut);
        }
    }

    /**
     * Rebuilds the markers. Devices with invalid coordinates are skipped, confidential devices
     * lose their marker, the rest are drawn, and then every marker whose id was not drawn is
     * removed. Only the first drawn device gets focus. For example, with [A invalid, B, C], B is
     * drawn with focus, C is drawn without it, and A's old marker is removed because A is not in
     * aliveDevices.
     */
    public void showAllDevicesInMap(List<DeviceInfoNew> deviceList) {
        if (mMainMapHelper == null) {
            return;
        }

        if (deviceList == null || deviceList.isEmpty()) {
            mMainMapHelper.removeAllDeviceMarkers();
            return;
        }

        LogUtil2.logDebug(TAG, "showAllPositionInMap : " + deviceList);

        boolean updateFocus = true;
        ArrayList<String> aliveDevices = new ArrayList<>();
        for (DeviceInfoNew deviceInfo : deviceList) {

            // Skipped devices are neither reported nor drawn, so their old markers fall to the
            // final cleanup.
            if (!deviceInfo.isCoordinateValid) {
                continue;
            }

            if (deviceInfo.confidentialMode == 1) {
                LogUtil2.logDebug(TAG, "device in confidential_mode");
                mMainMapHelper.removeDeviceMarker(deviceInfo.deviceId);
                continue;
            }

            if (mMainFragment != null) {
                mMainFragment.reportLocationStatus(deviceInfo.deviceType,
                        deviceInfo.deviceName,
                        deviceInfo.locationStatus);
            }

            aliveDevices.add(deviceInfo.deviceId);
            // As in the tap handler, only the current device uses the view model's last position,
            // and only when that position is present.
            LatLng latLng = mMainViewModel.getLastLatLng();
            if (!deviceInfo.isCurrentDevice || latLng == null) {
                latLng = new LatLng(deviceInfo.latitude, deviceInfo.longitude);
            }
            mMainMapHelper.addDeviceInfoMarker(deviceInfo, latLng, updateFocus);
            if (updateFocus) {
                updateFocus = false;
            }
        }
        mMainMapHelper.removeOtherDeviceMarkersExcept(aliveDevices);
    }

}
