/*
 * Pairs a list of rotation keys with a lost header byte array; the constructor stores both
 * references as given and the getters return them uncopied.
 */
package com.heytap.finding.ownercore.lost;

import java.util.List;

public class ShutDownKeyPacket {
    private List<byte[]> mRotationKey;
    private byte[] mLostHeader;

    public ShutDownKeyPacket(List<byte[]> rotationKey, byte[] lostHeader) {
        mRotationKey = rotationKey;
        mLostHeader = lostHeader;
    }

    public byte[] getLostHeader() {
        return mLostHeader;
    }

    public List<byte[]> getRotationKey() {
        return mRotationKey;
    }
}
