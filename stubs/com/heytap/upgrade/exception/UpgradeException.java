// Stand-in for the self-upgrade SDK's check error (com.heytap.upgrade.exception.UpgradeException).
package com.heytap.upgrade.exception;

public class UpgradeException extends Exception {
    public UpgradeException(String message) {
        super(message);
    }
}
