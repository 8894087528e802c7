// Stand-in for the OS vendor wrapper of the platform lock credential (com.oplus.wrapper.widget.
// LockscreenCredential): none or a password.
package com.oplus.wrapper.widget;

public class LockscreenCredential {

    public final String password;

    private LockscreenCredential(String password) {
        this.password = password;
    }

    public static LockscreenCredential createNone() {
        return new LockscreenCredential(null);
    }

    public static LockscreenCredential createPassword(CharSequence password) {
        return new LockscreenCredential(password == null ? null : password.toString());
    }

    /** The platform credential this wraps (here the wrapper itself). */
    public Object getLockscreenCredential() {
        return this;
    }

    @Override
    public String toString() {
        return password == null ? "LockscreenCredential{none}" : "LockscreenCredential{password}";
    }
}
