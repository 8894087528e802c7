/*
 * Receives the outcome of ChannelProvider.sendMessage as a Result2 wrapping a ChannelSendResult.
 */
package app.channel;

import app.result.Result2;

import com.coloros.galvetro.channel.api.bean.ChannelSendResult;

public interface SendResultListener {
    void onSendResult(Result2<ChannelSendResult> channelResultListener);
}
