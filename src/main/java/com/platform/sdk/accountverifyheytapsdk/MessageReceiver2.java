/*
 * A single-method contract shared by the dispatcher and the helpers that each handle one incoming
 * request message.
 */
package com.platform.sdk.accountverifyheytapsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

public interface MessageReceiver2 {
    void receiveMessage(Context mContext, Message msg, Bundle bundle, MessageCallback callback);
}
