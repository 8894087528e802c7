/*
 * Fetches the current user's list of things from the server with a blocking Retrofit call through
 * DeviceApi. queryUserThingList first loads the token held by BaseRequest. It then builds a
 * request body from this device's id, the caller's filters and the context's night-mode code, and
 * passes the token and package name as extra parameters. The method returns the server's result
 * object as received, or null if token loading signals failure or anything throws.
 */
package app.garrorel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.galvetro.request.BaseRequest;
import app.util2.SystemUtils;

import com.coloros.findmyphone.net.oldbean.Result;
import com.oplus.common.utils.ClientIdUtils;
import com.oplus.findphone.client.thing.bean.ThingListItemResult;
import com.oplus.findphone.client.thing.bean.ThingListReqBody;

import java.util.HashMap;

import find.log.LogUtil2;

import net.garrobex.ServiceFactory;

import repository.DeviceApi;

import retrofit2.Response;

/**
 * 获取用户下所有的设备信息
 *
 */

public class GetUserThingListRequest extends BaseRequest {

    @NonNull
    @Override
    public String getRequestName() {
        return "getUserThingList";
    }

    @NonNull
    @Override
    public String getLogTag() {
        return "GetUserThingListRequest";
    }

    /**
     * 访问服务端，查询设备列表信息
     */
    @WorkerThread
    public Result<ThingListItemResult> queryUserThingList(
            Context context, Integer itemType, boolean firstCall, boolean onlyBindingItems) {
        try {
            // A true result from loadToken aborts before any body is built; the sibling requests
            // report this case as an empty token.
            if (loadToken()) {
                return null;
            }

            final ThingListReqBody body = new ThingListReqBody();
            body.ownerDeviceId = ClientIdUtils.getDeviceId2(context);
            body.itemType = itemType;
            // colorType is filled from the current night-mode code of the given context, so the
            // same query can differ between light and dark mode.
            body.colorType = SystemUtils.getNightModeCode(context);
            body.firstCall = firstCall;
            body.onlyBindingItems = onlyBindingItems;

            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("token", getToken());
            paramMap.put("tokenPackage", getPackageName());

            DeviceApi deviceApi = ServiceFactory.createService(DeviceApi.class);
            // execute() runs the call synchronously on the calling thread, which is why the method
            // is marked @WorkerThread.
            Response<Result<ThingListItemResult>> response = deviceApi.getItemUserDevices(body, paramMap).execute();
            LogUtil2.logDebug(getLogTag(), "getUserThingList result code:" + response.code()
                + ", message:" + response.message());
            // The HTTP status is only logged; for a non-2xx reply Retrofit's body() is null, so
            // callers see the same null as for an exception.
            return response.body();
        } catch (Exception e) {
            LogUtil2.logError(getLogTag(), "getUserThingList e:" + e.getMessage());
        }
        return null;
    }
}
