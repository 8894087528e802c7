/*
 * Part of the stand-in cloud server (see CloudServer): the channel endpoint,
 * channel/access/AccessChannelService /device/puppet/v1/getAccessChannels. The answer lists the channels
 * that reach the receiver of a sender/receiver pair, from the receiver's device type: a Bluetooth
 * accessory (earphone, e-bike) over Bluetooth, any other device (phone, pad, watch) over the network
 * (the cloud's push); a thing the cloud holds (ThingEndpoints) over Bluetooth, with the Bluetooth, vendor and
 * product ids it was bound with, or, a car bound with its maker's company id (carlinkCompanyId), over the car
 * control service with that id and its serial number. A request without both device ids is refused (code 400).
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class ChannelEndpoints {

    private ChannelEndpoints() {
    }

    public static void install(CloudServer server) {
        server.register("/device/puppet/v1/getAccessChannels", r -> {
            String sender = r.string("senderDeviceId");
            String receiver = r.string("receiverDeviceId");
            if (sender == null || sender.isEmpty() || receiver == null || receiver.isEmpty()) {
                return CloudState.error("400", "sender and receiver device ids are required");
            }
            String type = r.string("receiverDeviceType");
            String channel;
            switch (type == null ? "" : type) {
                case "5": // earphone
                case "6": // e-bike
                    channel = "channelBluetooth";
                    break;
                default:
                    channel = "channelNet";
                    break;
            }
            String extraInfo = "";
            JsonObject thing;
            synchronized (ThingEndpoints.THINGS) {
                thing = ThingEndpoints.THINGS.get(receiver);
            }
            if (thing != null && thing.has("carlinkCompanyId")) {
                // A car, bound with its maker's company id: over the car control service, by that id and
                // the car's serial number.
                JsonObject extra = new JsonObject();
                extra.add("companyId", thing.get("carlinkCompanyId"));
                extra.add("serialNumber", thing.get("serialNumber"));
                channel = "channelCarManager";
                extraInfo = extra.toString();
            } else if (thing != null) {
                // A thing the cloud holds: over Bluetooth, by the ids it was bound with; its products ring
                // (getItemProductDetail).
                JsonObject extra = new JsonObject();
                for (String key : new String[] {"bluetoothId", "vendorId", "productId"}) {
                    if (thing.has(key)) {
                        extra.add(key, thing.get(key));
                    }
                }
                extra.addProperty("ring", 1);
                channel = "channelBluetooth";
                extraInfo = extra.toString();
            }
            JsonArray list = new JsonArray();
            JsonObject item = new JsonObject();
            item.addProperty("channelType", channel);
            item.addProperty("extraInfo", extraInfo);
            list.add(item);
            JsonObject data = new JsonObject();
            data.add("accessChannels", list);
            return CloudState.ok(data);
        });
    }
}
