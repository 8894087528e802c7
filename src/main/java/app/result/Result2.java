package app.result;

import androidx.annotation.NonNull;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.basecommon.error.FindResult;

import errors.CommonErrorCodes;

/**
 * Pairs a FindError status with optional data. A result counts as success only when its error is
 * non-null and the error's code equals the CommonErrorCodes.SUCCESS code.
 */
public class Result2<T> {
    public T data;
    public FindError error;

    /**
     * Constructs a new Result2.
     *
     * @param error the error code and message
     * @param data the result data
     */
    public Result2(FindError error, T data) {
        this.error = error;
        this.data = data;
    }

    /**
     * Converts a Result2 to a FindResult.
     *
     * @param result the Result2 to convert
     * @return the FindResult, or null if input is null
     */
    public static FindResult toFindResult(Result2 result) {
        // A null input yields null, not a failure result.
        if (result == null) {
            return null;
        }

        // Every success maps to the shared FindResult.SUCCESS, so the data and sub-status are not
        // carried over.
        if (Result2.isSuccess(result)) {
            return FindResult.SUCCESS;
        } else {
            return new FindResult(result.getCode(), result.getMessage(),
                    result.getSubCode(), result.getSubMessage());
        }
    }

    /**
     * Creates a result with the specified error and empty data.
     *
     * @param error the error information
     * @param <T> the result data type
     * @return the result
     */
    public static <T> Result2<T> failure(FindError error) {
        // The data is null, so callers must check the status before reading the data.
        return Result2.<T>withData(error, null);
    }

    /**
     * Creates a result with the specified status and data.
     *
     * @param error the error information
     * @param data  the result data
     * @param <T>   the result data type
     * @return the result
     */
    public static <T> Result2<T> withData(FindError error, T data) {
        return new Result2<>(error, data);
    }

    /**
     * Creates a successful result with the specified data.
     *
     * @param data the result data
     * @param <T>  the result data type
     * @return the success result
     */
    public static <T> Result2<T> success(T data) {
        // A success may also carry null data, as a Result2<Void> does.
        return new Result2<>(CommonErrorCodes.SUCCESS, data);
    }

    /**
     * Returns true if the result is a failure.
     *
     * @param result the result to check
     * @return true if the result is a failure
     */
    public static boolean isFailure(Result2<?> result) {
        // A null result or a null error counts as failure, which makes isFailure the exact
        // negation of isSuccess.
        return result == null
                || result.error == null
                || result.getCode() != CommonErrorCodes.SUCCESS.getCode();
    }

    /**
     * Returns true if the result is a success.
     *
     * @param result the result to check
     * @return true if the result is a success
     */
    public static boolean isSuccess(Result2<?> result) {
        return result != null && result.error != null
            && result.getCode() == CommonErrorCodes.SUCCESS.getCode();
    }

    /**
     * get data.
     *
     * @return the result data
     */
    public T getData() {
        return data;
    }

    /**
     * Returns the status code of the result.
     *
     * @return the status
     */
    public int getCode() {
        // This and the other status getters read from the error, so they need a non-null error.
        return error.getCode();
    }

    /**
     * Returns the message corresponding to the status.
     *
     * @return the message
     */
    public String getMessage() {
        return error.getMessage();
    }

    /**
     * Returns the error information
     *
     * @return the error information
     */
    public FindError getError() {
        return error;
    }

    /**
     * Returns the sub status code.
     *
     * @return the sub status
     */
    public int getErrCode() {
        return getCode();
    }

    public int getSubCode() {
        return error.getSubCode();
    }



    /**
     * Returns the message corresponding to the sub status.
     *
     * @return the message
     */
    public String getSubMessage() {
        return error.getSubMessage();
    }

    /**
     * Sets the result data.
     *
     * @param data the result data
     */
    public void setData(T data) {
        this.data = data;
    }

    /**
     * Returns a string representation of the result.
     *
     * @return the string representation of the result
     */
    @NonNull
    @Override
    public String toString() {
        // Produces output like
        // {errCode:<code>,errMsg:<msg>,subErrCode:<sub>,subErrMsg:<subMsg>,data:<data>}. Null data
        // prints as "null".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        stringBuilder.append("errCode:").append(error.getCode());
        stringBuilder.append(",errMsg:").append(error.getMessage());
        stringBuilder.append(",subErrCode:").append(error.getSubCode());
        stringBuilder.append(",subErrMsg:").append(error.getSubMessage());
        stringBuilder.append(",data:").append(data);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
