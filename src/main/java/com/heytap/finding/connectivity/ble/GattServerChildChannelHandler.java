/*
 * Handler of a child channel. It accepts the CharacteristicData passed by read and hands it to
 * onRead on the channel's event loop, where it is only logged. Other object types are logged as
 * unknown.
 */
package com.heytap.finding.connectivity.ble;

import com.heytap.finding.base.utils.Fog;
import com.heytap.finding.connectivity.channel.AbstractChannelHandler;

public class GattServerChildChannelHandler extends AbstractChannelHandler {
    private static final String TAG = GattServerChildChannelHandler.class.getSimpleName();

    public GattServerChildChannelHandler(GattServerChildChannel gattServerChildChannel) {
        super(gattServerChildChannel);
    }

    @Override
    public void handle(Object object) {
        if (object instanceof CharacteristicData) {
            channel().eventLoop().smartExecute(new Runnable() {
                @Override
                public void run() {
                    onRead((CharacteristicData)object);
                }
            });
        } else {
            Fog.e(TAG, "handle: unknown object");
        }
    }

    /**
     * Runs on the channel's event loop with the data from one client characteristic write.
     */
    public void onRead(CharacteristicData characteristicData) {
        Fog.i(TAG, "onRead: " + characteristicData);
    }
}
