package app.downgrade;

import com.coloros.findmyphone.net.bean.FindNetResponse;
import com.coloros.galvetro.findswitch.core.calibrate.cleanup.bean.FindDowngradeStatusRequest;
import com.coloros.galvetro.findswitch.core.calibrate.cleanup.bean.FindDowngradeStatusResponse;

import net.fenlavo.ApiVersion;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Asks the cloud whether this phone's account was downgraded (its find data left behind), for the
 * dirty-data cleanup of the switch calibration.
 */
public interface DowngradeStatusService {

    @ApiVersion(version = "V1")
    @POST("/device/puppet/v1/queryDowngradeStatus")
    Call<FindNetResponse<FindDowngradeStatusResponse, Object>> queryDowngradeStatus(@Body FindDowngradeStatusRequest request);
}
