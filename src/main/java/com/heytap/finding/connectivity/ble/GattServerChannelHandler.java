/*
 * Handler of the server channel. It receives each new child from doConnected and passes it to
 * onRead on the channel's event loop, and onRead only logs it. Any other object is logged as
 * unknown.
 */
package com.heytap.finding.connectivity.ble;

import com.heytap.finding.base.utils.Fog;
import com.heytap.finding.connectivity.channel.AbstractChannelHandler;
import com.heytap.finding.connectivity.channel.MyChannel;

public class GattServerChannelHandler extends AbstractChannelHandler {
    private static final String TAG = GattServerChannelHandler.class.getSimpleName();

    public GattServerChannelHandler(MyChannel myChannel) {
        super(myChannel);
    }

    @Override
    public void handle(Object obj) {
        if (obj instanceof GattServerChildChannel) {
            channel().eventLoop().smartExecute(new Runnable() {
                @Override
                public void run() {
                    onRead((GattServerChildChannel)obj);
                }
            });
        } else {
            Fog.e(TAG, "handle: unknown object");
        }
    }

    /**
     * Runs on the channel's event loop once per connected device.
     */
    public void onRead(GattServerChildChannel gattServerChildChannel) {
        Fog.d(TAG, "onRead: " + gattServerChildChannel);
    }
}
