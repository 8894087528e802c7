/*
 * Part of the stand-in cloud server (see CloudServer): the channel endpoint of part P10,
 * channel/access/AccessChannelService /device/puppet/v1/getAccessChannels. The answer lists the channels
 * that reach the receiver of a sender/receiver pair, from the receiver's device type: a Bluetooth
 * accessory (earphone, e-bike) over Bluetooth, any other device (phone, pad, watch) over the network
 * (the cloud's push). A request without both device ids is refused (code 400).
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
            JsonArray list = new JsonArray();
            JsonObject item = new JsonObject();
            item.addProperty("channelType", channel);
            item.addProperty("extraInfo", "");
            list.add(item);
            JsonObject data = new JsonObject();
            data.add("accessChannels", list);
            return CloudState.ok(data);
        });
    }
}
