/*
 * Retrofit service with one POST call that sends a SendInstructionNetReq as the request body to
 * the instruction console path and wraps the reply in FindNetResponse.
 */
package find.api;

import com.coloros.galvetro.channel.api.bean.SendInstructionNetReq;
import com.coloros.galvetro.channel.core.channels.network.bean.SendInstructionResponse;
import com.coloros.findmyphone.net.bean.FindNetResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import net.fenlavo.ApiVersion;

import retrofit2.Call;

public interface SendInstructionApi {

    @ApiVersion(version = "V1")
    @POST("/instruction/console/v1/sendInstruction")
    Call<FindNetResponse<SendInstructionResponse, Object>> sendInstruction(
            @Body SendInstructionNetReq request);
}
