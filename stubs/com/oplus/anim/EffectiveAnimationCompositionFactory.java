// Stand-in for the animation view library com.oplus.anim (a Lottie fork that no registry serves): hands on to the real Lottie: the composition factory (from a JSON string,
// a raw resource or an asset), each giving a result whose getValue() is the composition.
package com.oplus.anim;

import android.content.Context;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;

public final class EffectiveAnimationCompositionFactory {
    private EffectiveAnimationCompositionFactory() {
    }

    /** A load result: the composition, or null with the failure. */
    public static final class Result {
        private final EffectiveAnimationComposition value;
        private final Throwable exception;

        Result(LottieResult<LottieComposition> result) {
            this.value = result.getValue() == null ? null : new EffectiveAnimationComposition(result.getValue());
            this.exception = result.getException();
        }

        public EffectiveAnimationComposition getValue() {
            return value;
        }

        public Throwable getException() {
            return exception;
        }
    }

    public static Result fromJsonStringSync(String json, String cacheKey) {
        return new Result(LottieCompositionFactory.fromJsonStringSync(json, cacheKey));
    }

    public static Result fromRawResSync(Context context, int rawRes) {
        return new Result(LottieCompositionFactory.fromRawResSync(context, rawRes));
    }

    public static Result fromAssetSync(Context context, String fileName) {
        return new Result(LottieCompositionFactory.fromAssetSync(context, fileName));
    }
}
