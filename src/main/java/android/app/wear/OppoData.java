/*
 * Wraps an optional byte array that getData returns as is and toString prints together with its
 * length.
 */
package android.app.wear;

import android.os.Parcel;

import java.util.Arrays;

public class OppoData {
    private byte[] mDataBytes = null;
    private static final int MAX_DEAMON_BUFFER_DATA = 512;

    @Override
    public String toString() {
        // A null array is reported as length 0, while Arrays.toString prints it as the word null.
        return "OppoData{mDataBytes len=" + (mDataBytes == null ? 0 : mDataBytes.length) + ", mDataBytes="
                + Arrays.toString(mDataBytes) + '}';
    }


    public void writeToParcel(Parcel dest) {
    }

    public static OppoData readFromParcel(Parcel parcel) {
        return null;
    }

    public byte[] getData() {
        return mDataBytes;
    }

    public OppoData setData(byte[] data) {
        return this;
    }

    private static byte[] intToBytes(int i) {

        return null;
    }


}
