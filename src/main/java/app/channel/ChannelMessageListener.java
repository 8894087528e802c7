/*
 * Callback through which a channel hands a received ChannelMessage to the code listening on it.
 */
package app.channel;

import com.coloros.galvetro.channel.api.bean.ChannelMessage;

public interface ChannelMessageListener {
    void onChannelMessage(ChannelMessage message);
}
