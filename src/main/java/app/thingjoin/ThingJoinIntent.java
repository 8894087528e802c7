package app.thingjoin;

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
import com.oplus.findphone.client.device.ThingInfo;

import find.log.LogUtil2;
import find.provider.FindProviders;

import java.util.function.Consumer;

/**
 * Join intent of an accessory ("thing") that the phone joins to the finding network on its behalf:
 * the phone runs the join handshake with the server for the thing's identity; the keys it gets
 * are handed to the caller (and later distributed to the thing over GATT), not stored as the
 * phone's own.
 */
public class ThingJoinIntent extends PhoneJoinIntent {
    public final ThingInfo thingInfo;

    public ThingJoinIntent(Consumer<JoinResult> joinConsumer, ThingInfo thingInfo, String trackId, String scene)
            throws CryptoException {
        this.thingInfo = thingInfo;
        Application application = FindMyPhoneApplication.getInstance();
        this.token = FindProviders.getAccountProvider(application).getToken(application);
        if (TextUtils.isEmpty(this.token)) {
            LogUtil2.logError("ThingJoinIntent", "token is empty");
            return;
        }
        this.secureLevel = thingInfo.getSafeStorage();
        this.productId = thingInfo.getProductId();
        this.vendorId = thingInfo.getVendorId();
        this.sn = thingInfo.getSerialNumber();
        this.keyAgreementStrategy = 1;
        this.backendPresetKey = ECPubKey.create(CryptoSample.PRESET_BACKEND_P256_PublicKey0_x.toByteArray(),
                CryptoSample.PRESET_BACKEND_P256_PublicKey0_y.toByteArray(), CryptoUtil.getNistP256Params());
        Bundle bundle = new Bundle();
        bundle.putString("trackId", trackId);
        bundle.putString("scene", scene);
        bundle.putString("deviceId", thingInfo.getDeviceId());
        this.extraData = bundle;
        this.joinRepository = result -> {
            if (joinConsumer != null) {
                joinConsumer.accept(result);
            }
        };
    }
}
