/*
 * Builds the join intent for adding this phone. It fills identity, key and trace fields from the
 * application, the account provider and a preset backend key. It also attaches a
 * FindPhoneJoinRepository that stores the result and then passes it to joinConsumer.
 */
package app.galvetro;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.finding.cryptography.CryptoException;
import com.heytap.finding.cryptography.CryptoSample;
import com.heytap.finding.cryptography.CryptoUtil;
import com.heytap.finding.cryptography.ECPubKey;
import com.heytap.finding.ownercore.join.JoinResult;
import com.heytap.finding.ownercore.join.PhoneJoinIntent;
import com.oplus.FindMyPhoneApplication;
import com.oplus.common.utils.ClientIdUtils;

import app.network.check.DefaultNameProvider;

import brand.BrandConfig;

import find.log.LogUtil2;

import find.provider.FindProviders;

import java.util.function.Consumer;

/**
 * 本机加网使用的intent
 */
public class FindPhoneJoinIntent extends PhoneJoinIntent {
    public FindPhoneJoinIntent(Consumer<JoinResult> joinConsumer, String trackId, String scene) throws CryptoException {
        Application application = FindMyPhoneApplication.getInstance();
        this.token = FindProviders.getAccountProvider(application).getToken(application);
        // With no account token the constructor returns early, leaving every later field,
        // extraData and joinRepository included, unassigned here.
        if (TextUtils.isEmpty(this.token)) {
            LogUtil2.logError("FindPhoneJoinIntent", "MockPhoneJoinIntent token is empty");
            return;
        }

        this.secureLevel = 3;
        this.productId = DefaultNameProvider.getProductId(application);
        this.vendorId = BrandConfig.instance.getBrand();
        this.sn = ClientIdUtils.getDeviceId2(application);
        this.keyAgreementStrategy = 1;
        // The backend public key is rebuilt from preset P-256 x and y coordinates with the NIST
        // P-256 curve parameters; a CryptoException from this goes to the caller.
        this.backendPresetKey = ECPubKey.create(CryptoSample.PRESET_BACKEND_P256_PublicKey0_x.toByteArray(),
                CryptoSample.PRESET_BACKEND_P256_PublicKey0_y.toByteArray(), CryptoUtil.getNistP256Params());
        // FindJoinObserver reads trackId and scene back as trace fields.
        Bundle bundle = new Bundle();
        bundle.putString("trackId", trackId);
        bundle.putString("scene", scene);
        this.extraData = bundle;
        this.joinRepository = new FindPhoneJoinRepository(joinConsumer);
    }
}
