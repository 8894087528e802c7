package ge;

import android.content.Context;
import android.text.TextUtils;

import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.basecommon.error.FindResult;
import com.oplus.FindMyPhoneApplication;
import com.oplus.galvetro.model.bean.FindResultBean;
import com.oplus.galvetro.model.bean.VerifyInfoBean;

import app.result.Result2;
import dordevan.DordeVanWrapper;
import find.log.LogUtil2;

/**
 * This phone's lock-screen password as a remote open checks it: the secure storage (RPMB) keeps the
 * password's type and its salted digest, and answers whether a password can be checked at all.
 */
public class LockScreenPwdHelper {
    private static final String TAG = "LockScreenPwdHelper";

    public static boolean isOsSupportVerify() {
        Result2<Boolean> support = FindRpmbApi.isSupportUnlockByLockScreenPwd(FindMyPhoneApplication.getAppContext());
        return Result2.isSuccess(support) && Boolean.TRUE.equals(support.getData());
    }

    /**
     * count is the lock password's type as the secure storage keeps it.
     */
    public static FindResultBean getCurrentType() {
        FindResultBean bean = new FindResultBean();
        Result2<Integer> type = FindRpmbApi.getLockScreenPasswordType(FindMyPhoneApplication.getAppContext());
        bean.count = type.getData() == null ? 0 : type.getData();
        if (Result2.isSuccess(type)) {
            bean.verifyResult = FindResult.SUCCESS;
        } else {
            bean.verifyResult = FindResult.ERROR_SYS_QUERY_LOCK_PWD.copy();
            bean.verifyResult.setSubErrMsg(type.getMessage());
        }
        return bean;
    }

    /**
     * Checks the password against the lock screen's; the storage gives an unlock cipher only for the right one.
     */
    public static VerifyInfoBean buildVerifyInfo(String lockScreenPwd, int lockPwdType) {
        Context context = FindMyPhoneApplication.getAppContext();
        VerifyInfoBean info = new VerifyInfoBean();
        String cipher = TextUtils.isEmpty(lockScreenPwd) ? null : DordeVanWrapper.verifyCredential(context, lockScreenPwd);
        info.verifyResult = TextUtils.isEmpty(cipher) ? FindResult.ERROR_SYS_VERIFY_LOCK_PWD.copy() : FindResult.SUCCESS;
        LogUtil2.logDebug(TAG, "buildVerifyInfo type:" + lockPwdType + ", result:" + info.verifyResult);
        return info;
    }
}
