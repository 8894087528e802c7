/*
 * Fetches the details of one user device from the server. After the base class loads a token, it
 * builds a request with the device id and type, the current night-mode code and a fixed map type.
 * It sends the token and package name as a header map and returns the parsed Result body.
 */
package app.net.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.coloros.findmyphone.net.oldbean.Result;
import com.oplus.find.instruct.dto.ThingDetail;
import com.oplus.findphone.client.http.req.SingleUserDeviceReq;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

import app.galvetro.request.BaseRequest;
import app.util2.SystemUtils;
import find.log.LogUtil2;
import net.garrobex.ServiceFactory;
import repository.DeviceApi;

/**
 * 查询单个用户设备
 */
public class SingleUserDeviceRequest extends BaseRequest {

    /**
     * The log tag is the same string used directly in the log calls below.
     */
    @NonNull
    @Override
    public String getRequestName() {
        return "SingleUserDeviceRequest";
    }

    @NonNull
    @Override
    public String getLogTag() {
        return "GetSingleUserDeviceRequest";
    }

    /**
     * 获取单个用户设备详情
     */
    @WorkerThread
    public Result<ThingDetail> getSingleUserDevice(Context context, String deviceId, int deviceType) {
        try {
            // loadToken returns true when the token is invalid; the method then returns null
            // without calling the server.
            boolean isInvalidToken = loadToken();
            if (isInvalidToken) {
                return null;
            }
            SingleUserDeviceReq singleUserDeviceReq = new SingleUserDeviceReq();
            singleUserDeviceReq.deviceId = deviceId;
            singleUserDeviceReq.deviceType = deviceType;
            singleUserDeviceReq.colorType = SystemUtils.getNightModeCode(context);
            // mapType is always sent as 3, whatever the caller passes.
            singleUserDeviceReq.mapType = 3;
            HashMap<String, String> map = new HashMap<>();
            map.put("token", getToken());
            map.put("tokenPackage", getPackageName());
            Call<Result<ThingDetail>> queryUserDeviceCall = ServiceFactory.createService(DeviceApi.class).getItemSingleUserDevice(singleUserDeviceReq, map);
            Response<Result<ThingDetail>> execute =
                    queryUserDeviceCall.execute();
            LogUtil2.logDebug("GetSingleUserDeviceRequest", "getSingleUserDevice result code:" + execute.code() + ", message:" + execute.message());
            // The body is returned whatever the HTTP status, so an unsuccessful response can yield
            // null rather than an error Result. Exceptions also give null.
            return execute.body();
        } catch (Exception e) {
            LogUtil2.logError("GetSingleUserDeviceRequest", "getSingleUserDevice e:" + e.getMessage());
            return null;
        }
    }
}
