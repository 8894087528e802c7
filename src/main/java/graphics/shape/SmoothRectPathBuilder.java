/*
 * Shared main-thread helper that turns a Rect or RectF into a path with four smoothed corners. It
 * keeps one Path for all callers. Each call resets that Path and returns the same object, so a
 * path returned earlier is overwritten by the next call.
 */
package graphics.shape;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.MainThread;

/**
 * Function : {@link SmoothRectPathBuilder} 构造器
 */
@MainThread
public class SmoothRectPathBuilder {

    public static final class SingletonHolder {
        public static final SmoothRectPathBuilder INSTANCE = new SmoothRectPathBuilder();
    }

    public static SmoothRectPathBuilder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Reused by every build; a caller that keeps a result must copy it before building again.
     */
    public Path path;

    public SmoothRectPathBuilder() {
        path = new Path();
    }

    public Path createPath(Rect rect, float radius) {
        // Converts the integer Rect to float coordinates, because the path math works on RectF.
        RectF rectF = new RectF(rect);
        return buildPath(rectF, radius);
    }

    public Path buildPath(RectF rectF, float radius) {
        return SmoothRectPaths.buildSmoothRect(path, rectF, radius);
    }
}
