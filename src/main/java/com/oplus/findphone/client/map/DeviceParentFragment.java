/*
 * Hosts the device tab, with DeviceListFragment as its root page, and links the fragment-scoped
 * DeviceViewModel to the activity-scoped FindMainViewModel, a WatchManager and the activity's
 * switch controller. When the view is created it builds both view models, then a WatchManager
 * whose callbacks forward device events into the DeviceViewModel, and it registers for switch
 * status with the activity; onDestroyView undoes both links. Location updates from the main view
 * model are pushed into the device view model. Each ResultState from the device view model sets
 * the page state and content visibility, then may refresh the position or start a relogin.
 */
package com.oplus.findphone.client.map;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.amap.api.maps.model.LatLng;
import com.oplus.findphone.client.ViewModel.DeviceViewModel;
import com.oplus.findphone.client.ViewModel.FindMainViewModel;
import com.oplus.findphone.client.device.DeviceInfoNew;
import com.oplus.findphone.client.view.FindErrorView.PageState;
import com.oplus.findphone.client.view.ResultState;

import app.watch.WatchManager;

import find.log.LogUtil2;

import java.util.List;

import tracking.TrackIds;

import trace.report.TraceReporter;

import app.util2.ToastUtil;

public class DeviceParentFragment extends BaseMainTabParentFragment  implements FindPhoneSwitchController.StatusListener{

    private static final String TAG = "DeviceParentFragment";

    /**
     * Created per view in initDeviceList; it resolves names through deviceViewModel, so
     * initViewModels must have run first.
     */
    public WatchManager deviceListController;

    /**
     * Scoped to this fragment through ViewModelProvider(this), so it outlives the fragment's view.
     */
    public DeviceViewModel deviceViewModel;

    /**
     * Obtained from requireActivity(), so the same instance is shared with the host activity and
     * its other fragments.
     */
    public FindMainViewModel mainViewModel;

    @Override
    @Nullable
    public Class<? extends Fragment> getRootFragmentClass() {
        return DeviceListFragment.class;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the listener set in initDeviceList, so the view model, which outlives the view,
        // drops the WatchManager built for this view lifecycle.
        deviceViewModel.setWatchSwitchListener(null);
        if (mMainActivity != null) {
            mMainActivity.unregisterSwitchListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The wait timeout runs only while the fragment is resumed; onResume starts it again.
        deviceViewModel.cancelWaitTimeout();
    }

    @Override
    public void onResume() {
        super.onResume();
        deviceViewModel.startWaitTimeout();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Locations are requested each time the fragment starts, not only on first creation.
        deviceViewModel.requestAllLocationAsync();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil2.logDebug(TAG, "onViewCreated:" + (savedInstanceState == null));
        // Order matters: initDeviceList and the observer below both use deviceViewModel, which
        // initViewModels assigns.
        initViewModels();
        initDeviceList();
        if (mMainActivity != null) {
            mMainActivity.registerSwitchListener(this);
        }
        deviceViewModel.resultStateLiveData.observeState(getViewLifecycleOwner(), this::onDeviceResultStateChange);
        // With no state stored yet, LOADING is applied directly so the page is not left empty; it
        // becomes the skeleton loader when the list is the current page.
        if (deviceViewModel.resultStateLiveData.getState() == null) {
            onDeviceResultStateChange(ResultState.LOADING);
        }
    }

    private void updateLocation(LatLng latLng){
        deviceViewModel.setLocation(latLng);
    }

    public final void initViewModels() {
        mainViewModel = new ViewModelProvider(requireActivity()).get(FindMainViewModel.class);
        deviceViewModel = new ViewModelProvider(this).get(DeviceViewModel.class);
        mainViewModel.getLocationLiveData().observe(getViewLifecycleOwner(), this::updateLocation);
    }

    public final void initDeviceList() {
        Context applicationContext = requireContext();
        // Names are looked up through getDeviceViewModel() at call time rather than captured once.
        WatchManager.DeviceNameProvider nameProvider = new WatchManager.DeviceNameProvider() {
            @Override
            public String resolveDeviceName(String address) {
                return getDeviceViewModel().getDeviceName(address);
            }
        };
        deviceListController = new WatchManager(applicationContext, getViewLifecycleOwner(), nameProvider);
        deviceListController.addStateListener(new WatchManager.StateListener() {
            @Override
            public void onStatusChanged(String address, boolean status, boolean isDevice) {
                // A toast appears only for a successful change on a device with a non-empty name;
                // isDevice picks the switched-on or the closed message.
                if (!status) {
                    return;
                }
                String name = getDeviceViewModel().getDeviceName(address);
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                if (isDevice) {
                    ToastUtil.showShortToast(getActivity(), getString(R.string.find_hap_switch_success_toast, name));
                } else {
                    ToastUtil.showShortToast(getActivity(), getString(R.string.find_hap_close_success_toast, name));
                }
            }

            @Override
            public void onDeviceSelected(String address) {
                LogUtil2.logDebug(TAG, "onCurrentDeviceAddressChange, address:" + address);
                getDeviceViewModel().refreshViewData();
            }

            @Override
            public void onNodeStateChanged(String address, boolean isChecked) {
                LogUtil2.logDebug(TAG, "onDeviceCheckedChange, address:" + address + ", checked:" + isChecked);
                getDeviceViewModel().updateWatchSwitchStatus(address, isChecked);
            }

            @Override
            public void onStateChanged(String address, int switchState) {
                getDeviceViewModel().putSwitchStatus(address, switchState);
            }
        });

        // Lets the view model pass switch work to this controller; onDestroyView sets it back to
        // null.
        deviceViewModel.setWatchSwitchListener(deviceListController);
    }

    /**
     * The page state and content visibility are set before any position refresh or relogin.
     * Example: SERVER_ERROR shows the server error page, hides the content, and still asks the
     * main fragment to update its position.
     */
    public final void onDeviceResultStateChange(ResultState resultState) {
        LogUtil2.logDebug(TAG, "onDeviceResultStateChange resultState:" + resultState);
        if (resultState == null) {
            return;
        }

        updatePageStatus(resultState);
        // Content is visible only for SUCCESS; every other state, LOADING included, hides it.
        mContentContainer.setVisibility(resultState == ResultState.SUCCESS ? View.VISIBLE : View.GONE);

        switch (resultState) {
            case NETWORK_ERROR:
            case SERVER_ERROR:
            case SUCCESS:
                if (mMainFragment != null) {
                    mMainFragment.updatePosition();
                }
                break;
            // The send-count limit and the token-replaced case both report a logout trace and
            // relogin. They differ in the trace code, "1" versus "2", and only the limit shows a
            // toast.
            case SEND_COUNT_LIMIT:
                if (getContext() != null) {
                    ToastUtil.showShortToastResId(getContext(), R.string.account_status_tip_send_count_limits);
                }
                TraceReporter.reportTrace(TrackIds.buildLogoutView("1"));
                relogin();
                break;
            case LOGOUT_BY_NEW_TOKEN:
                TraceReporter.reportTrace(TrackIds.buildLogoutView("2"));
                relogin();
                break;
            default:
                break;
        }
    }

    /**
     * Maps a ResultState to a PageState. States with no mapping, such as SEND_COUNT_LIMIT, leave
     * the error view unchanged. LOADING becomes the skeleton only while DeviceListFragment is the
     * current child page.
     */
    public final void updatePageStatus(ResultState resultState) {
        PageState pageState;
        switch (resultState) {
            case LOADING:
                if (getCurrentFragment() instanceof DeviceListFragment) {
                    pageState = PageState.SKELETON_LOADING;
                } else {
                    pageState = PageState.LOADING;
                }
                break;
            case SUCCESS:
                pageState = PageState.SUCCESS;
                break;
            case NETWORK_ERROR:
                pageState = PageState.NETWORK_ERROR;
                break;
            case SERVER_ERROR:
                pageState = PageState.SERVER_ERROR;
                break;
            default:
                pageState = null;
                break;
        }
        if (pageState != null) {
            mErrorView.setPageStatus(pageState);
        }
    }

    /**
     * Returns the LiveData's current value, which is null until the view model first sets a list.
     */
    public List<DeviceInfoNew> getDeviceList() {
        return deviceViewModel.deviceListLiveData.getValue();
    }

    public DeviceViewModel getDeviceViewModel() {
        return deviceViewModel;
    }

    /**
     * Called by the activity's switch controller; only the status is passed on, and the id is not
     * used.
     */
    @Override
    public void onStatusChanged(int id, int status) {
        deviceViewModel.updateCurrentDeviceSwitchLoadingStatus(status);
    }
}
