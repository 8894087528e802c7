/*
 * Looks up the access channels between two devices and returns the outcome as a Result2.
 * getChannels first checks its inputs, then copies each device's id and type code into a request.
 * It sends the request through AccessChannelClient and unwraps the response. Every failure returns
 * UNKNOWN_ERROR, whether it comes from bad input, a failed or null response, null data or a thrown
 * exception, so callers can only tell the causes apart from the logs.
 */
package channel.access;

import android.content.Context;

import app.channel.DeviceInfoSource;

import app.result.Result2;
import errors.CommonErrorCodes;
import find.log.LogUtil2;

import com.coloros.galvetro.channel.core.request.GetAccessChannelRequest;
import com.coloros.galvetro.channel.core.request.GetAccessChannelResp;
import com.coloros.findmyphone.net.bean.FindNetResponse;

public class GetChannelRequestHandler {

    public AccessChannelClient client;

    public GetChannelRequestHandler() {
        // One client, and therefore one service proxy, is created per handler instance.
        client = new AccessChannelClient();
    }

    public Result2<GetAccessChannelResp> getChannels(Context context, DeviceInfoSource sender,
                                                     DeviceInfoSource receiver, String traceId) {
        if (context == null) {
            LogUtil2.logError("GetChannelRequestHandler", "getChannels: context is null");
            return Result2.failure(CommonErrorCodes.UNKNOWN_ERROR);
        }
        if (sender == null || receiver == null) {
            LogUtil2.logError("GetChannelRequestHandler", "getChannels: sender or receiver is null");
            return Result2.failure(CommonErrorCodes.UNKNOWN_ERROR);
        }

        // The try also covers the device-info lookups, so a null device info or device type
        // becomes an exception that is caught below instead of reaching the caller.
        try {
            GetAccessChannelRequest req = new GetAccessChannelRequest();
            req.senderDeviceId = sender.getDeviceInfo().getDeviceId();
            req.senderDeviceType = sender.getDeviceInfo().getDeviceType().getCode();
            req.receiverDeviceId = receiver.getDeviceInfo().getDeviceId();
            req.receiverDeviceType = receiver.getDeviceInfo().getDeviceType().getCode();

            LogUtil2.logDebug("GetChannelRequestHandler", "getChannels: sender=" + req.senderDeviceId
                    + ", receiver=" + req.receiverDeviceId + ", traceId=" + traceId);

            // The trace id is passed on as the session id for the network call.
            FindNetResponse<GetAccessChannelResp, Object> response = client.getAccessChannels(context, req, traceId);
            // A null response and an unsuccessful response are handled the same way.
            if (response == null || !response.isSuccess()) {
                LogUtil2.logError("GetChannelRequestHandler", "getChannels: network request failed, response="
                        + response);
                return Result2.failure(CommonErrorCodes.UNKNOWN_ERROR);
            }

            GetAccessChannelResp data = response.getData();
            // A successful response can still carry no payload, and that case is reported as a
            // failure rather than as a success with null data.
            if (data == null) {
                LogUtil2.logError("GetChannelRequestHandler", "getChannels: response data is null");
                return Result2.failure(CommonErrorCodes.UNKNOWN_ERROR);
            }

            LogUtil2.logDebug("GetChannelRequestHandler", "getChannels: success, data =" + data);
            return Result2.success(data);
        } catch (Exception e) {
            LogUtil2.logErrorThrowable("GetChannelRequestHandler", "getChannels: exception occurred", e);
            return Result2.failure(CommonErrorCodes.UNKNOWN_ERROR);
        }
    }
}
