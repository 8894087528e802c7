/*
 * Shared success and unknown-error values. Success has the nonzero code -509010000, so test for it
 * by comparing against this constant, not against zero.
 */
package errors;

import com.coloros.galvetro.basecommon.error.FindError;

/**
 * @Description:  公共错误码
 */
public final class CommonErrorCodes {
    public static final FindError SUCCESS = new FindError(-509010000, "success");
    public static final FindError UNKNOWN_ERROR = new FindError(-509010001, "unknow");
}
