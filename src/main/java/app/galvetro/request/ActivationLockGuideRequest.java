/*
 * Fetches the activation-lock guide and turns it into a question group for display. buildReqBody
 * gathers the language, SSO id, device id and account name, and fetch sends that body in one
 * blocking service call. On a successful result, fetch caches the two raw guide strings under the
 * request language, then parses them into a QuestionGroupBean. Every failure path returns null,
 * including a stopped context check, an HTTP error, an unsuccessful result, a missing body and any
 * exception.
 */
package app.galvetro.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.galvetro.api.GalveTroService;
import questions.cache.QuestionInfoCacheUtils;
import com.coloros.findmyphone.net.oldbean.Result;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oplus.common.utils.ClientIdUtils;
import com.oplus.galvetro.boot.QuestionBean;
import com.oplus.galvetro.model.bean.ActivationLockGuideRespBean;
import com.oplus.galvetro.model.bean.QuestionGroupBean;
import com.oplus.galvetro.model.reqbodybean.ActivationLockGuideReqBody;
import find.log.LogUtil2;
import net.garrobex.ServiceFactory;
import app.result.Result2;
import retrofit2.Response;
import app.util2.LanguageUtils;

import java.util.List;

public class ActivationLockGuideRequest extends BaseRequest {
    @NonNull
    @Override
    public String getRequestName() {
        return "ActivationLockGuide";
    }

    @NonNull
    @Override
    public String getLogTag() {
        return "ActivationLockGuideRequest";
    }

    public final ActivationLockGuideReqBody buildReqBody(Context context) {
        ActivationLockGuideReqBody reqBody = new ActivationLockGuideReqBody();
        reqBody.language = LanguageUtils.getTargetLanguage();

        // A failed SSO id lookup is only logged; the body is still filled with whatever data the
        // failed result carries, and the account name below is handled the same way.
        Result2 resultRpmb = FindRpmbApi.getSSOID(context);
        if (Result2.isFailure(resultRpmb))
            LogUtil2.logError("ActivationLockGuideRequest", "getActivationLockGuideReqBody getSSOID failed: " + resultRpmb.getMessage());
        reqBody.ssoid = (String) resultRpmb.getData();
        reqBody.deviceId = ClientIdUtils.getDeviceId2(context);

        Result2 resultAccount = FindRpmbApi.getAccountName(context);
        if (Result2.isFailure(resultAccount))
            LogUtil2.logError("ActivationLockGuideRequest", "getActivationLockGuideReqBody getAccountName failed: " + resultAccount.getMessage());
        reqBody.accountName = (String) resultAccount.getData();

        return reqBody;
    }

    @WorkerThread
    @Nullable
    public QuestionGroupBean fetch() {
        LogUtil2.logDebug("ActivationLockGuideRequest", "request.");

        // When checkContext() reports true, fetch stops before the body is built or any call is
        // made.
        if (checkContext())
            return null;

        ActivationLockGuideReqBody reqBody = buildReqBody(getContext());

        try {
            GalveTroService galveTroService = ServiceFactory.createService(GalveTroService.class);
            // execute() blocks until the server answers, which is why fetch is marked for a worker
            // thread.
            Response<Result<ActivationLockGuideRespBean>> response = galveTroService.getActivationLockGuide(reqBody).execute();
            LogUtil2.logInfo("ActivationLockGuideRequest", "response.code = " + response.code());
            // A non-2xx status or an empty body ends here with null, before anything is cached.
            if (!response.isSuccessful() || response.body() == null)
                return null;
            Result<ActivationLockGuideRespBean> result = response.body();
            LogUtil2.logInfo("ActivationLockGuideRequest", "result.code = " + result.getCode());
            if (result.isSuccess() && result.getData() != null) {
                ActivationLockGuideRespBean locationDetail = result.getData();

                // The raw JSON strings are cached before parsing, so the cache is written even if
                // parsing below throws. The second key stores appleAccountGuideContent unchanged.
                QuestionInfoCacheUtils.saveQuestionInfo(reqBody.language, "findAccount", locationDetail.findAccountGuideContent);
                QuestionInfoCacheUtils.saveQuestionInfo(reqBody.language, "appealAccount",     locationDetail.appleAccountGuideContent);

                Gson gson = new Gson();
                QuestionGroupBean questionGroupBean = new QuestionGroupBean();
                // The anonymous TypeToken subclass keeps the generic type List<QuestionBean> for
                // Gson. Malformed JSON throws here and is caught below, so fetch returns null.
                questionGroupBean.questions         = gson.fromJson(locationDetail.findAccountGuideContent,     new TypeToken<List<QuestionBean>>() {}.getType());
                questionGroupBean.extraQuestions    = gson.fromJson(locationDetail.appleAccountGuideContent,    new TypeToken<List<QuestionBean>>() {}.getType());
                questionGroupBean.expanded          = locationDetail.displayMessage;
                questionGroupBean.title             = locationDetail.message;

                return questionGroupBean;
            }
        }
        catch (Exception e) {
            // Exceptions end up at the same null return as an unsuccessful result code.
            LogUtil2.logError("ActivationLockGuideRequest", "request error:" + e.getMessage());
        }

        return null;
    }
}
