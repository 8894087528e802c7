/*
 * Declares callback-based location calls: request and query take a non-null DeviceRequest and
 * deliver results through a LocationResultCallback rather than a return value. refresh and release
 * take no arguments.
 */
package com.coloros.findmyphone.location.interfaces;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.template.IProvider;

import location.DeviceRequest;
import location.LocationResultCallback;

/**
 * The location provider ("/find_location/api").
 */
public interface ILocationProvider extends IProvider {
    void requestLocation(@NonNull DeviceRequest request, @NonNull LocationResultCallback listener);

    void queryLocation(@NonNull DeviceRequest request, @NonNull LocationResultCallback listener);

    void refreshLocation();

    void release();
}
