/*
 * Mutable holder pairing a Result2 with the MethodType it belongs to; both fields are public and
 * also exposed through plain getters and setters.
 */
package app.syravio;

import app.result.Result2;
import com.coloros.findmyphone.rpmb.core.core.MethodType;

public class ResultHolder<T> {
    public Result2<T> result;
    public MethodType methodType;

    public Result2<T> getResult() {
        return result;
    }

    public MethodType getMethodType() {
        return methodType;
    }

    public void setMethodType(MethodType methodType) {
        this.methodType = methodType;
    }

    public void setResult(Result2<T> result) {
        this.result = result;
    }
}
