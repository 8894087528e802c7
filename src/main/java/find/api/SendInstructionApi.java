package find.api;

import com.coloros.galvetro.channel.api.bean.SendInstructionNetReq;
import com.coloros.galvetro.channel.core.channels.network.bean.SendInstructionResponse;
import com.coloros.findmyphone.net.bean.FindNetResponse;

import kj.a_2;
import kj.o_2;

import net.fenlavo.ApiVersion;

import retrofit2.Call;

/**
 * A Retrofit service. The returned Call does nothing until the caller executes or enqueues it.
 */
public interface SendInstructionApi {

    @ApiVersion(version = "V1")
    @o_2("/instruction/console/v1/sendInstruction")
    Call<FindNetResponse<SendInstructionResponse, Object>> sendInstruction(
            @a_2 SendInstructionNetReq request);
}
