/*
 * Checked exception that carries a FindingError code next to its message; constructors that take
 * no code default it to FindingError.EUNKOWN.
 */
package com.heytap.finding.base;

public class FindingException extends Exception {
    /**
     * Holds the code passed in, or EUNKOWN by default.
     */
    FindingError mFe;

    public FindingError getFindingError() {
        return mFe;
    }

    public FindingException(String message) {
        this(message, FindingError.EUNKOWN);
    }

    public FindingException(String message, FindingError fe) {
        super(message);
        mFe = fe;
    }

    public FindingException(String message, Throwable cause) {
        this(message, cause, FindingError.EUNKOWN);
    }

    public FindingException(String message, Throwable cause, FindingError fe) {
        super(message, cause);
        mFe = fe;
    }

}
