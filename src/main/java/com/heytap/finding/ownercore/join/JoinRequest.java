/*
 * Wraps a byte payload; getPayload returns the stored array itself, not a copy.
 */
package com.heytap.finding.ownercore.join;

public class JoinRequest {
    private final byte[] payload;

    public JoinRequest(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
