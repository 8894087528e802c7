package com.heytap.wearable.oms;

import wearable.result.ApiResult;
import wearable.result.PendingResult;

/* Stand-in for the wearable SDK's message API (readable names from the tree's internal MessageClient). */
public interface MessageApi {
    interface OnMessageReceivedListener {
        void onMessageReceived(MessageEvent event);
    }

    interface SendResult extends ApiResult {
    }

    void addListener(OnMessageReceivedListener listener);

    void removeListener(OnMessageReceivedListener listener);

    PendingResult<SendResult> sendMessage(String nodeId, String path, byte[] data);
}
