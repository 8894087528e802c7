/*
 * Checked exception for join failures, optionally wrapping an underlying cause.
 */
package com.heytap.finding.ownercore.join;

public class JoinException extends Exception {

    public JoinException(String message) {
        super(message);
    }

    public JoinException(String message, Throwable cause) {
        super(message, cause);
    }

}
