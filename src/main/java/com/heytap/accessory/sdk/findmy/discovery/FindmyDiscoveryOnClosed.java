/*
 * Wraps one message string, readable through the public field or the getter.
 */
package com.heytap.accessory.sdk.findmy.discovery;

public class FindmyDiscoveryOnClosed {
    public String message;

    public FindmyDiscoveryOnClosed(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
