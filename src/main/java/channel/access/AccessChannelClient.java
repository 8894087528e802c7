/*
 * Wraps the access-channel endpoint. The service proxy is created once per client from the shared
 * request manager. Each call builds the request and passes it to that manager together with the
 * caller's session id.
 */
package channel.access;

import android.content.Context;

import app.net.NetRequestManager;

import com.coloros.galvetro.channel.core.request.GetAccessChannelRequest;
import com.coloros.galvetro.channel.core.request.GetAccessChannelResp;
import com.coloros.findmyphone.net.bean.FindNetResponse;

import retrofit2.Call;

public class AccessChannelClient {
    public final AccessChannelService service = NetRequestManager.getInstance().createService(AccessChannelService.class);

    public FindNetResponse<GetAccessChannelResp, Object> getAccessChannels(Context context, GetAccessChannelRequest req, String sessionId) {
        Call<FindNetResponse<GetAccessChannelResp, Object>> call = service.getAccessChannels(req);
        // GetChannelRequestHandler passes its trace id here as the session id.
        return NetRequestManager.getInstance().execute(context, call, sessionId);
    }
}
