/*
 * Routes an account verification result to the callback registered by begin and reports each
 * outcome to the trace manager. begin must run before the result arrives, because results whose
 * requestCode differs from the stored one are ignored. A matching result with the success code and
 * a non-empty ticket calls onVerifySuccess. Any other matching result goes to handleFailure, which
 * chooses between cancel and failure. The callback is cleared after the first matching result, so
 * a repeated result for the same request only logs a warning.
 */
package account.verify;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.common.account.VerifyResultData;
import com.coloros.findmyphone.api.interfaces.IAccountProvider;
import com.coloros.galvetro.trace.FindTraceManager;

import account.VerifyResultParams;
import find.log.LogUtil2;

public class AccountVerifyHandler extends VerifyResultHandler {

    /**
     * Shared by every instance and placed in front of each trace string, giving "new verify
     * requestCode=...".
     */
    public static String tracePrefix = "new verify";

    public IAccountProvider.VerifyCallback callback;

    public String requestCode;

    /**
     * Stores the pair that later results are matched against; calling it again replaces any
     * pending callback.
     */
    public void begin(IAccountProvider.VerifyCallback callback, String requestCode) {
        this.callback = callback;
        this.requestCode = requestCode;
    }

    /**
     * Uses the superclass single-argument constructor, which binds this handler to the main
     * looper.
     */
    public AccountVerifyHandler(Context context) {
        super(context);
    }

    @Override
    public void handleVerifyResult(VerifyResultData entity) {
        // Built before the null check so that a null result is still uploaded with the request
        // code it was waiting for.
        String trace = tracePrefix + " requestCode=" + requestCode;
        if (entity == null) {
            LogUtil2.logError("AccountVerifyHandler", "handleVerifyResult " + "entity is null");
            FindTraceManager.Companion.getInstance().upload(
                    VerifyResultParams.buildVerifyResultMap(trace, "entity is null"));
            return;
        }
        LogUtil2.logDebug("AccountVerifyHandler", "handleVerifyResult entity = " + entity.toString());
        // A null stored requestCode matches nothing, so results that arrive before begin are
        // dropped without a log.
        if (requestCode != null && requestCode.equals(entity.requestCode)) {
            if (null == callback) {
                LogUtil2.logWarn("AccountVerifyHandler", "handleVerifyResult verify fail, requestCode = "
                        + requestCode + ", entity = " + entity);
                return;
            }
            // Both conditions are needed: a success code with an empty or null ticket is handled
            // as a failure.
            if ("VERIFY_RESULT_CODE_SUCCESS".equals(entity.code) && !TextUtils.isEmpty(entity.ticket)) {
                LogUtil2.logDebug("AccountVerifyHandler", "handleVerifyResult verify success");
                callback.onVerifySuccess(entity.ticket);
                FindTraceManager.Companion.getInstance().upload(
                        VerifyResultParams.buildVerifyResultMap(trace, "success"));
            } else {
                handleFailure(entity);
            }
            // Cleared on both branches so that the callback fires at most once per begin.
            callback = null;
        }
    }

    /**
     * Expects a non-null callback: handleVerifyResult guarantees this, but any direct caller must
     * as well. The cancel branch uploads before notifying, and the failure branch notifies before
     * uploading.
     */
    public final void handleFailure(VerifyResultData entity) {
        String trace = tracePrefix + " requestCode=" + requestCode;
        if ("VERIFY_RESULT_CODE_CANCEL".equals(entity.code)) {
            LogUtil2.logDebug("AccountVerifyHandler", "handleVerifyResult verify cancel!");
            FindTraceManager.Companion.getInstance().upload(
                    VerifyResultParams.buildVerifyResultMap(trace, "cancel"));
            callback.onVerifyCancel();
        } else {
            // With code "E1" and msg "bad" this gives "verify fail, code = E1, errorMsg = bad",
            // which is used for both the log and the trace.
            String msgTmp = "verify fail, code = " + entity.code + ", errorMsg = " + entity.msg;
            LogUtil2.logDebug("AccountVerifyHandler", "handleVerifyResult " + msgTmp);
            callback.onVerifyFailure(entity.code, entity.msg);
            FindTraceManager.Companion.getInstance().upload(
                    VerifyResultParams.buildVerifyResultMap(trace, msgTmp));
        }
    }
}
