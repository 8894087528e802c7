/*
 * Holds one cubic curve segment as three mutable points: two control points and a vertex. The
 * no-argument constructor allocates fresh zeroed points, while the three-argument one keeps the
 * given PointF objects. Setters change those points in place, and getters return them.
 */
package app.anim;

import android.annotation.SuppressLint;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CubicCurve {
    public final PointF controlPoint1;
    public final PointF controlPoint2;
    public final PointF vertex;

    public CubicCurve() {
        this.controlPoint1 = new PointF();
        this.controlPoint2 = new PointF();
        this.vertex = new PointF();
    }

    /**
     * The given references are stored without copying, so later changes made by the caller show
     * here, and changes made here show to the caller.
     */
    public CubicCurve(PointF cp1, PointF cp2, PointF vertex) {
        this.controlPoint1 = cp1;
        this.controlPoint2 = cp2;
        this.vertex = vertex;
    }

    public void setControlPoint1(float x, float y) {
        this.controlPoint1.set(x, y);
    }

    public void setControlPoint2(float x, float y) {
        this.controlPoint2.set(x, y);
    }

    public void setVertex(float x, float y) {
        this.vertex.set(x, y);
    }

    public PointF getControlPoint1() {
        return this.controlPoint1;
    }

    public PointF getControlPoint2() {
        return this.controlPoint2;
    }

    public PointF getVertex() {
        return this.vertex;
    }

    @Override
    @SuppressLint({"DefaultLocale"})
    @NonNull
    public String toString() {
        // Prints the vertex first, then cp1 and cp2, each with two decimals, for example
        // v=1.00,2.50 cp1=0.00,0.00 cp2=3.14,1.00. The decimal separator follows the default
        // locale.
        return String.format("v=%.2f,%.2f cp1=%.2f,%.2f cp2=%.2f,%.2f", Float.valueOf(this.vertex.x), Float.valueOf(this.vertex.y), Float.valueOf(this.controlPoint1.x), Float.valueOf(this.controlPoint1.y), Float.valueOf(this.controlPoint2.x), Float.valueOf(this.controlPoint2.y));
    }
}
