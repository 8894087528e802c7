package nativelib;

import android.content.Context;

/**
 * Loads the key-value store's native library for MMKV.
 */
public class MmkvLogSink {
    public static void loadLibrary(Context context, String libName) {
        System.loadLibrary(libName);
    }
}
