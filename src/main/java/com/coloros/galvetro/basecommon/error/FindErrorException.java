/*
 * Unchecked exception that carries a FindError by storing it as a JSON string through JsonUtil2
 * and parsing it back when getFindError is called.
 */
package com.coloros.galvetro.basecommon.error;

import androidx.annotation.NonNull;

import app.util2.JsonUtil2;

public class FindErrorException extends RuntimeException {
    private final String mFindErrorJson;

    public FindErrorException(String errorMessage, FindError findResult) {
        super(errorMessage);
        mFindErrorJson = JsonUtil2.toJsonString(findResult);
    }

    /**
     * Only the message of e is kept; e itself is not attached as the cause.
     */
    public FindErrorException(Throwable e, FindError findResult) {
        super(e.getMessage());
        mFindErrorJson = JsonUtil2.toJsonString(findResult);
    }

    /**
     * Parses the stored JSON again on every call rather than returning the object given to the
     * constructor.
     */
    public FindError getFindError() {
        return JsonUtil2.fromJson(mFindErrorJson, FindError.class);
    }

    @NonNull
    @Override
    public String toString() {
        return "FindResultException{" +
                "mFindErrorJson='" + mFindErrorJson + '\'' +
                "message=" + getMessage() +
                '}';
    }
}
