/*
 * Animation with no keyframes whose value is fixed at construction and passed through its value
 * callback on every read, so the callback alone decides what callers see.
 */
package app.animation;

import androidx.annotation.Nullable;

import app.value.Keyframe;
import app.value.ValueCallback2;

import java.util.Collections;

public class StaticKeyframeAnimation<K, A> extends Animation2<K, A> {
    public final A value;

    /**
     * Leaves the fixed value null, so the callback receives null as its start and end values.
     */
    public StaticKeyframeAnimation(ValueCallback2<A> valueCallback) {
        this(valueCallback, null);
    }

    /**
     * 构造函数，设置动画的值回调和当前值
     */
    public StaticKeyframeAnimation(ValueCallback2<A> valueCallback, @Nullable A value) {
        // 调用父类构造函数并初始化一个空的关键帧列表
        super(Collections.<Keyframe<K>>emptyList());

        // 设置值变化的回调函数
        setValueCallback(valueCallback);

        // 初始化当前值
        this.value = value;
    }


    @Override
    public float getEndProgress() {
        return 1.0F;
    }

    /**
     * 获取当前的值
     */
    @Override
    public A getValue() {
        A value = this.value;
        // The fixed value is passed as both start and end value, with 0 for both frame numbers and
        // the stored progress for all three progress arguments.
        return this.valueCallback.getValueInternal(0.0F, 0.0F, value, value, getCurrentProgress(), getCurrentProgress(), getCurrentProgress());
    }

    // 该方法返回特定进度下的值，但是这里只返回当前的值
    @Override
    public A getValueAt(Keyframe<K> keyframe, float progress) {
        return getValue();
    }

    @Override
    public void notifyListenersIfReady() {
        // Listeners are notified only once a callback has been set.
        if (this.valueCallback != null) {
            super.notifyListenersIfReady();
        }
    }

    @Override
    public void setProgress(float progress) {
        // Only stores the progress. This override does not call the superclass method.
        this.progress = progress;
    }
}
