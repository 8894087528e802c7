/*
 * Asks the server for the details of one thing. getThingDetail copies vendor id, product id,
 * serial number and device type from the given ThingInfo and adds this device's id as owner. It
 * then sends the body through DeviceApi with the token and package name. The parsed result body
 * comes back, or null when token loading signals failure or any step throws.
 */
package app.garrorel;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.galvetro.request.BaseRequest;

import com.coloros.findmyphone.net.oldbean.Result;
import com.oplus.common.utils.ClientIdUtils;
import com.oplus.findphone.client.device.ThingInfo;
import com.oplus.findphone.client.thing.bean.ThingGetDetialRespBean;

import find.log.LogUtil2;

import thing.ThingDetailBody;

import java.util.HashMap;

import net.garrobex.ServiceFactory;

import repository.DeviceApi;

import retrofit2.Response;

/**
 * 获取设备详情请求
 *
 */
public class ThingDetailRequest extends BaseRequest {
    /**
     * Serves as the log tag; it differs from the request name "thingDetail" returned below.
     */
    public String requestName = "ThingGetDetialRequest";

    @NonNull
    @Override
    public String getRequestName() {
        return "thingDetail";
    }

    @NonNull
    @Override
    public String getLogTag() {
        return requestName;
    }

    /**
     * 获取设备详情
     *
     * @return 设备详情接口回复
     */
    @WorkerThread
    public Result<ThingGetDetialRespBean> getThingDetail(ThingInfo thingInfo) {
        ThingDetailBody body = new ThingDetailBody();
        Response<Result<ThingGetDetialRespBean>> response;
        // response is assigned only inside the try, and every catch path returns, so it is always
        // set by the time body() is read at the end.
        try {
            if (loadToken()) {
                return null;
            }
            // A null thingInfo throws at the first getter below and lands in the catch, which also
            // yields null.
            body.setOwnerDeviceId(ClientIdUtils.getDeviceId2(getContext()));
            body.setVendorId(thingInfo.getVendorId());
            body.setProductId(thingInfo.getProductId());
            body.setSerialNumber(thingInfo.getSerialNumber());
            body.setDeviceType(thingInfo.getDeviceType());
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("token", getToken());
            paramMap.put("tokenPackage", getPackageName());
            DeviceApi deviceApi = ServiceFactory.createService(DeviceApi.class);
            response = deviceApi.getItemProductDetail(body, paramMap).execute();
            LogUtil2.logDebug(requestName, "getThingDetailInfo response = " + response);
        } catch (Exception e) {
            // Failures are logged at debug level and reduced to a null return, so callers cannot
            // tell a thrown exception from a token failure.
            LogUtil2.logDebug(requestName, "getThingDetailInfo e = " + e);
            return null;
        }
        // A non-2xx reply gives a null body here, so null also covers HTTP errors.
        return response.body();
    }
}
