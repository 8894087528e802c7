/*
 * Keeps the signed-in account's display name and one device's emergency contact, and runs a
 * revoke-erase request whose outcome is delivered through a LiveData. Each request runs its
 * blocking network call inside a task handed to Scheduler2.postBackground. The two volatile fields
 * are written by those tasks and read through the getters. A caller that reads a getter right
 * after starting a request may still get the earlier value: an empty name or a null contact.
 */
package com.oplus.findphone.client.ViewModel;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.model2.QueryEmergencyContactResponse;
import app.net.request.DeviceRevokeEraseRequest;
import app.net.request.QueryEmergencyContactRequest;
import app.net.request.UserBaseInfoRequest;
import app.thread.Scheduler2;

import com.oplus.FindMyPhoneApplication;
import com.oplus.galvetro.model.bean.UserBaseInfoBean;

import find.log.LogUtil2;

public class DeviceOperationViewModel extends ViewModel {

    private static final String TAG = "DeviceOperationViewModel";

    /**
     * Written only by queryEmergencyContact. It stays null until the first query finishes.
     */
    public volatile QueryEmergencyContactResponse emergencyContact;
    /**
     * Starts as an empty string, so getAccountName never returns null. It keeps its previous value
     * when the response is null or both names in it are empty.
     */
    public volatile String accountName = "";

    /**
     * Blocking call. The account name is used first and the user name is the fallback; for
     * example, an empty account name with user name "u1" stores "u1". If the response is null, the
     * method returns early and the field is left unchanged.
     */
    private void loadUserBaseInfo(Context context) {
        UserBaseInfoRequest request = new UserBaseInfoRequest();
        UserBaseInfoBean responseDTO = request.getUserBaseInfo(context);
        if (responseDTO == null) {
            return;
        }
        String accountName = responseDTO.getAccountName();
        String userName = responseDTO.getUserName();
        if (!TextUtils.isEmpty(accountName)) {
            this.accountName = accountName;
            LogUtil2.logDebug(TAG, "reqUserBaseInfo run accountName not empty");
        } else if (!TextUtils.isEmpty(userName)) {
            this.accountName = userName;
            LogUtil2.logDebug(TAG, "reqUserBaseInfo run accountName is empty get from username");
        } else {
            LogUtil2.logDebug(TAG, "reqUserBaseInfo run accountName is empty and username is empty");
        }
    }

    private void queryEmergencyContact(String deviceId, int deviceType) {
        QueryEmergencyContactRequest request = new QueryEmergencyContactRequest();
        // Stores whatever the request returns, including null, so a failed query replaces a
        // contact loaded earlier.
        emergencyContact = request.queryEmergencyContact(deviceId, deviceType);
        LogUtil2.logDebug(TAG, "queryEmergencyContact resp:" + emergencyContact);
    }

    public String getAccountName() {
        return accountName;
    }

    public QueryEmergencyContactResponse getEmergencyContact() {
        return emergencyContact;
    }

    public void requestUserBaseInfo(Context context) {
        LogUtil2.logDebug(TAG, "reqUserBaseInfo");
        // Only the application context is captured by the queued task, so the task holds no
        // reference to the caller's own context.
        Context applicationContext = context.getApplicationContext();
        Scheduler2.postBackground(() -> loadUserBaseInfo(applicationContext));
    }

    public void requestEmergencyContact(String deviceId, int deviceType) {
        LogUtil2.logDebug(TAG, "requestEmailAndEmergency");
        Scheduler2.postBackground(() -> queryEmergencyContact(deviceId, deviceType));
    }

    /**
     * Blocks on the calling thread. It uses postValue rather than setValue, so it can be called
     * off the main thread, and observers receive the boolean request result.
     */
    public static void postDeviceInfo(String rawData, MutableLiveData<Boolean> liveData) {
        DeviceRevokeEraseRequest request = new DeviceRevokeEraseRequest();
        boolean result = request.requestRevokeErase(FindMyPhoneApplication.getAppContext(), rawData);
        liveData.postValue(result);
    }

    public LiveData<Boolean> queryDeviceInfoAsync(String deviceRawInfo) {
        // Creates a new LiveData for each call, so each caller observes only the result of its own
        // request.
        MutableLiveData<Boolean> deviceInfoListLiveData = new MutableLiveData<>();
        Scheduler2.postBackground(() -> postDeviceInfo(deviceRawInfo, deviceInfoListLiveData));
        return deviceInfoListLiveData;
    }
}
