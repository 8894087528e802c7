package app.findphone.rpmb;

import android.content.Context;
import android.text.TextUtils;

import app.api.ConfigApi;
import app.result.Result2;

import com.oplus.find.instruct.dto.FindPhoneConfig;
import com.coloros.findmyphone.net.oldbean.RespCodeEnum;
import com.coloros.findmyphone.net.oldbean.Result;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import find.log.LogUtil2;

import java.io.IOException;
import java.lang.reflect.Type;

import net.garrobex.ServiceFactory;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class FindSwitchConfigRequest {

    /**
     * Plain field copy, with no validation.
     */
    public final RpmbInfo buildRequest(int brand, String cipherTmpAesAndImeiUID, String publicKeyVersion) {
        RpmbInfo info = new RpmbInfo();
        info.rpmbData = cipherTmpAesAndImeiUID;
        info.version = publicKeyVersion;
        info.brand = brand;
        return info;
    }

    /**
     * Returns the parsed config, or null on any failure. Failures log and return null rather than
     * throwing, except for a non-numeric type.
     */
    public FindPhoneConfig fetchConfig(Context context, String type, String cipherTmpAesAndImeiUID, String publicKeyVersion) {
        if (TextUtils.isEmpty(cipherTmpAesAndImeiUID)) {
            LogUtil2.e("FindSwitchConfigRequest", "cipherTmpAesAndImeiUID is empty");
            return null;
        }
        if (TextUtils.isEmpty(publicKeyVersion)) {
            LogUtil2.e("FindSwitchConfigRequest", "publicKeyVersion is empty");
            return null;
        }
        // type must be a decimal integer string such as "2". Otherwise parseInt throws
        // NumberFormatException out of this method.
        RpmbInfo info = buildRequest(Integer.parseInt(type), cipherTmpAesAndImeiUID, publicKeyVersion);
        Response<ResponseBody> response;
        try {
            // execute() is synchronous, so this method must not run on the main thread.
            response = ServiceFactory.createService(ConfigApi.class).getPuppetConfig(info).execute();
        } catch (IOException e) {
            LogUtil2.e("FindSwitchConfigRequest", "getConfig IOException: " + e.getMessage());
            return null;
        }
        LogUtil2.i("FindSwitchConfigRequest", " response.code() = " + response.code());
        // Non-2xx responses return null without reading the body.
        if (!response.isSuccessful()) {
            return null;
        }
        String cipher;
        try {
            if (response.body() != null) {
                // string() consumes the body stream, so it is read once and kept in cipher.
                cipher = (response.body()).string();
            } else {
                cipher = null;
            }
        } catch (Exception e) {
            return null;
        }
        if (TextUtils.isEmpty(cipher)) {
            LogUtil2.e("FindSwitchConfigRequest", "getNewestFindPhoneConfig, cipher is empty");
            return null;
        }
        // The raw response goes through updateRpmbConfig, whose data is the JSON parsed below.
        Result2<String> rpmbResult = FindRpmbApi.updateRpmbConfig(context, cipher);
        if (Result2.isFailure(rpmbResult)) {
            LogUtil2.e("FindSwitchConfigRequest", "getNewestFindPhoneConfig updateRpmbConfig failed: " + rpmbResult.getMessage());
            return null;
        }
        String body = rpmbResult.getData();
        if (TextUtils.isEmpty(body)) {
            LogUtil2.e("FindSwitchConfigRequest", "getNewestFindPhoneConfig, body is empty, cipher = " + cipher);
            return null;
        }
        LogUtil2.i("FindSwitchConfigRequest", "getNewestFindPhoneConfig, body = " + body);
        Result result;
        // TypeToken keeps the generic argument, so Gson builds a FindPhoneConfig for data instead
        // of a map.
        Type resultType = new TypeToken<Result<FindPhoneConfig>>() {
        }.getType();
        try {
            result = new Gson().fromJson(body, resultType);
        } catch (Exception e) {
            LogUtil2.e("FindSwitchConfigRequest", "getNewestFindPhoneConfig, JSON parse error: " + e.getMessage() + ", body = " + body);
            return null;
        }
        // Only a code equal to RespCodeEnum.OK counts as success. A null result also falls through
        // to the final log.
        if (result != null && RespCodeEnum.OK.getCode().equals(result.getCode())) {
            if (result.getData() == null) {
                LogUtil2.e("FindSwitchConfigRequest", "getNewestFindPhoneConfig, config is null");
                return null;
            }
            return (FindPhoneConfig) result.getData();
        }
        LogUtil2.e("FindSwitchConfigRequest", "getNewestFindPhoneConfig, result = " + result);
        return null;
    }
}
