/*
 * Provides shared cubic-Bezier interpolators and a fade-out animation for a custom snackbar.
 * createFadeOutAnimator animates the snackbar's alpha from 1 to 0 over 180 ms using the standard
 * curve. Each call returns a new AnimatorSet that the caller still has to start.
 */
package ui.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.garberex.appcompat.snackbar.COUICustomSnackBar;

/**
 * snackbar自定义动效插值器
 */
public class SnackBarAnimations {
    /**
     * Each curve runs from (0,0) to (1,1) with control points given as (x1, y1, x2, y2). The
     * standard and standardEnter curves use identical points.
     */
    public static final Interpolator standardInterpolator = PathInterpolatorCompat.create(0.1f, 0.0f, 0.1f, 1.0f);
    public static final Interpolator standardEnterInterpolator = PathInterpolatorCompat.create(0.1f, 0.0f, 0.1f, 1.0f);
    public static final Interpolator accelerateInterpolator = PathInterpolatorCompat.create(0.3f, 0.0f, 1.0f, 1.0f);
    public static final Interpolator decelerateInterpolator = PathInterpolatorCompat.create(0.3f, 0.0f, 0.1f, 1.0f);
    public static final Interpolator emphasizedInterpolator = PathInterpolatorCompat.create(0.22f, 0.34f, 0.05f, 1.0f);
    public static final Interpolator easeInOutInterpolator = PathInterpolatorCompat.create(0.4f, 0.0f, 0.4f, 1.0f);

    /**
     * 淡出动画
     *
     * @param snackbar 自定义snackbar
     * @return 淡出动画
     */
    public static AnimatorSet createFadeOutAnimator(COUICustomSnackBar snackbar) {
        // ObjectAnimator drives the "alpha" property through the view's setAlpha, going from fully
        // opaque to fully transparent.
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(snackbar, "alpha", new float[]{1.0f, 0.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(fadeOutAnimator);
        animatorSet.setInterpolator(standardInterpolator);
        animatorSet.setDuration(180L);
        return animatorSet;
    }
}
