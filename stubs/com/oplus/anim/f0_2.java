// Stand-in for the animation view library com.oplus.anim (a Lottie fork that no registry serves): hands on to the real Lottie. f0_2 = the composition factory (s = from a JSON string,
// v = from a raw resource, l = from an asset), each giving a result whose b() is the composition.
package com.oplus.anim;

import android.content.Context;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;

public final class f0_2 {
    private f0_2() {
    }

    /** A load result: the composition, or null with the failure. */
    public static final class Result {
        private final a_2 value;
        private final Throwable exception;

        Result(LottieResult<LottieComposition> result) {
            this.value = result.getValue() == null ? null : new a_2(result.getValue());
            this.exception = result.getException();
        }

        public a_2 b() {
            return value;
        }

        public Throwable getException() {
            return exception;
        }
    }

    public static Result s(String json, String cacheKey) {
        return new Result(LottieCompositionFactory.fromJsonStringSync(json, cacheKey));
    }

    public static Result v(Context context, int rawRes) {
        return new Result(LottieCompositionFactory.fromRawResSync(context, rawRes));
    }

    public static Result l(Context context, String fileName) {
        return new Result(LottieCompositionFactory.fromAssetSync(context, fileName));
    }
}
