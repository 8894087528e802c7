/*
 * Checked lost-mode failure that carries a FindingError code, with an optional cause, passed to
 * FindingException.
 */
package com.heytap.finding.ownercore.lost;

import com.heytap.finding.base.FindingError;
import com.heytap.finding.base.FindingException;

public class LostException extends FindingException {

    public LostException(String message, FindingError error) {
        super(message, error);
    }

    public LostException(String message, Throwable throwable, FindingError error) {
        super(message, throwable, error);
    }
}
