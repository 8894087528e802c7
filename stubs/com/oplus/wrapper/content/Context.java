/*
 * Stand-in for the OS vendor's context wrapper (com.oplus.wrapper.content.Context): its credential-protected
 * storage context. An app's own context already stores there, so the wrapped context is handed back. Like the
 * vendor API it may refuse on an OS version without it (UnSupportedApiVersionException).
 */
package com.oplus.wrapper.content;

public class Context {
    private final android.content.Context context;

    public Context(android.content.Context context) {
        this.context = context;
    }

    public android.content.Context createCredentialProtectedStorageContext()
            throws com.oplus.compat.utils.util.UnSupportedApiVersionException {
        return context;
    }
}
