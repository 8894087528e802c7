/*
 * Sends RPMB commands through four public entry points that share one path, execute, and adds
 * typed readers of stored values. execute rejects a null method type, sends the buffer through
 * RpmbCoreUtil.callRpmbMethod, and then asks RpmbCoreUtil.isMethodExecuteSuccess whether the
 * parsed reply reports the command as done. getString and getInt build a GET_RPMB_VALUE request
 * naming one parameter and run it through execute. They then pull that parameter out of the reply
 * and convert it, returning the outcome in a ResultHolder tagged with the method type.
 */
package app.syravio;

import android.content.Context;

import com.coloros.findmyphone.rpmb.core.core.MethodParamType;
import com.coloros.findmyphone.rpmb.core.core.MethodType;

import app.result.Result2;
import app.util2.TypeUtils;
import errors.RpmbErrorCodes;
import find.log.LogUtil2;

/**
 * Sends RPMB commands through RpmbCoreUtil and checks that the reply echoes the command and was
 * executed. The flag of each call is RpmbCoreUtil's needCheckMoveDataToRemote: with it the legacy
 * data is moved into RPMB first when not yet moved.
 */
public class RpmbCoreApi {
    private static final String TAG = "RpmbCoreApi";

    /**
     * The get, set, encrypt and decrypt entry points differ only by name. Each passes straight to
     * execute, so the buffer and the method type alone decide what happens.
     */
    public static Result2<RpmbResponse.RpmbResultSummary> getByMethodType(Context context, byte[] params,
            MethodType methodType, boolean needCheckMove) {
        return execute(context, params, methodType, needCheckMove);
    }

    public static Result2<RpmbResponse.RpmbResultSummary> setByMethodType(Context context, byte[] params,
            MethodType methodType, boolean needCheckMove) {
        return execute(context, params, methodType, needCheckMove);
    }

    public static Result2<RpmbResponse.RpmbResultSummary> encrypt(Context context, byte[] params,
            MethodType methodType, boolean needCheckMove) {
        return execute(context, params, methodType, needCheckMove);
    }

    public static Result2<RpmbResponse.RpmbResultSummary> decrypt(Context context, byte[] params,
            MethodType methodType, boolean needCheckMove) {
        return execute(context, params, methodType, needCheckMove);
    }

    private static Result2<RpmbResponse.RpmbResultSummary> execute(Context context, byte[] params,
            MethodType methodType, boolean needCheckMove) {
        if (methodType == null) {
            return Result2.failure(RpmbErrorCodes.RPMB_CORE_METHOD_TYPE_INVALID);
        }
        Result2<RpmbResponse.RpmbResultSummary> result =
                RpmbCoreUtil.callRpmbMethod(context, params, methodType, needCheckMove);
        // A failure of the call itself is returned as is, and the execution check is skipped.
        if (Result2.isFailure(result)) {
            return result;
        }
        // When a reply came back but the check fails, the check's error is returned together with
        // the parsed reply. Callers can then still inspect the raw output of a command that did
        // not execute.
        Result2<Boolean> executed = RpmbCoreUtil.isMethodExecuteSuccess(result.getData(), methodType);
        if (Result2.isFailure(executed)) {
            LogUtil2.logError(TAG, "execute " + methodType + " failed: " + executed.getMessage());
            return Result2.withData(executed.getError(), result.getData());
        }
        return result;
    }

    /**
     * Reads one stored value (GET_RPMB_VALUE) as its raw bytes.
     */
    private static Result2<byte[]> getValue(Context context, MethodParamType paramType, boolean needCheckMove) {
        if (paramType == null) {
            return Result2.failure(RpmbErrorCodes.RPMB_DATA_GET_METHOD_TYPE_INVALID);
        }
        RpmbCoreRequest request = new RpmbCoreRequest(MethodType.GET_RPMB_VALUE);
        // Names the wanted value by adding the parameter tag, with the enum constant's name as its
        // string value.
        request.addStringParam(paramType, paramType.name());
        Result2<RpmbResponse.RpmbResultSummary> result =
                execute(context, request.buildBuffer(), MethodType.GET_RPMB_VALUE, needCheckMove);
        if (Result2.isFailure(result)) {
            return Result2.failure(result.getError());
        }
        // The reply is searched by the same parameter type. A reply that parsed but lacks that tag
        // fails with RPMB_CORE_RESULT_PARAM_NULL instead of handing on null bytes.
        RpmbResponse.RpmbResultParam param = result.getData().getResultParam(paramType);
        if (param == null) {
            return Result2.failure(RpmbErrorCodes.RPMB_CORE_RESULT_PARAM_NULL);
        }
        return Result2.success(param.getBuffer());
    }

    /**
     * A stored text value; an unset value reads as "".
     */
    public static ResultHolder<String> getString(Context context, MethodParamType paramType, boolean needCheckMove) {
        ResultHolder<String> holder = new ResultHolder<>();
        holder.setMethodType(MethodType.GET_RPMB_VALUE);
        // A null context is rejected before any command goes out. The holder is still tagged
        // GET_RPMB_VALUE so the failed step stays known.
        if (context == null) {
            holder.setResult(Result2.failure(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID));
            return holder;
        }
        Result2<byte[]> value = getValue(context, paramType, needCheckMove);
        if (Result2.isFailure(value)) {
            holder.setResult(Result2.failure(value.getError()));
            return holder;
        }
        // Wraps the bytes back into a parameter so that parseString can be reused with allowEmpty
        // set to true. Trailing zero bytes are cut, and a value that is empty or all zeros gives
        // "" instead of failing.
        holder.setResult(RpmbResponse.RpmbResultParam.parseString(
                new RpmbResponse.RpmbResultParam(paramType, value.getData()), true));
        return holder;
    }

    public static ResultHolder<String> getStringInfo(Context context, MethodParamType paramType, boolean needCheckMove) {
        return getString(context, paramType, needCheckMove);
    }

    /**
     * A stored int value (4 bytes); an empty value fails.
     */
    public static ResultHolder<Integer> getInt(Context context, MethodParamType paramType, boolean needCheckMove) {
        ResultHolder<Integer> holder = new ResultHolder<>();
        holder.setMethodType(MethodType.GET_RPMB_VALUE);
        if (context == null) {
            holder.setResult(Result2.failure(RpmbErrorCodes.RPMB_CONTEXT_PARAM_INVALID));
            return holder;
        }
        Result2<byte[]> value = getValue(context, paramType, needCheckMove);
        if (Result2.isFailure(value)) {
            holder.setResult(Result2.failure(value.getError()));
            return holder;
        }
        byte[] bytes = value.getData();
        // Unlike getString, an empty value fails here. How bytes of a length other than four
        // convert is left to TypeUtils.bytesToInt.
        if (TypeUtils.isEmptyBytes(bytes)) {
            holder.setResult(Result2.failure(RpmbErrorCodes.RPMB_CORE_RESULT_BUFFER_EMPTY));
            return holder;
        }
        holder.setResult(Result2.success(TypeUtils.bytesToInt(bytes)));
        return holder;
    }
}
