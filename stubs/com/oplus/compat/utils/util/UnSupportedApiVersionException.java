// Stand-in for the OS vendor compat library's exception (com.oplus.compat): thrown where an API is not on
// this Android version.
package com.oplus.compat.utils.util;

public class UnSupportedApiVersionException extends Exception {
    public UnSupportedApiVersionException() {
    }

    public UnSupportedApiVersionException(String message) {
        super(message);
    }

    public UnSupportedApiVersionException(Throwable cause) {
        super(cause);
    }
}
