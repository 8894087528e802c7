/*
 * Checks the find-phone open state for a device on a background thread and hands the returned
 * string to the caller through a new LiveData; the PasswordStateCallback passed to the request
 * only logs.
 */
package com.oplus.findphone.client.ViewModel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.galvetro.request.PasswordStateRequest;
import app.thread.Scheduler2;

public class GuideOpenViewModel extends ViewModel {
    private void checkPasswordState(Context context, String deviceId, MutableLiveData<String> openStatusLiveData) {
        String result = PasswordStateRequest.checkPasswordState(context, true, deviceId, new PasswordStateCallback(this));
        openStatusLiveData.postValue(result);
    }

    public LiveData<String> getOpenFindPhoneState(Context context, String deviceId) {
        Context applicationContext = context.getApplicationContext();
        MutableLiveData<String> openStatusLiveData = new MutableLiveData<>();
        // The lambda captures the application context rather than the caller's context, so the
        // background work does not keep a reference to an activity.
        Scheduler2.postBackground(() -> checkPasswordState(applicationContext, deviceId, openStatusLiveData));
        return openStatusLiveData;
    }
}
