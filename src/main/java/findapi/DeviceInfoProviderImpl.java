/*
 * Reads this phone's device id from secure storage (RPMB) on first use and caches it in a volatile
 * field. getDeviceId reads again whenever the cached value is null or empty.
 */
package findapi;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.coloros.findmyphone.api.interfaces.IDeviceInfoProvider;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;

/**
 * This phone's device id, which the secure storage (RPMB) holds; read once and kept until refreshed.
 */
@Route(path = "/find_api/deviceInfo")
public class DeviceInfoProviderImpl implements IDeviceInfoProvider {
    private volatile String deviceId;

    @Override
    public void init(Context context) {
    }

    @Override
    public void initDeviceInfo(Context context) {
        deviceId = FindRpmbApi.getDeviceId(context).getData();
    }

    @Override
    public String getDeviceId(Context context) {
        // A failed or empty read leaves the field empty, so the next call tries storage again
        // instead of keeping the failure.
        if (TextUtils.isEmpty(deviceId)) {
            initDeviceInfo(context);
        }
        return deviceId;
    }
}
