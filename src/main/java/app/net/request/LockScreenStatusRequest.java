/*
 * Queries the server for a device's lock-screen status. It fills a params body with the account
 * token, the given iotId, the pin flag and the app package name. It then sends a blocking
 * DeviceApi call, passing the trace id as a "trackId" header, and turns the HTTP response into a
 * Result.
 */
package app.net.request;

import android.app.Application;

import androidx.annotation.WorkerThread;

import com.coloros.findmyphone.net.oldbean.Result;
import com.oplus.FindMyPhoneApplication;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

import app.net.bean.LockScreenStatusData;
import app.net.body.LockScreenStatusParams;
import find.log.LogUtil2;
import find.provider.FindProviders;
import net.garrobex.ServiceFactory;
import repository.DeviceApi;

/**
 * 锁屏状态请求类
 */
public class LockScreenStatusRequest extends BaseRequest {

    /**
     * 查询锁屏状态
     */
    @WorkerThread
    public Result<LockScreenStatusData> getLockScreenStatus(String iotId, String traceID, boolean pin) {
        // Any exception, from reading the token to the network call, is logged and ends in null,
        // so callers must handle null as well as an error Result.
        try {

            Application application = FindMyPhoneApplication.getInstance();

            LockScreenStatusParams lockScreenStatusParams = new LockScreenStatusParams();
            lockScreenStatusParams.token = FindProviders.getAccountProvider(application).getToken(application);
            lockScreenStatusParams.iotId = iotId;
            lockScreenStatusParams.pin = pin;
            lockScreenStatusParams.packageName = FindMyPhoneApplication.getInstance().getPackageName();

            HashMap<String, String> mapHead = new HashMap<>();
            mapHead.put("trackId", traceID);

            Call<Result<LockScreenStatusData>> call = ServiceFactory.createService(DeviceApi.class)
                    .getLockScreenStatus(lockScreenStatusParams,
                            mapHead);

            // execute() blocks the calling thread, which is why the method is marked for worker
            // threads.
            Response<Result<LockScreenStatusData>> response = call
                    .execute();
            LogUtil2.logDebug("GetLockScreenStatusRequest", "getLockScreenStatus result code:" + response.code() + ", message:" + response.message());
            if (response.isSuccessful()) {
                //请求成功
                return response.body();
            } else {
                // A non-2xx reply becomes a Result whose code is the HTTP status as a string, e.g.
                // status 404 gives "404", paired with the status message.
                return new Result<LockScreenStatusData>("" + response.code(), response.message());
            }
        } catch (Exception e) {
            LogUtil2.logError("GetLockScreenStatusRequest", "getLockScreenStatus error:" + e.getMessage());
            return null;
        }
    }
}
