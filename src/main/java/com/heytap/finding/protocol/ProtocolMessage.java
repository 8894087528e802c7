/*
 * Pairs a parsed header with its payload bytes. The constructor logs, but still accepts, a payload
 * whose size differs from the header length, and it needs both arguments non-null.
 */
package com.heytap.finding.protocol;

import com.heytap.finding.protocol.utils.Printer;

public class ProtocolMessage {
    private ProtocolHeader mHeader;
    private byte[] mPayload;

    public ProtocolMessage(ProtocolHeader header, byte[] payload) {
        mHeader = header;
        mPayload = payload;
        if(header.getLength() != mPayload.length){
            Printer.i("header length is not match payload length");
        }
    }

    public ProtocolHeader getHeader() {
        return mHeader;
    }

    public byte[] getPayload() {
        return mPayload;
    }
}
