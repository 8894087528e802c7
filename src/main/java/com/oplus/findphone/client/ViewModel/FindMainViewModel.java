/*
 * Holds the main screen's state as LiveData: page status, the tab list, account lookup, device
 * location fixes and the find-function switch state. The constructor registers this instance as a
 * find-switch listener, and onCleared unregisters it and stops location updates, so those calls
 * must stay paired. Page status is worked out on a background thread from the stored find-function
 * flag and the account provider's login check. Location fixes arrive through onLocationResult, and
 * only changed coordinates reach locationLiveData. Switch transitions from onStateChanged are
 * moved to the main thread before they set findFunctionState.
 */
package com.oplus.findphone.client.ViewModel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.location.LocationHelper;
import app.prefs.KvUtil;
import app.thread.Scheduler2;
import find.log.LogUtil2;
import find.provider.FindProviders;
import findswitch.api.FindSwitchApi;
import findswitch.api.SwitchListener;
import syberix.SybeRixManager;

import location.DeviceRequest;
import location.LocationResult;
import location.LocationResultCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.coloros.findmyphone.api.interfaces.IAccountProvider;
import com.coloros.findmyphone.findswitch.api.SwitchState;
import com.coloros.galvetro.findswitch.api.entity.SwitchExtraData;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.oplus.FindMyPhoneApplication;
import com.oplus.common.utils.PermissionChecker;
import com.oplus.findphone.client.map.MainTabHelper;
import com.oplus.findphone.client.util.UnFlowLiveData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FindMainViewModel extends ViewModel implements LocationResultCallback, SwitchListener {

    private static final String TAG = "FindMainViewModel";

    /**
     * Shared page status that every checkPageStatus run also updates, so observers of
     * getPageStatus see each result, not only the caller that asked for it.
     */
    public final MutableLiveData<Integer> pageStatus = new MutableLiveData<>();
    /**
     * Starts at false; setFlag updates it with postValue, so it can be called from any thread.
     */
    public MutableLiveData<Boolean> flagLiveData = new MutableLiveData<>(false);
    public final MutableLiveData<LatLng> locationLiveData = new MutableLiveData<>();

    public final LocationHelper locationClient = LocationHelper.getInstance();
    /**
     * Last fix accepted by onLocationResult, used to drop repeats. It stays null until the first
     * fix with error code 0.
     */
    public LatLng lastLatLng;

    public final UnFlowLiveData<Bundle> intentExtras = new UnFlowLiveData<>();

    public MutableLiveData<Boolean> findFunctionState = new MutableLiveData<>();

    /**
     * The unregister call in onCleared is the matching step, so the two must change together.
     */
    public FindMainViewModel() {
        FindSwitchApi.registerListener(FindMyPhoneApplication.getInstance(), this);
    }

    public LiveData<Integer> checkPageStatus() {
        LogUtil2.logDebug(TAG, "checkPageStatus");
        // Each call gets a new LiveData, separate from the pageStatus field, so every caller
        // receives the value of its own request.
        MutableLiveData<Integer> pageStatus = new MutableLiveData<>();
        Scheduler2.postBackground(() -> postPageStatus(pageStatus));
        return pageStatus;
    }

    private void postPageStatus(MutableLiveData<Integer> fakePageStatus) {
        // Runs on a background thread, hence postValue. The switch check comes first: with the
        // flag off the status is 2 whatever the login state; with it on, the status is 1 when not
        // logged in and 3 otherwise. The per-call LiveData and the shared field always get the
        // same value.
        if (!isFindFunctionEnabled()) {
            fakePageStatus.postValue(2);
            pageStatus.postValue(2);
        } else {
            if (!FindProviders.getAccountProvider(FindMyPhoneApplication.getInstance()).isLogin(FindMyPhoneApplication.getInstance())) {
                fakePageStatus.postValue(1);
                pageStatus.postValue(1);
            } else {
                fakePageStatus.postValue(3);
                pageStatus.postValue(3);
            }
        }
    }

    public LatLng getLastLatLng() {
        return lastLatLng;
    }

    public LiveData<LatLng> getLocationLiveData() {
        return locationLiveData;
    }

    @Nullable
    public Bundle getIntentExtrasValue() {
        return intentExtras.getData();
    }

    public UnFlowLiveData<Bundle> getIntentExtras() {
        return intentExtras;
    }

    public MutableLiveData<Boolean> getFindFunctionState() {
        return findFunctionState;
    }

    private void setFindFunctionState(boolean findFunctionState) {
        this.findFunctionState.setValue(findFunctionState);
    }

    /**
     * Builds 2 or 3 tabs in a fixed order. The device tab is always first, the thing tab is added
     * only when SybeRixManager reports support for this context, and the mine tab is always last.
     */
    public List<MainTabHelper.TabData> getMainTabDataList(Context context) {
        List<MainTabHelper.TabData> mIndicatorDataList = new ArrayList<>();
        mIndicatorDataList.add(MainTabHelper.TabData.DEVICE_TAB);
        boolean isSupportAddThings = SybeRixManager.getInstance().isSupportAddThings(context);
        LogUtil2.logDebug(TAG, "getMainTabDataList, isSupportAddThings = " + isSupportAddThings);
        if (isSupportAddThings) {
            mIndicatorDataList.add(MainTabHelper.TabData.THING_TAB);
        }
        mIndicatorDataList.add(MainTabHelper.TabData.MINE_TAB);
        return mIndicatorDataList;
    }

    public LiveData<Integer> getPageStatus() {
        return pageStatus;
    }

    public MutableLiveData<Boolean> getFlagLiveData() {
        return flagLiveData;
    }

    /**
     * The result is posted from the account provider callbacks, so it may arrive on any thread.
     * The activity is held weakly for the second, interactive sign-in step.
     */
    public LiveData<SignInAccount> requestAccountInfo(Activity mainActivity, boolean signInIfNeeded) {
        MutableLiveData<SignInAccount> result = new MutableLiveData<>();
        final WeakReference<Activity> activityRef = new WeakReference<>(mainActivity);
        FindProviders.getAccountProvider(mainActivity).signIn(mainActivity, new IAccountProvider.SignInCallback() {
            @Override
            public void onSignInSuccess(SignInAccount signInAccount) {
                // With signInIfNeeded false, the first account result is posted as it is, whether
                // logged in or not.
                if (!signInIfNeeded) {
                    result.postValue(signInAccount);
                    return;
                }
                if (signInAccount.isLogin) {
                    result.postValue(signInAccount);
                    return;
                }

                // If the activity was collected, is finishing or is destroyed, nothing is posted
                // and the returned LiveData never gets a value.
                Activity activity = activityRef.get();
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }

                // Starts the interactive sign-in and posts whatever account it returns.
                FindProviders.getAccountProvider(mainActivity).requestSignIn(activity, new IAccountProvider.SignInResultCallback() {
                    @Override
                    public void onSignInResult(SignInAccount signInAccount) {
                        result.postValue(signInAccount);
                    }
                });
            }
        });
        return result;
    }

    /**
     * Uses the same key that enableFindFunction writes as true; postPageStatus branches on this
     * value before it checks login.
     */
    public boolean isFindFunctionEnabled() {
        return KvUtil.getBoolean("", "pref_key_find_function", true);
    }

    @Override
    public void onCleared() {
        super.onCleared();

        // Both the location request and the switch listener refer to this instance, and both are
        // released here when the ViewModel is cleared.
        stopLocation();
        FindSwitchApi.unregisterListener(FindMyPhoneApplication.getInstance(), this);
    }

    public void setFlag(boolean flag) {
        flagLiveData.postValue(flag);
    }

    @MainThread
    public void setIntentExtras(Bundle bundle) {
        LogUtil2.logDebug(TAG, "setIntentExtras:" + bundle);
        intentExtras.setData(bundle);
    }

    /**
     * setFindFunctionState uses setValue, which LiveData allows only on the main thread. This
     * method therefore posts the update there, so the switch callback can call it from any thread.
     */
    public void updateFindFunctionState(boolean isOpen) {
        Scheduler2.postMain(() -> setFindFunctionState(isOpen));
    }

    public void enableFindFunction() {
        KvUtil.putBoolean("", "pref_key_find_function", true, true);
    }

    public void startLocation() {
        // Starts as true, so if the permission check throws, the warning is logged and the
        // location request still goes out.
        boolean locationPermission = true;
        try {
            locationPermission = PermissionChecker.hasLocationPermission(FindMyPhoneApplication.getInstance());
        } catch (Exception e) {
            LogUtil2.logWarn(TAG, "startLocation e:" + e);
        }

        LogUtil2.logDebug(TAG, "startLocation locationPermission:" + locationPermission);
        if (locationPermission) {
            // This instance is the callback, and stopLocation passes the same instance when it
            // stops the request.
            locationClient.requestLocation(new DeviceRequest(14), this);
        }
    }

    public void stopLocation() {
        locationClient.stopRequestLocation(this);
    }

    @Override
    public void onLocationResult(@NonNull LocationResult result) {

        AMapLocation location = result.getLocation();
        // A result without a location is ignored, and so is any fix whose error code is not 0.
        if (location == null) {
            return;
        }
        int errorCode = location.getErrorCode();
        LogUtil2.logDebug(TAG, "onReceiveLocation Latitude= " + location.getLatitude() + ",Longitude = " + location.getLongitude()
                + ",errorCode = " + errorCode);
        if (errorCode == 0) {
            // Drops a fix equal to the last one in both coordinates, so observers only see
            // changes; for example, two fixes in a row at 22.5, 113.9 produce one post. The
            // comparison is exact double equality, so any tiny difference counts as a move.
            if (lastLatLng != null) {
                if (lastLatLng.latitude == location.getLatitude() &&
                        lastLatLng.longitude == location.getLongitude()) {
                    return;
                }
            }

            // lastLatLng is updated before posting, so the next callback compares against this fix
            // even if the post has not been delivered yet.
            lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            locationLiveData.postValue(lastLatLng);
        }
    }

    @Override
    public void onStateChanged(SwitchState oldState, SwitchState newState, SwitchExtraData extraData) {
        LogUtil2.logDebug(TAG, "onSwitchStateChangedASync oldState:"
                + oldState + " newState:" + newState);

        // Only ON to OFF and OFF to ON act. Any other pair of states, including a repeat of the
        // same state, leaves findFunctionState unchanged.
        if (oldState == SwitchState.ON && newState == SwitchState.OFF) {
            updateFindFunctionState(false);
        } else if (oldState == SwitchState.OFF && newState == SwitchState.ON) {
            LogUtil2.logDebug(TAG, "onOpenFindPhone " + extraData);
            updateFindFunctionState(true);
        }
    }

}
