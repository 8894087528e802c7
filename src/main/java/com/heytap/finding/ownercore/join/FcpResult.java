/*
 * Holds either an error number with an empty byte array, or a byte result marked
 * FindingError.ENONE, so callers check errno before reading the result.
 */
package com.heytap.finding.ownercore.join;

import com.heytap.finding.base.FindingError;

class FcpResult {
    private int errNo;
    private byte[] result;

    public FcpResult(int errNo) {
        this.result = new byte[0];
        this.errNo = errNo;
    }

    public FcpResult(byte[] result) {
        this.result = result;
        this.errNo = FindingError.ENONE.getNo();
    }

    public int errno() {
        return errNo;
    }

    public byte[] getResult() {
        return result;
    }
}
