/*
 * Checked exception for failures opening, reading or writing preference storage.
 */
package com.heytap.finding.data;

public class PrefsException extends Exception {
    public PrefsException(String message) {
        super(message);
    }

    public PrefsException(String message, Throwable cause) {
        super(message, cause);
    }
}
