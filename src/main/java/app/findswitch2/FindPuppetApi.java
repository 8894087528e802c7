package app.findswitch2;

import com.coloros.galvetro.findswitch.core.process.api.bean.CloseStep1Request;
import com.coloros.galvetro.findswitch.core.process.api.bean.CloseStep1Response;
import com.coloros.galvetro.findswitch.core.process.api.bean.CloseStep2Request;
import com.coloros.galvetro.findswitch.core.process.api.bean.OpenFindOnePlusRequest;
import com.coloros.galvetro.findswitch.core.process.api.bean.OpenStep1Request;
import com.coloros.galvetro.findswitch.core.process.api.bean.OpenStep1Response;
import com.coloros.galvetro.findswitch.core.process.api.bean.OpenStep2Request;
import com.coloros.findmyphone.net.bean.FindNetResponse;
import com.coloros.findmyphone.net.oldbean.BaseRespBean;

import app.token.TokenInfo;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.HeaderMap;

import java.util.Map;

import net.fenlavo.ApiVersion;
import net.fenlavo.Retry;

import retrofit2.Call;

public interface FindPuppetApi {

    @ApiVersion(version = "V1")
    @POST("/device/puppet/v1/initiateOpen")
    Call<FindNetResponse<OpenStep1Response, Object>> initiateOpen(@Body OpenStep1Request openStep1Request);

    @ApiVersion(version = "V1")
    @Retry(maxRetryCount = 2, retryInterval = 2000L)
    @POST("/device/puppet/v1/completeOpen")
    Call<FindNetResponse<Object, Object>> completeOpen(@Body OpenStep2Request openStep2Request);

    /**
     * This and switchCheck use the ApiVersion from net.versioning rather than net.fenlavo,
     * under a /phone path.
     */
    @POST("/phone/puppet/v2/onePlusUpgradeOpen")
    @ApiVersion(version = "V1")
    Call<String> onePlusUpgradeOpen(@Body OpenFindOnePlusRequest openFindOnePlusRequest);

    @ApiVersion(version = "V1")
    @Retry(maxRetryCount = 2, retryInterval = 2000L)
    @POST("/device/puppet/v1/completeClose")
    Call<FindNetResponse<Object, Object>> completeClose(@Body CloseStep2Request closeStep2Request);

    @ApiVersion(version = "V1")
    @POST("/device/puppet/v1/initiateClose")
    Call<FindNetResponse<CloseStep1Response, Object>> initiateClose(@Body CloseStep1Request closeStep1Request);

    /**
     * Uses HttpRetry rather than Retry, with maxRetryCount 3 and a 5000 ms interval.
     */
    @Retry(maxRetryCount = 3, retryInterval = 5000L)
    @POST("/phone/puppet/v3/switchCheck")
    @ApiVersion(version = "V1")
    Call<BaseRespBean> switchCheck(@Body TokenInfo tokenInfo, @HeaderMap Map<String, String> trackIds);
}
