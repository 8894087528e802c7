/*
 * Answers a phone-location request by starting a location fix and replying once with the result. A
 * callback registered on the shared location controller detaches itself and closes location when
 * its first result arrives. It then converts the coordinates from GCJ-02 to BD-09 and replies with
 * "latitude,longitude", or with "fail" when no usable fix or conversion exists. The reply reuses
 * the request envelope and goes through the ReplyCallback that MessageTransceiver supplies.
 */
package message;

import android.content.Context;

import app.crash.AppConfig;

import com.amap.api.maps.model.LatLng;

import find.helper.LocationConverter;
import find.log.LogUtil2;

import location.LocationControllerHolder;
import location.LocationResult;

import message.base.MessageProcessor;
import message.base.ReplyCallback;

import org.json.JSONObject;

/**
 * PhoneLocationProcessor
 */
public class PhoneLocationProcessor implements MessageProcessor {

    @Override
    public void process(Context context, MessageInfo info, ReplyCallback callback) {
        try {
            LogUtil2.logDebug("PhoneLocationProcessor", "deal() dealInfo: " + info);
            JSONObject json = new JSONObject();
            LocationControllerHolder.LocationController controller =
                    LocationControllerHolder.getInstance();
            LocationControllerHolder.LocationCallback inner = new LocationControllerHolder.LocationCallback() {

                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // The callback detaches and closes location on its first result, so this
                    // request is answered from that single result.
                    controller.unregisterCallback(this);
                    controller.closeLocation();
                    if (locationResult != null
                            && locationResult.isSuccess()
                            && locationResult.getLocation() != null) {
                        LatLng latLng = LocationConverter.gcj02ToBd09(
                                locationResult.getLocation().getLatitude(),
                                locationResult.getLocation().getLongitude());
                        if (latLng == null) {
                            sendResult("fail");
                        } else {
                            // Reply data looks like "39.915,116.404": latitude first, then
                            // longitude, separated by a comma with no spaces.
                            sendResult(latLng.latitude + "," + latLng.longitude);
                        }
                    } else {
                        sendResult("fail");
                    }
                }

                private void sendResult(String result) {
                    try {
                        json.put("data", result);
                        MessageInfo response =
                                new MessageInfo(info.getEnvelope(), json.toString());
                        LogUtil2.logDebug("PhoneLocationProcessor",
                                "sendLocationResponseMessage() response:" + response);
                        notifyCallback(callback, response);
                    } catch (Exception e) {
                        LogUtil2.logError("PhoneLocationProcessor",
                                "sendLocationResponseMessage() e: " + e);
                    }
                }
            };

            // Registering before startLocation means a result delivered right after the start
            // still reaches this callback.
            controller.registerCallback(inner);
            controller.startLocation();
            // The 1000 ms interval is applied only when the app is not throttled; otherwise the
            // controller's current interval is left as is.
            if (!AppConfig.getInstance().isThrottled()) {
                controller.setLocationInterval(1000);
            }
        } catch (Exception e) {
            // Setup failures are only logged; no reply is sent, and the sender's callback stays
            // pending.
            LogUtil2.logError("PhoneLocationProcessor",
                    "deal() e: " + e);
        }
    }

    public final void notifyCallback(ReplyCallback callback, MessageInfo info) {
        if (callback != null) {
            callback.onReply(info);
        }
    }
}
