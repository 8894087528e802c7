/*
 * Adds nothing to AbstractChannelHandler; it only passes the given channel to the parent
 * constructor.
 */
package com.heytap.finding.connectivity.ble;

import com.heytap.finding.connectivity.channel.AbstractChannelHandler;
import com.heytap.finding.connectivity.channel.MyChannel;

public class BleAdvertiserChannelHandler extends AbstractChannelHandler {
    public BleAdvertiserChannelHandler(MyChannel channel) {
        super(channel);
    }
}
