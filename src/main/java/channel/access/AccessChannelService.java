/*
 * Declares the POST call that asks the server for the access channels between a sender device and
 * a receiver device, with the request object sent as the body. The annotations attach a version
 * tag and retry settings to the call.
 */
package channel.access;

import com.coloros.galvetro.channel.core.request.GetAccessChannelRequest;
import com.coloros.galvetro.channel.core.request.GetAccessChannelResp;
import com.coloros.findmyphone.net.bean.FindNetResponse;

import net.fenlavo.ApiVersion;
import net.fenlavo.Retry;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.Call;

public interface AccessChannelService {
    @POST("/device/puppet/v1/getAccessChannels")
    @ApiVersion(version = "V1")
    @Retry(maxRetryCount = 3, retryInterval = 1000L)
    Call<FindNetResponse<GetAccessChannelResp, Object>> getAccessChannels(@Body GetAccessChannelRequest req);
}
