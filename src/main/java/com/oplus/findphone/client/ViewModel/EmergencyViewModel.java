/*
 * Loads the emergency contact for a device detail into emergencyLiveData through a task queued
 * with Scheduler2.postBackground, and offers a blocking upload of a notify phone number.
 * getEmergencyEmail reads the last contact posted and returns "" until one arrives.
 */
package com.oplus.findphone.client.ViewModel;

import androidx.annotation.WorkerThread;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.model2.QueryEmergencyContactResponse;
import app.net.request.QueryEmergencyContactRequest;
import app.net.request.UploadCustomPhoneNumberRequest;
import app.thread.Scheduler2;

import com.oplus.findphone.client.device.DeviceDetail;

import find.log.LogUtil2;

import kotlin.Pair;

public class EmergencyViewModel extends ViewModel {


    private static final String TAG = "EmergencyViewModel";
    public final MutableLiveData<QueryEmergencyContactResponse> emergencyLiveData = new MutableLiveData<>();


    /**
     * Blocking query keyed by the detail's device id and type. A null response is skipped, so a
     * contact posted earlier stays visible.
     */
    private void queryEmergencyContact(DeviceDetail deviceDetial) {
        QueryEmergencyContactRequest request = new QueryEmergencyContactRequest();
        QueryEmergencyContactResponse queryEmergencyContactResponse = request.queryEmergencyContact(deviceDetial.deviceId, deviceDetial.deviceType);
        LogUtil2.logDebug(TAG, "queryEmergencyContact resp:" + queryEmergencyContactResponse);
        if (queryEmergencyContactResponse == null) {
            return;
        }
        emergencyLiveData.postValue(queryEmergencyContactResponse);
    }

    @WorkerThread
    public Pair<Integer, String> uploadNotifyPhoneNumber(String karKey, String notifyNumber, int userType) {
        UploadCustomPhoneNumberRequest request = new UploadCustomPhoneNumberRequest();
        Pair<Integer, String> resp = request.uploadCustomPhoneNumber(karKey, notifyNumber, userType);
        LogUtil2.logDebug(TAG, "UploadNotifyPhoneNumber resp:" + resp);
        return resp;
    }

    public String getEmergencyEmail() {
        // Falls back to "" while no contact has been posted. The value comes from the email field
        // of the posted response.
        return emergencyLiveData.getValue() != null ? emergencyLiveData.getValue().email : "";
    }

    public MutableLiveData<QueryEmergencyContactResponse> getEmergencyLiveData() {
        return emergencyLiveData;
    }

    public void requestEmailAndEmergency(DeviceDetail deviceDetial) {
        // The null check happens before queueing, because the queued query reads fields of the
        // detail.
        if (deviceDetial == null) {
            LogUtil2.logError(TAG, "requestEmailAndEmergency error, deviceDetial is null.");
            return;
        }
        Scheduler2.postBackground(() -> queryEmergencyContact(deviceDetial));
    }
}
