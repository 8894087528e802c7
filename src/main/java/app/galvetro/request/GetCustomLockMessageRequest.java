/*
 * Fetches the custom lock message for this device and reports how the call went. fetch builds the
 * body from the SSO id, device id, device type and language, then runs one blocking service call.
 * It returns a pair of a status and the response bean. The bean is non-null only with SUCCESS, and
 * every error path sets a sub code on a copied status first.
 */
package app.galvetro.request;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.galvetro.api.GalveTroService;
import com.coloros.galvetro.basecommon.error.FindResult;
import com.coloros.findmyphone.net.oldbean.Result;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.oplus.common.utils.ClientIdUtils;
import com.oplus.galvetro.model.bean.GetCustomLockMessageRespBean;
import com.oplus.galvetro.model.reqbodybean.GetCustomLockMessageReqBody;
import find.log.LogUtil2;
import net.garrobex.ServiceFactory;
import app.result.Result2;
import retrofit2.Response;
import app.util2.LanguageUtils;
import app.util2.SystemUtils;

public class GetCustomLockMessageRequest extends BaseRequest {
    @NonNull
    @Override
    public String getRequestName() {
        return "GetCustomLockMessage";
    }

    @NonNull
    @Override
    public String getLogTag() {
        return "GetCustomLockMessageRequest";
    }

    public final GetCustomLockMessageReqBody buildReqBody() {
        final Context context = getContext();

        GetCustomLockMessageReqBody reqBody = new GetCustomLockMessageReqBody();
        Result2 result = FindRpmbApi.getSSOID(context);
        // A failed SSO id lookup is only logged, and the request still goes out with the failed
        // result's data.
        if (Result2.isFailure(result))
            LogUtil2.logError("GetCustomLockMessageRequest", "getCustomLockMessageReqBody getSSOID failed: " + result.getMessage());
        reqBody.ssoid = (String) result.getData();
        reqBody.deviceId = ClientIdUtils.getDeviceId2(context);
        // Tablets are sent as type 3 and every other device as 2.
        reqBody.deviceType = SystemUtils.isTablet() ? 3 : 2;
        reqBody.language = LanguageUtils.getTargetLanguage();

        return reqBody;
    }

    @WorkerThread
    public Pair<FindResult, GetCustomLockMessageRespBean> fetch() {
        LogUtil2.logDebug(getLogTag(), "request.");

        if (checkContext())
            return new Pair<>(FindResult.ERROR_PARAM_INVALID_CONTEXT.copy(), null);

        GetCustomLockMessageReqBody reqBody = buildReqBody();

        try {
            GalveTroService galveTroService = ServiceFactory.createService(GalveTroService.class);
            Response<Result<GetCustomLockMessageRespBean>> response = galveTroService.getCustomLockMessage(reqBody).execute();
            LogUtil2.logInfo(getLogTag(), getRequestName() + " response.code = " + response.code());
            // Example: a 503 reply gives ERROR_HTTP with sub code 503 and no bean.
            if (!response.isSuccessful() || response.body() == null) {
                FindResult findResult = FindResult.ERROR_HTTP.copy();
                findResult.setSubErrCode(response.code());
                return new Pair<>(findResult, null);
            }
            Result<GetCustomLockMessageRespBean> result = response.body();
            LogUtil2.logInfo(getLogTag(), getRequestName() + " result.code = " + result.getCode());
            GetCustomLockMessageRespBean data = result.getData();
            if (result.isSuccess() && data != null)
                return new Pair<>(FindResult.SUCCESS.copy(), data);
            else {
                FindResult findResult = FindResult.ERROR_SERVER.copy();
                try {
                    // A numeric code such as "1001" becomes sub code 1001. A non-numeric or null
                    // code makes parseInt throw, and -1 is stored instead.
                    findResult.setSubErrCode(Integer.parseInt(result.getCode()));
                }
                catch (Exception e) {
                    findResult.setSubErrCode(-1);
                }
                findResult.setSubErrMsg(result.getCodeMsg());
                return new Pair<>(findResult, null);
            }
        }
        catch (Exception e) {
            String msg = getRequestName() + " happen an e:" + e.getMessage();
            LogUtil2.logError(getLogTag(), msg);
            // Any exception, including network failure, gives ERROR_COMMON with sub code -1 and
            // the logged message as the sub message.
            FindResult findResult = FindResult.ERROR_COMMON.copy();
            findResult.setSubErrCode(-1);
            findResult.setSubErrMsg(msg);
            return new Pair<>(findResult, null);
        }
    }
}
