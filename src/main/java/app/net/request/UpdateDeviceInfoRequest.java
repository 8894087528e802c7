/*
 * Sends a new device name to the server and returns the name-audit data from its reply. It first
 * checks the token through the base class, then rejects an empty device id or name. Next it builds
 * the update body, passes the token and package name as a header map and makes a blocking call.
 * Only a non-null successful Result yields data; every other outcome, including exceptions, ends
 * in null.
 */
package app.net.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.coloros.findmyphone.net.oldbean.Result;
import com.oplus.findphone.client.device.NameAuditResultData;
import com.oplus.findphone.client.http.req.UpdateDeviceInfoReq;

import java.util.HashMap;

import retrofit2.Call;

import app.galvetro.request.BaseRequest;
import find.log.LogUtil2;
import net.garrobex.ServiceFactory;
import repository.DeviceApi;

/**
 * 更新设备信息
 */
public class UpdateDeviceInfoRequest extends BaseRequest {

    @NonNull
    @Override
    public String getRequestName() {
        return "UpdateThingInfoRequest";
    }

    /**
     * The tag is the same string SingleUserDeviceRequest uses, so log lines from both requests
     * share one tag.
     */
    @NonNull
    @Override
    public String getLogTag() {
        return "GetSingleUserDeviceRequest";
    }

    /**
     * 更新设备信息
     */
    @WorkerThread
    public NameAuditResultData updateDeviceInfo(String deviceId, int deviceType, String deviceName) {
        try {
            boolean isInvalidToken = loadToken();
            if (isInvalidToken) {
                //失败判断
                LogUtil2.logDebug("GetSingleUserDeviceRequest", "updateDeviceInfo  isInvalidToken ==null");
                return null;
            }
            // TextUtils.isEmpty treats null and an empty string alike, so either value stops the
            // request before any network call.
            if (TextUtils.isEmpty(deviceId)) {
                LogUtil2.logDebug("GetSingleUserDeviceRequest", "updateDeviceInfo  deviceId ==null");
                return null;
            }
            if (TextUtils.isEmpty(deviceName)) {
                LogUtil2.logDebug("GetSingleUserDeviceRequest", "updateDeviceInfo  deviceName ==null");
                return null;
            }

            UpdateDeviceInfoReq updateDeviceInfoReq = new UpdateDeviceInfoReq();
            updateDeviceInfoReq.deviceId = deviceId;
            updateDeviceInfoReq.deviceType = deviceType;
            updateDeviceInfoReq.deviceName = deviceName;
            HashMap<String, String> map = new HashMap<>();
            map.put("token", getToken());
            map.put("tokenPackage", getPackageName());
            Call<Result<NameAuditResultData>> queryUserDeviceCall = ServiceFactory.createService(DeviceApi.class).updateDeviceInfo(updateDeviceInfoReq, map);
            // body() is read without checking the HTTP status; an unsuccessful response gives a
            // null body, which falls through to the null return.
            Result<NameAuditResultData> result = queryUserDeviceCall.execute().body();
            if (result != null && result.isSuccess()) {
                return result.getData();
            }
        } catch (Exception e) {
            LogUtil2.logError("GetSingleUserDeviceRequest", "updateDeviceInfo e:" + e.getMessage());
        }
        // Reached on a failed Result, a null body or a caught exception.
        return null;
    }
}
