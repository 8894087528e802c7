/*
 * Stamps each outgoing request with headers describing the app, the device, its language, its
 * system build and its lock state, then proceeds with the rebuilt request. Values come from
 * DefaultNameProvider, DeviceIdProvider and SystemUtils, which are read through the stored context
 * on every request. Each value passes through addHeader, so it is URL-encoded and an empty value
 * becomes an empty header.
 */
package network;

import android.content.Context;

import java.io.IOException;

import app.network.check.DefaultNameProvider;
import app.network.check.DeviceIdProvider;
import app.util2.SystemUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * device header interceptor
 */
public class DeviceHeaderInterceptor extends BaseHeaderInterceptor {

    /**
     * context
     */
    public Context context;

    /**
     * 构造函数
     *
     * @param context context
     */
    public DeviceHeaderInterceptor(Context context) {
        // Held for the lifetime of the interceptor and used on every request to read provider
        // values.
        this.context = context;
    }

    /**
     * intercept
     *
     * @param chain Interceptor.Chain
     * @return Response
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();

        // --- 基本信息 ---
        addHeader(requestBuilder, "X-App-AccountVersion", "" + DefaultNameProvider.getAccountVersion(
                context));
        addHeader(requestBuilder, "X-App-Version", "" + DefaultNameProvider.getAppVersion(context));
        addHeader(requestBuilder, "X-App-HostPackage", "" + DefaultNameProvider.getHostPackage(context));
        addHeader(requestBuilder, "X-Device-Brand", "" + DefaultNameProvider.getBrand());
        addHeader(requestBuilder, "X-Device-Model", "" + DefaultNameProvider.getModel());
        addHeader(requestBuilder, "X-Device-Name", "" + DefaultNameProvider.getDeviceName(context));
        addHeader(requestBuilder, "X-Device-Type", "" + DefaultNameProvider.getDeviceType(context));
        addHeader(requestBuilder, "X-Device-ConfidentialMode", "" + DefaultNameProvider.getConfidentialMode(
                context));
        addHeader(requestBuilder, "X-Device-Environment", "" + DefaultNameProvider.getEnvironment(context));

        // 设备标识
        addHeader(requestBuilder, "X-Device-Guid", "" + DeviceIdProvider.getDeviceId(context));

        // 版本信息
        addHeader(requestBuilder, "X-Biz-DigitalEnvelope", "" + getVersion(originalRequest));

        // --- 系统语言 ---
        addHeader(requestBuilder, "X-LanguageTag", "" + DefaultNameProvider.getLanguageTag());
        addHeader(requestBuilder, "X-Language", "" + DefaultNameProvider.getLanguage(context));

        // --- 系统版本 ---
        addHeader(requestBuilder, "X-Sys-RomVersion", "" + DefaultNameProvider.getRomVersion());
        addHeader(requestBuilder, "X-Sys-RomVersionCode", "" + DefaultNameProvider.getRomVersionCode());
        addHeader(requestBuilder, "X-Sys-OsVersion", "" + DefaultNameProvider.getOsVersion());
        addHeader(requestBuilder, "X-Device-MarketName", DefaultNameProvider.getMarketName());
        addHeader(requestBuilder, "X-Sys-AndroidSdkVersion", "" + DefaultNameProvider.getSdkVersion());
        addHeader(requestBuilder, "X-Sys-OsBuildTime", "" + DefaultNameProvider.getOsBuildTime());
        addHeader(requestBuilder, "X-Sys-RpName", "" + DefaultNameProvider.getRpName());
        addHeader(requestBuilder, "X-Sys-Rotaver", "" + DefaultNameProvider.getRotaver());

        // --- 业务状态 ---
        addHeader(requestBuilder, "X-Biz-ScreenLockStatus", SystemUtils.isDeviceSecure2(context) ? "1" : "2");
        addHeader(requestBuilder, "X-Biz-DeviceStatus", "" + SystemUtils.getLockDeadState(context));
        addHeader(requestBuilder, "X-Biz-LockVersion", SystemUtils.getHttpHeadValue(context));
        // A fixed value, the same on every request.
        addHeader(requestBuilder, "X-Biz-FunctionVersion", "1");
        Request newRequest = requestBuilder.build();
        return chain.proceed(newRequest);
    }

}
