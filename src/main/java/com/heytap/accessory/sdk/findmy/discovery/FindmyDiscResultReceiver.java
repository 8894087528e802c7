/*
 * Callback a caller supplies to get found devices and close messages.
 */
package com.heytap.accessory.sdk.findmy.discovery;

public interface FindmyDiscResultReceiver {
    void onResultFound(FindmyResult result);

    void onclose(String message);
}
