/*
 * Receives objects from the scanner channel. A BleSearchResult is moved onto the channel's event
 * loop and given to onRead; any other type is logged as an error and dropped.
 */
package com.heytap.finding.connectivity.ble;

import com.heytap.finding.base.utils.Fog;
import com.heytap.finding.connectivity.channel.AbstractChannelHandler;
import com.heytap.finding.connectivity.channel.MyChannel;

public class BleScannerChannelHandler extends AbstractChannelHandler {
    private static final String TAG = "BleScannerChannelHandler";

    public BleScannerChannelHandler(MyChannel channel) {
        super(channel);
    }

    @Override
    public void handle(Object obj) {
        if (obj instanceof BleSearchResult) {
            channel().eventLoop().smartExecute(new Runnable() {
                @Override
                public void run() {
                    onRead((BleSearchResult) obj);
                }
            });
        } else {
            Fog.e(TAG, "handle: unknown object");
        }
    }

    /**
     * Public and not final, so a subclass can override it to act on results. Here it only logs the
     * device address, and when reached through handle it runs from the channel's event loop.
     */
    public void onRead(BleSearchResult result) {
        Fog.i(TAG, "onRead: " + result.scanResult.getDevice().getAddress());
    }
}
