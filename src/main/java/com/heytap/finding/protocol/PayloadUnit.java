/*
 * Holds one payload entry for ProtocolUtil. mLength is kept apart from mValue, and
 * createProtocolPayload copies exactly mLength bytes of the value, so the array must be at least
 * that long.
 */
package com.heytap.finding.protocol;

public class PayloadUnit {
    /* TAG: 12bit */
    private int mTag;
    /* TYPE: 4bit */
    private byte mType;
    /* LENGTH in byte: */
    private int mLength;
    /* VALUE */
    private byte[] mValue;

    public PayloadUnit(int tag, byte type, int length, byte[] data){
        mTag = tag;
        mType = type;
        mLength = length;
        mValue = data;
    }

    public int getLength() {
        return mLength;
    }

    public int getTag() {
        return mTag;
    }

    public byte getType() {
        return mType;
    }

    public byte[] getValue() {
        return mValue;
    }
}
