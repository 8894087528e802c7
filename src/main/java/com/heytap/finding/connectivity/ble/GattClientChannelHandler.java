/*
 * Takes each CharacteristicData from GattClientChannel.doRead and posts it to the channel's event
 * loop, where onRead logs it. Subclasses can override onRead to act on the data.
 */
package com.heytap.finding.connectivity.ble;

import com.heytap.finding.base.utils.Fog;
import com.heytap.finding.connectivity.channel.AbstractChannelHandler;
import com.heytap.finding.connectivity.channel.MyChannel;

public class GattClientChannelHandler extends AbstractChannelHandler {
    private static final String TAG = GattClientChannelHandler.class.getSimpleName();

    public GattClientChannelHandler(MyChannel channel) {
        super(channel);
    }

    @Override
    public void handle(Object obj) {
        // Objects of any other type are logged and dropped.
        if (obj instanceof CharacteristicData) {
            channel().eventLoop().smartExecute(new Runnable() {
                @Override
                public void run() {
                    onRead((CharacteristicData) obj);
                }
            });
        } else {
            Fog.e(TAG, "handle: unknown object");
        }
    }

    public void onRead(CharacteristicData data) {
        Fog.i(TAG, "onRead: " + data);
    }
}
