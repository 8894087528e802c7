// Stand-in for the OS vendor NFC wrapper (com.oplus.wrapper.nfc.NfcAdapter): turns the device's NFC on
// or off through the platform adapter's hidden enable/disable calls (called by name); false where the
// device has no NFC or the call is refused.
package com.oplus.wrapper.nfc;

import android.content.Context;

public class NfcAdapter {

    private final android.nfc.NfcAdapter adapter;

    public NfcAdapter(Context context) {
        this.adapter = android.nfc.NfcAdapter.getDefaultAdapter(context);
    }

    public boolean enable() {
        return call("enable");
    }

    public boolean disable(boolean persist) {
        if (adapter == null) {
            return false;
        }
        try {
            Object ret = adapter.getClass().getMethod("disable", boolean.class).invoke(adapter, persist);
            return Boolean.TRUE.equals(ret);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return call("disable");
        }
    }

    private boolean call(String name) {
        if (adapter == null) {
            return false;
        }
        try {
            Object ret = adapter.getClass().getMethod(name).invoke(adapter);
            return Boolean.TRUE.equals(ret);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }
}
