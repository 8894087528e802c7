/*
 * Persists or clears the phone's join result by calling methods on the FindProvider content
 * provider through ProviderUtils.callProvider. store copies six key fields of the JoinResult into
 * a Bundle, calls saveJoinData and treats a null reply or non-zero retCode as fatal. clear calls
 * clearJoinData and only logs failures. The constructor's consumer is notified only after a
 * successful save.
 */
package app.galvetro;

import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;

import com.heytap.finding.ownercore.join.JoinResult;
import com.heytap.finding.ownercore.join.PhoneJoinRepository;
import com.oplus.FindMyPhoneApplication;
import com.oplus.common.utils.ProviderUtils;

import find.log.LogUtil2;

import java.util.function.Consumer;

/**
 * 通过FindProvider存储
 */
public class FindPhoneJoinRepository extends PhoneJoinRepository {
    private Consumer<JoinResult> consumer;

    @Override
    public void clear() {
        Uri uri = Uri.parse("content://com.oplus.galvetro.FindProvider");
        if (uri == null) {
            LogUtil2.logError("FindPhoneJoinRepository", "clear uri is null");
            return;
        }

        BaseBundle invoke = ProviderUtils.callProvider(FindMyPhoneApplication.getInstance(), uri, "clearJoinData", null, null);
        if (invoke == null) {
            LogUtil2.logError("FindPhoneJoinRepository", "clear ret is null");
            return;
        }

        // Bundle.getInt returns 0 when the key is absent, so a reply without retCode counts as
        // success, here and in store.
        int retCode = invoke.getInt("retCode");
        LogUtil2.logDebug("FindPhoneJoinRepository", "clear errCode:" + retCode);
        if (retCode != 0) {
            LogUtil2.logError("FindPhoneJoinRepository", "clear errcode:" + retCode);
        }
    }

    @Override
    public void store(JoinResult result) {
        Uri uri = Uri.parse("content://com.oplus.galvetro.FindProvider");
        if (uri == null) {
            LogUtil2.logError("FindPhoneJoinRepository", "store uri is null");
            throw new RuntimeException("find store error: uri is null");
        }

        LogUtil2.logDebug("FindPhoneJoinRepository", result.getDetail());
        Bundle bundle = new Bundle();
        // These are the same six keys FindJoinObserver puts in its success bundle; the fast and
        // slow rotation keys come from getRotationKey(true) and getRotationKey(false).
        bundle.putString("keyRotationKeyFast", result.getRotationKey(true));
        bundle.putString("keyRotationKeySlow", result.getRotationKey(false));
        bundle.putString("keyJoinTime", result.getJoinTime());
        bundle.putString("keyK0", result.getK0());
        bundle.putString("keyP0", result.getP_0());
        bundle.putInt("keyAgreementStrategy", result.getKeyAgreementStrategy());

        // Unlike clear, store throws RuntimeException on a null reply or a non-zero retCode, so
        // the exception reaches the caller and the consumer is skipped.
        BaseBundle invoke = ProviderUtils.callProvider(FindMyPhoneApplication.getInstance(), uri, "saveJoinData", null, bundle);
        if (invoke == null) {
            LogUtil2.logError("FindPhoneJoinRepository", "store ret is null");
            throw new RuntimeException("find store error: ret is null");
        }

        int retCode = invoke.getInt("retCode");
        if (retCode != 0) {
            LogUtil2.logError("FindPhoneJoinRepository", "store errCode:" + retCode);
            throw new RuntimeException("find store error code:" + retCode);
        }

        LogUtil2.logInfo("FindPhoneJoinRepository", "store joinTime:" + result.getJoinTime());
        if (this.consumer != null) {
            this.consumer.accept(result);
        }
    }

    public FindPhoneJoinRepository(Consumer<JoinResult> join) {
        this.consumer = join;
    }
}
