package app.instruction3;

import com.coloros.findmyphone.net.bean.FindNetResponse;
import com.coloros.findmyphone.net.oldbean.BaseRespOldBean;
import com.coloros.findmyphone.net.oldbean.Result;
import com.coloros.galvetro.instruction.core.net.bean.IncompleteInstructionsRespBean;

import java.util.List;
import java.util.Map;

import app.instruction.model.DeviceUniqueId;
import app.instruction.model.InstructionUploadRequest;
import app.instruction.model.WifiUploadRequest;
import net.fenlavo.ApiVersion;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The phone side of the instruction API: instructions this phone has not finished, the live
 * commands waiting at boot, whether a command still needs executing, the nearby Wi-Fi of a locate,
 * and the (secure-storage encoded) result of an executed instruction.
 */
public interface InstructionService {

    @ApiVersion(version = "V1")
    @POST("/instruction/phone/v1/getIncompleteInstructions")
    Call<IncompleteInstructionsRespBean> getIncompleteInstructions(@Body DeviceUniqueId request);

    @ApiVersion(version = "V1")
    @POST("/instruction/phone/v1/liveCommand")
    Call<Result<List<String>>> liveCommand(@Body Map<String, String> params);

    @ApiVersion(version = "V1")
    @POST("/instruction/phone/v1/reportNearbyWifi")
    Call<BaseRespOldBean> reportNearbyWifi(@Body WifiUploadRequest request);

    @ApiVersion(version = "V1")
    @POST("/instruction/phone/v1/commandNeedExecute")
    Call<Result<Boolean>> commandNeedExecute(@Body Map<String, String> params);

    @ApiVersion(version = "V1")
    @POST("/instruction/phone/v1/uploadInstruction")
    Call<FindNetResponse<Object, Object>> uploadInstruction(@HeaderMap Map<String, String> headers,
            @Body InstructionUploadRequest request);
}
