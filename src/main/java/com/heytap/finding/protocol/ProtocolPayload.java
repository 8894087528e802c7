/*
 * Reassembles a payload from a run of ProtocolMessages by end type. NONE takes one payload whole.
 * START begins a run, and CENTER and END append when their sequence number is one past the last;
 * END also closes the run. A gap in numbering discards everything through recycle(). Once a run is
 * closed with data, further parse calls change nothing until recycle().
 */
package com.heytap.finding.protocol;

public class ProtocolPayload {

    private byte[] mPayload = new byte[0];
    private int mPos = 0;
    private boolean isEnd = false;

    private byte[] copyAndExpand(byte[] origin, byte[] appendArray) {
        byte[] copy = new byte[origin.length];
        System.arraycopy(origin, 0, copy, 0, origin.length);
        byte[] result = new byte[origin.length + appendArray.length];
        System.arraycopy(copy, 0, result, 0, copy.length);
        System.arraycopy(appendArray, 0, result, copy.length, appendArray.length);
        return result;
    }

    public byte[] getPayload() {
        return mPayload;
    }

    public ProtocolPayload parse(ProtocolMessage message) {
        if (mPayload.length != 0 && isEnd) {
            return this;
        }

        if (message.getHeader().getEndType() == ProtocolConstants.ENDTYPE_NONE) {
            mPayload = message.getPayload();
            isEnd = true;
        }
        if (message.getHeader().getEndType() == ProtocolConstants.ENDTYPE_START) {
            mPayload = message.getPayload();
            mPos = message.getHeader().getSN();
        }
        if (message.getHeader().getEndType() == ProtocolConstants.ENDTYPE_CENTER) {
            byte position = message.getHeader().getSN();
            // The difference is cast to byte so numbering wraps: a last value of 127 and a next
            // value of -128 give -255, which becomes 1 and is accepted.
            if ((byte) (position - mPos) != 1) {
                recycle();
            } else {
                mPos = position;
                mPayload = copyAndExpand(mPayload, message.getPayload());
            }
        }
        if (message.getHeader().getEndType() == ProtocolConstants.ENDTYPE_END) {
            byte position = message.getHeader().getSN();
            if ((byte) (position - mPos) != 1) {
                recycle();
            } else {
                mPos = position;
                isEnd = true;
                mPayload = copyAndExpand(mPayload, message.getPayload());
            }
        }
        return this;
    }

    public void recycle() {
        // Resets only when bytes have been collected; with an empty payload mPos and isEnd stay as
        // they are.
        if (mPayload.length != 0) {
            mPayload = new byte[0];
            mPos = 0;
            isEnd = false;
        }
    }
}
