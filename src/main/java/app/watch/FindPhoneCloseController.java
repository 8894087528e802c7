/*
 * Closes the find-phone switch after the signed-in user re-verifies their account.
 * startRevocationClose checks login and calls verifyAccountPassword, which asks the account
 * provider to verify; a successful verification passes its ticket to reallyRevocationClose. That
 * method builds a SwitchCloseEntity through buildSwitchCloseEntity and hands it to
 * FindSwitchOperateHelper. Cancel, failure, build errors and the helper's result all end at the
 * ResultCallback stored by setCallback, so set it before starting or those outcomes are dropped.
 */
package app.watch;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.lifecycle.LifecycleOwner;

import com.coloros.findmyphone.api.interfaces.IAccountProvider;
import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.basecommon.error.FindResult;
import com.coloros.galvetro.findswitch.api.entity.SwitchCloseEntity;
import com.coloros.galvetro.findswitch.api.entity.UserDeviceClose;

import tracking.TrackIds;

import find.helper.FindSwitchOperateHelper;

import app.result.Result2;

import app.util2.ToastUtil;

import find.log.LogUtil2;

import trace.report.TraceReporter;

import find.provider.FindProviders;

/*
    查找手机关闭（撤销认证关闭）
 */
public class FindPhoneCloseController {

    private static final String TAG = "FindPhoneBackgroundCloseController";

    public LifecycleOwner lifecycleOwner;

    public Context context;

    /**
     * Nullable; every notification checks it first, so with no callback set the results are only
     * logged or traced.
     */
    public ResultCallback callback;

    public interface ResultCallback {
        void onResult(FindResult findResult);
    }

    public FindPhoneCloseController(@NonNull Context context, LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * 把撤销用户授权的结果向外告知
     */
    private void onFindPhoneResult(FindResult result, int type) {
        // The helper reports a type alongside the result; it is ignored and only the result goes
        // on to notifyResult.
        notifyResult(result);
    }

    /**
     * 最终告知结果 FindPhoneBackgroundCloseController
     */
    public final void notifyResult(FindResult findResult) {
        LogUtil2.logDebug(TAG,"reallyRevocationCloseFindPhone findResult:" + findResult);
        if(callback != null){
            callback.onResult(findResult);
        }
    }

    public void startRevocationClose(String source, String trackId) {
        LogUtil2.logDebug(TAG,"revocationCloseFindPhone scene:" + source +
                ", trackId:" + trackId);
        // With no logged-in account this returns without calling the callback, so the caller hears
        // nothing back.
        if(!FindProviders.getAccountProvider(context).isLogin(context)){
            return;
        }
        verifyAccountPassword(context,source,trackId);
    }

    /**
     * 引起账户的验证。
     */
    @UiThread
    public final void verifyAccountPassword(Context context,
                                            String source,
                                            String trackId) {
        // Guards the controller's own context field, while the account provider and the toast
        // below receive the context parameter.
        if (this.context == null) {
            LogUtil2.logError(TAG,"verifyAccountPasswordToRevocationClose mContext is null");
            return;
        }
        LogUtil2.logDebug(TAG,"verifyAccountPasswordToRevocationClose");
        TraceReporter.reportTrace(
                TrackIds.buildTurnOnClick("0",
                        source,
                        trackId, ""
                )
        );
        // The anonymous VerifyCallback routes the provider's verdict: cancel and failure go
        // straight to the callback (bypassing notifyResult's log), success continues to
        // reallyRevocationClose.
        FindProviders.getAccountProvider(context).bindAccount(context,
                false,
                false,
                "5200",
                new IAccountProvider.VerifyCallback() {

                    @Override
                    public void onVerifyCancel() {
                        LogUtil2.logDebug(TAG,"verifyAccountPasswordToRevocationClose onVerifyCancel!");
                        if (callback != null) {
                            callback.onResult(FindResult.ERROR_ACCOUNT_VERIFY_CANCEL);
                        }
                        TraceReporter.reportCommandResult("onVerifyCancel ",
                                FindResult.ERROR_ACCOUNT_VERIFY_CANCEL,
                                source,
                                trackId);
                    }

                    @Override
                    public void onVerifyFailure(String code, String msg) {
                        if(!TextUtils.isEmpty(msg)){
                            ToastUtil.showShortToast(context,msg);
                        }
                        if (callback != null) {
                            // Sub code and message are set on the object returned by copy(), not
                            // on the ERROR_ACCOUNT_VERIFY_FAIL constant itself.
                            FindResult findAccountVerifyFail = FindResult.ERROR_ACCOUNT_VERIFY_FAIL.copy();
                            try {
                                // A non-numeric or null code, e.g. "abc", makes parseInt throw;
                                // this is logged and the sub code stays unset, but the message is
                                // still attached.
                                findAccountVerifyFail.setSubErrCode(Integer.parseInt(code));
                            } catch (Exception e) {
                                LogUtil2.logDebug(TAG,"verifyAccountPasswordToRevocationClose onVerifyFail! "
                                        + "error:" + e.getMessage());
                            }
                            findAccountVerifyFail.setSubErrMsg(msg);
                            callback.onResult(findAccountVerifyFail);
                        }
                        // Traced whether or not a callback is set.
                        TraceReporter.reportCommandResult("onVerifyFail " + msg,
                                FindResult.ERROR_ACCOUNT_VERIFY_FAIL,
                                source,
                                trackId);
                    }

                    @Override
                    public void onVerifySuccess(String ticketNo) {
                        reallyRevocationClose(ticketNo,source,trackId);
                    }
                }
        );
    }

    /**
     *  ticketNo代表授权的票据
     */
    public final void reallyRevocationClose(String ticketNo,
                                            String source,
                                            String trackId) {
        LogUtil2.logDebug(TAG,"reallyRevocationCloseFindPhone ticketNo = " + ticketNo);
        Result2<SwitchCloseEntity> result = buildSwitchCloseEntity(ticketNo,source,trackId);
        // A build failure becomes a FindResult with the same code and message, and the helper is
        // never called.
        if(Result2.isFailure(result)){
            notifyResult(new FindResult(result.getCode(),result.getMessage()));
            return;
        }
        SwitchCloseEntity switchEntity = result.getData();
        // The helper reports back through onFindPhoneResult, which forwards to notifyResult.
        FindSwitchOperateHelper
                .handleCloseFindSwitch(context, switchEntity, this::onFindPhoneResult);
    }

    @NonNull
    public final Result2<SwitchCloseEntity> buildSwitchCloseEntity(String ticketNo,
                                                                   String source,
                                                                   String trackId) {
        SwitchCloseEntity entity = new SwitchCloseEntity();
        //添加 traceid
        entity.setTraceId(trackId);
        Result2<UserDeviceClose> userDeviceCloseResult = null;
        // Only the sources "revocation" and "function_close" create a UserDeviceClose; any other
        // source, including null, leaves the result null and yields ERROR_COMMON, e.g. "settings".
        if("revocation".equals(source)
                || "function_close".equals(source)){
            userDeviceCloseResult = UserDeviceClose.createByDefault(context, context.getPackageName(),
                    ticketNo, true);
        }
        if(userDeviceCloseResult == null){
            FindResult commonError = FindResult.ERROR_COMMON;
            return Result2.failure(new FindError( commonError.getErrCode(),
                    commonError.getErrMsg()));
        }
        if(Result2.isFailure(userDeviceCloseResult)){
            return Result2.failure(
                    new FindError(userDeviceCloseResult.getCode(),
                            userDeviceCloseResult.getMessage()));
        }
        // The entity is filled in only after a successful UserDeviceClose, so failures never
        // return a partial entity.
        entity.setUserDeviceClose(userDeviceCloseResult.getData());
        entity.setFromPackage(context.getPackageName());
        entity.setScene(source);
        return Result2.success(entity);
    }

    /**
     * The verify callbacks read this field when they fire, so replacing it mid-verification
     * redirects the pending result.
     */
    public void setCallback(ResultCallback resultCallback){
        this.callback = resultCallback;
    }
}
