/*
 * Exposes LocationHelper and LocPollerManager behind the ILocationProvider interface, registered
 * under a route path. Request and query both register a callback with LocationHelper.
 * refreshLocation stops continuous polling, release starts it, and init does nothing.
 */
package app.location;

import android.content.Context;

import androidx.annotation.NonNull;

import location.DeviceRequest;
import location.LocationResultCallback;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.coloros.findmyphone.location.interfaces.ILocationProvider;

@Route(path = "/find_location/api")
public class LocationProvider implements ILocationProvider {

    @Override
    public void init(Context context) {

    }

    @Override
    public void requestLocation(@NonNull DeviceRequest request,
                                @NonNull LocationResultCallback listener) {
        LocationHelper.getInstance().requestLocation(request, listener);
    }

    @Override
    public void queryLocation(@NonNull DeviceRequest request,
                              @NonNull LocationResultCallback listener) {
        // Goes through requestLocationSilently, which calls requestLocation unchanged.
        LocationHelper.getInstance().requestLocationSilently(request, listener);
    }

    @Override
    public void refreshLocation() { // 停止位置获取
        LocPollerManager.getInstance().stopPolling();
    }

    @Override
    public void release() { // 开始位置获取
        LocPollerManager.getInstance().startPolling();
    }

}
