/*
 * Contract for objects that take part in key path resolution and accept a value callback for a
 * property, where the callback may be null.
 */
package app.anim;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.List;

import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public interface KeyPathResolver {
    void resolveKeyPath(KeyPath keyPath, int i, List<KeyPath> list, KeyPath keyPath2);

    <T> void setValueCallback(T t, @Nullable LottieValueCallback<T> valueCallback);
}
