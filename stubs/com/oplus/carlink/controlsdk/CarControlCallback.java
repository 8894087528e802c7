package com.oplus.carlink.controlsdk;

/*
 * Stand-in for the car control SDK's callback (com.oplus.carlink.controlsdk): result or error of a
 * call to the car control service.
 */
public interface CarControlCallback<T> {
    void onResult(T result);

    void onError(int errorCode, String errorMsg, String additionalInfo);
}
