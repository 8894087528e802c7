/*
 * Builds rounded-rectangle paths in two ways. buildSmoothRectCorners draws each chosen corner by
 * hand as three cubic curves scaled from the radius. The addSmoothRoundRect methods pass
 * per-corner radii to a platform smooth-path class, or to the standard addRoundRect when smoothing
 * is zero. Both reset the given Path, fill it and return the same object.
 */
package graphics.shape;

import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.oplus.graphics.OplusPath;
import com.oplus.graphics.OplusPathAdapter;

import platform.PlatformVersion;

public class SmoothRectPaths {
    /**
     * 四个角均为平滑圆角
     *
     * @param path {@link Path}
     * @param rect {@link RectF}
     * @param radius 圆角半径
     * @return {@link Path}
     */
    @NonNull
    public static Path buildSmoothRect(@NonNull Path path, RectF rect, float radius) {
        return buildSmoothRectCorners(path, rect, radius,
                true, true, true, true);
    }


    /**
     * The flags come in the order tl, tr, bl, br. Corners are drawn clockwise starting at the
     * top-middle point: top-right, bottom-right, bottom-left, then top-left. An unset corner is a
     * plain right angle.
     */
    @NonNull
    public static Path buildSmoothRectCorners(@NonNull Path path, RectF rect,
                                              float radius, boolean tl, boolean tr, boolean bl, boolean br) {
        if (radius < 0) {
            radius = 0;
        }
        path.reset();
        float left = rect.left;
        float right = rect.right;
        float bottom = rect.bottom;
        float top = rect.top;

        float height = bottom - rect.top;
        float width = right - rect.left;

        // Radius relative to half the shorter side. For a 200x100 rect with radius 40, the ratio
        // is 40/50 = 0.8.
        double ratio = radius / Math.min(width / 2, height / 2);

        // 半径相对尺寸较大时,按比例调整曲线长度
        float weightTopRight = 1f;
        if (ratio > 0.5f) {
            // Continuing the 200x100, radius 40 example: (0.8-0.5)/0.4 = 0.75, so weightTopRight =
            // 1-0.75*0.13877845 ≈ 0.896. The min caps the reduction once the ratio reaches 0.9.
            float ratioNormalize = (radius / Math.min(width / 2, height / 2) - 0.5f) / 0.4f;
            ratioNormalize = Math.min(1f, ratioNormalize);
            weightTopRight = 1 - ratioNormalize * 0.13877845f;
        }

        float weightBottomLeft = 1f;
        if (radius / Math.min(width / 2, height / 2) > 0.6f) {
            // In the same example: (0.8-0.6)/0.3 ≈ 0.667, so weightBottomLeft ≈ 1.028. Despite
            // their names, both weights are applied at every corner.
            float ratioNormalize = (radius / Math.min(width / 2, height / 2) - 0.6f) / 0.3f;
            ratioNormalize = Math.min(1f, ratioNormalize);
            weightBottomLeft = 1 + ratioNormalize * 0.042454004f;
        }

        path.moveTo(left + width / 2, top);
        if (tr) {
            // All control offsets scale linearly with the radius: at radius 100, unit is 1 and the
            // curve starts 128.19 px from the corner before weighting.
            float unit = radius / 100;
            float hCurveLength1 = unit * 128.19f * weightTopRight;
            // The straight edge never goes past the midpoint. If the curve length exceeds half the
            // width, the edge shrinks to nothing and the curve starts at the middle.
            path.lineTo(left + Math.max(width / 2, width - hCurveLength1), top);
            path.cubicTo(
                    left + width - unit * 83.62f * weightBottomLeft,
                    top,
                    left + width - unit * 67.45f,
                    top + unit * 4.64f,
                    left + width - unit * 51.16f,
                    top + unit * 13.36f);
            path.cubicTo(
                    left + width - unit * 34.86f,
                    top + unit * 22.07f,
                    left + width - unit * 22.07f,
                    top + unit * 34.86f,
                    left + width - unit * 13.36f,
                    top + unit * 51.16f);
            // The corner ends at most half the height down the side, so the right-hand corners
            // meet but do not overlap.
            path.cubicTo(
                    left + width - unit * 4.64f,
                    top + unit * 67.45f,
                    left + width,
                    top + unit * 83.62f * weightBottomLeft,
                    left + width,
                    top + Math.min(height / 2, hCurveLength1));
        } else {
            path.lineTo(left + width, top);
        }

        if (br) {
            float unit = radius / 100;
            float hCurveLength2 = unit * 128.19f * weightTopRight;
            // The side stops no higher than the vertical midpoint, mirroring the clamp used for
            // the top-right corner.
            path.lineTo(left + width, top + Math.max(height / 2, height - hCurveLength2));
            path.cubicTo(
                    left + width,
                    top + height - unit * 83.62f * weightBottomLeft,
                    left + width - unit * 4.64f,
                    top + height - unit * 67.45f,
                    left + width - unit * 13.36f,
                    top + height - unit * 51.16f);
            path.cubicTo(
                    left + width - unit * 22.07f,
                    top + height - unit * 34.86f,
                    left + width - unit * 34.86f,
                    top + height - unit * 22.07f,
                    left + width - unit * 51.16f,
                    top + height - unit * 13.36f
            );
            path.cubicTo(
                    left + width - unit * 67.45f,
                    top + height - unit * 4.64f,
                    left + width - unit * 83.62f * weightBottomLeft,
                    top + height,
                    left + Math.max(width / 2, width - hCurveLength2),
                    top + height);
        } else {
            path.lineTo(left + width, top + height);
        }

        if (bl) {
            float unit = radius / 100;
            float hCurveLength3 = unit * 128.19f * weightTopRight;
            // From the bottom edge toward the left, the curve starts at most half the width in
            // from the left side.
            path.lineTo(left + Math.min(width / 2, hCurveLength3), top + height);
            path.cubicTo(
                    left + unit * 83.62f * weightBottomLeft,
                    top + height,
                    left + unit * 67.45f,
                    top + height - unit * 4.64f,
                    left + unit * 51.16f,
                    top + height - unit * 13.36f);
            path.cubicTo(
                    left + unit * 34.86f,
                    top + height - unit * 22.07f,
                    left + unit * 22.07f,
                    top + height - unit * 34.86f,
                    left + unit * 13.36f,
                    top + height - unit * 51.16f);
            path.cubicTo(
                    left + unit * 4.64f,
                    top + height - unit * 67.45f,
                    left,
                    top + height - unit * 83.62f * weightBottomLeft,
                    left,
                    top + Math.max(height / 2, height - hCurveLength3));
        } else {
            path.lineTo(left, top + height);
        }

        if (tl) {
            float unit = radius / 100;
            float hCurveLength4 = unit * 128.19f * weightTopRight;
            // The left side rises to at most half the height below the top before the corner curve
            // begins.
            path.lineTo(left, top + Math.min(height / 2, hCurveLength4));// 左上角的圆角效果
            path.cubicTo(
                    left,
                    top + unit * 83.62f * weightBottomLeft,
                    left + unit * 4.64f,
                    top + unit * 67.45f,
                    left + unit * 13.36f,
                    top + unit * 51.16f);
            path.cubicTo(
                    left + unit * 22.07f,
                    top + unit * 34.86f,
                    left + unit * 34.86f,
                    top + unit * 22.07f,
                    left + unit * 51.16f,
                    top + unit * 13.36f);
            path.cubicTo(
                    left + unit * 67.45f,
                    top + unit * 4.64f,
                    left + unit * 83.62f * weightBottomLeft,
                    top,
                    left + Math.min(width / 2, hCurveLength4),
                    top);
        } else {
            path.lineTo(left, top);
        }
        path.close();
        return path;

    }

    public static Path addSmoothRoundRect(@NonNull Path path, RectF rect, float radius, float cornerSmoothing) {
        return addSmoothRoundRectCorners(path, rect, radius, cornerSmoothing,
                true, true,
                true, true);
    }

    /**
     * The flags come in the order TL, TR, BR, BL, which differs from buildSmoothRectCorners. A
     * null path or rect returns the path unchanged, and it is not reset in that case.
     */
    public static Path addSmoothRoundRectCorners(Path path, RectF rect,
                                                 float radius, float cornerSmoothing, boolean isTLRound, boolean isTRRound,
                                                 boolean isBRRound, boolean isBLRound) {
        if (path == null || rect == null) {
            return path;
        }
        float[] radius8 = new float[8];
        path.reset();
        float tlRadius = isTLRound ? radius : 0f;
        float trRadius = isTRRound ? radius : 0f;
        float brRadius = isBRRound ? radius : 0f;
        float blRadius = isBLRound ? radius : 0f;
        // Each corner gets the same x and y radius, packed in addRoundRect's order: top-left,
        // top-right, bottom-right, bottom-left.
        radius8[1] = radius8[0] = tlRadius;
        radius8[3] = radius8[2] = trRadius;
        radius8[5] = radius8[4] = brRadius;
        radius8[7] = radius8[6] = blRadius;
        if (hasRadius(cornerSmoothing)) {
            // In this branch cornerSmoothing is not passed on. The adapter gets a fixed 1 instead,
            // so any nonzero smoothing gives the same shape.
            if (PlatformVersion.getVersion() == 1) {
                new OplusPathAdapter(path, 1).
                        addSmoothRoundRect(rect, radius8, Path.Direction.CW);
            } else {
                new OplusPath(path).addSmoothRoundRect(rect, radius8, Path.Direction.CW, cornerSmoothing);
            }
        } else {
            // Zero smoothing falls back to the standard rounded rectangle with the same per-corner
            // radii.
            path.addRoundRect(rect, radius8, Path.Direction.CW);
        }
        return path;
    }


    /**
     * Despite its name, this tests the smoothing value, not the radius. Any nonzero value counts,
     * including a negative one.
     */
    public static boolean hasRadius(float cornerSmoothing) {
        return cornerSmoothing != 0;
    }
}
