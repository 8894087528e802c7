/*
 * Retrofit interface with two POST calls, both tagged ApiVersion V1. One sends an RpmbInfo as the
 * request body and returns the raw response. The other sends no body and returns a wrapped Result.
 */
package app.api;

import com.coloros.galvetro.config.core.commonconfig.CommonConfigRespBean;
import com.coloros.findmyphone.net.oldbean.Result;

import app.findphone.rpmb.RpmbInfo;

import retrofit2.http.Body;
import retrofit2.http.POST;

import okhttp3.ResponseBody;

import retrofit2.Call;

import net.fenlavo.ApiVersion;

public interface ConfigApi {

    @POST("/phone/puppet/v3/getConfig")
    @ApiVersion(version = "V1")
    Call<ResponseBody> getPuppetConfig(@Body RpmbInfo request);

    /**
     * 获取云端配置
     */
    @POST("/find/basic/v1/getCommonConfig")
    @ApiVersion(version = "V1")
    Call<Result<CommonConfigRespBean>> getCommonConfig();
}
