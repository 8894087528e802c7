package com.oplus.findphone.client.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.findphone.client.R;

import app.dialog.DialogLayoutUtil;

/**
 * A custom View that renders a skeleton loading placeholder for a device item.
 * <p>
 * This view mimics the layout of a device list item, using a shimmer animation
 * and custom paths/clipping to create a smooth loading effect. The shimmer
 * effect is dynamically applied over the skeleton shapes during animation.
 * <p>
 * Supports both LTR and RTL layouts.
 */
public class DeviceItemSkeletonView extends View {

    /**
     * Rectangle used for general drawing bounds.
     */
    public final RectF bounds = new RectF();

    /**
     * Paint object for drawing the animated gradient shimmer effect.
     */
    public final Paint gradientPaint = new Paint();

    /**
     * Path used for clipping the canvas with rounded corners.
     */
    public final Path clipPath = new Path();

    /**
     * The color of the skeleton shapes.
     */
    @ColorInt
    public int skeletonColor;

    /**
     * The color of the background.
     */
    @ColorInt
    public int backgroundColor;

    /**
     * Paint object for drawing the static skeleton shapes.
     */
    public final Paint fillPaint;

    /**
     * The corner radius for the clipping path.
     */
    public float cornerRadius;

    /**
     * The fixed height of the skeleton view in pixels.
     */
    public int defaultWidth;

    /**
     * The start margin for the skeleton elements in pixels.
     */
    public int startMargin;

    /**
     * The diameter of the avatar circle in pixels.
     */
    public int avatarSize;

    /**
     * The height of the upper bar in pixels.
     */
    public int barHeight;

    /**
     * The height of the lower bar in pixels.
     */
    public int secondBarHeight;

    /**
     * The gap between the avatar and the text area in pixels.
     */
    public int textGap;

    /**
     * The vertical spacing between skeleton text lines in pixels.
     */
    public int barSpacing;

    /**
     * The duration of the shimmer animation in milliseconds.
     */
    public int animDuration;

    /**
     * Factor applied to the shimmer gradient's y coordinates.
     */
    public float shimmerWidthRatio;

    /**
     * The colors used in the shimmer gradient.
     */
    public int[] gradientColors;

    /**
     * The positions of the shimmer gradient colors.
     */
    public float[] gradientPositions;

    /**
     * Path for drawing the circular avatar placeholder.
     */
    public final Path avatarPath = new Path();

    /**
     * Path for drawing the upper (wider) text bar.
     */
    public final Path leftBarPath = new Path();

    /**
     * Path for drawing the lower (shorter) text bar.
     */
    public final Path rightBarPath = new Path();

    /**
     * Animator controlling the horizontal movement of the shimmer effect.
     */
    public ValueAnimator animator;

    /**
     * Interpolator for smooth animation easing.
     */
    public PathInterpolator interpolator;

    public DeviceItemSkeletonView(Context context) {
        this(context, null);
    }

    public DeviceItemSkeletonView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All sizes are converted from dp once, here. The avatar and bar paths and the clip path are
     * built only in onSizeChanged, and the animator is created only there too, so nothing animates
     * before the first layout.
     */
    public DeviceItemSkeletonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Opting out of force dark keeps the white background and translucent skeleton colour from
        // being recoloured automatically in dark theme.
        setForceDarkAllowed(false);
        Resources res = context.getResources();
        cornerRadius = res.getDimensionPixelOffset(R.dimen.corner_radius_little);
        backgroundColor = context.getColor(R.color.white);
        skeletonColor = context.getColor(R.color.mc_alpha_primary_20);

        // Initialize paint for fills
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(skeletonColor);
        fillPaint.setStyle(Paint.Style.FILL);

        defaultWidth = DialogLayoutUtil.dpToPx(context,70.0f);
        startMargin = DialogLayoutUtil.dpToPx(context,16.0f);
        avatarSize = DialogLayoutUtil.dpToPx(context,50.0f);
        barHeight = DialogLayoutUtil.dpToPx(context,12.0f);
        secondBarHeight = barHeight;
        textGap = DialogLayoutUtil.dpToPx(context,16.0f);
        barSpacing = DialogLayoutUtil.dpToPx(context,10.0f);
        animDuration = 1200;
        shimmerWidthRatio = 0.45f;
        // LinearGradient pairs colours with positions by index, so these two arrays must always
        // have the same length.
        gradientColors = new int[]{0x00ffffff, 0x55ffffff, 0x55ffffff, 0x00ffffff};
        gradientPositions = new float[]{0.0f, 0.4f, 0.5f, 1.0f};
        // Cubic bezier easing: the shimmer starts slowly, speeds up through the middle and slows
        // again at the end.
        interpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
    }

    /**
     * These static accessors let the anonymous update listener read the current field values on
     * every frame, so reassigning a field takes effect on the next frame.
     */
    public static float getShimmerWidthRatio(DeviceItemSkeletonView view) {
        return view.shimmerWidthRatio;
    }

    public static int[] getGradientColors(DeviceItemSkeletonView view) {
        return view.gradientColors;
    }

    public static float[] getGradientPositions(DeviceItemSkeletonView view) {
        return view.gradientPositions;
    }

    public static Paint getGradientPaint(DeviceItemSkeletonView view) {
        return view.gradientPaint;
    }

    /**
     * Starts the shimmer animation.
     */
    public void startShimmer() {
        // The animator is null until the first onSizeChanged, so a call before layout does
        // nothing.
        if (animator != null) {
            animator.start();
        }
    }

    /**
     * Stops the shimmer animation.
     */
    public void stopShimmer(){
        // The check uses isRunning, so calling this on a stopped shimmer does nothing. Once the
        // animator is no longer running, onDraw stops painting the shimmer.
        if(animator != null && animator.isRunning()){
            animator.end();
            animator.cancel();
        }
    }

    /**
     * Configures the shimmer animation based on the view dimensions.
     *
     * @param width  The width of the view in pixels
     * @param height The height of the view in pixels
     */
    public final void setupAnimator(int width, int height) {
        // Calculate shimmer width based on view dimensions
        int shimmerWidth = width / 3;

        // Cancel any existing animation
        if (animator != null) {
            // The old animator is stopped before it is replaced so it no longer pushes stale
            // geometry. The new animator is not started here, so a size change during a shimmer
            // stops it until startShimmer is called again.
            animator.cancel();
            animator.end();
        }

        // Create a linear animation from left offscreen to right offscreen
        animator = ValueAnimator.ofFloat(0 - 2*shimmerWidth, width + 2*shimmerWidth);
        animator.setInterpolator(interpolator);
        animator.setDuration(animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A new gradient is built every frame. It runs from (value, ratio*value) to
                // (value+shimmerWidth, ratio*(value+shimmerWidth)), so its axis slopes by the
                // ratio. Example: value 0 and a band of 300 give (0,0) to (300,135).
                float value = (float) animation.getAnimatedValue();
                // Slant the gradient by scaling its y coordinates with the ratio
                float endX = value + shimmerWidth;
                float endYInclined = (shimmerWidth + value) * getShimmerWidthRatio(DeviceItemSkeletonView.this);

                // Create a linear gradient with the animated position
                LinearGradient gradient = new LinearGradient(
                        value,  // startX - leftmost moving position
                        getShimmerWidthRatio(DeviceItemSkeletonView.this) * value,
                        endX,  // endX - rightmost moving position
                        endYInclined,
                        getGradientColors(DeviceItemSkeletonView.this), // Use configurable colors
                        getGradientPositions(DeviceItemSkeletonView.this), // Use configurable positions
                        Shader.TileMode.CLAMP
                );

                // The shader is stored on the shared gradientPaint; onDraw picks it up after
                // invalidate.
                getGradientPaint(DeviceItemSkeletonView.this).setShader(gradient);
                invalidate();
            }
        });
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        // Order matters: clip first so that the background, the shapes and the shimmer all get the
        // rounded corners, and draw the shimmer last so it lies on top.
        super.onDraw(canvas);

        // Clip to rounded rectangle path
        canvas.clipPath(clipPath);

        // Fill background
        canvas.drawColor(backgroundColor);

        // Draw static skeleton shapes
        canvas.drawPath(avatarPath, fillPaint);
        canvas.drawPath(leftBarPath, fillPaint);
        canvas.drawPath(rightBarPath, fillPaint);

        // Draw shimmer effect only during animation
        if (animator != null && animator.isRunning()) {
            // The shimmer is a full-view rectangle. The gradient decides where the band shows, and
            // CLAMP extends the transparent end colours everywhere else.
            bounds.set(0, 0, getWidth(), getHeight());
            canvas.drawRect(bounds, gradientPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always exactly defaultWidth, 70dp, whatever the parent asks for. Only the
        // width follows the given spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(defaultWidth, MeasureSpec.EXACTLY));
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // All geometry is derived here. The layout direction is read only on a size change, so the
        // paths follow a direction change only once the size changes too.
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // Setup the animator with new dimensions
        setupAnimator(width, height);

        // Update clip path for rounded corners
        clipPath.reset();
        clipPath.addRoundRect(0, 0, width, height, cornerRadius, cornerRadius, Path.Direction.CW);

        // Update skeleton paths based on layout direction
        boolean isRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;

        // Both branches centre the avatar vertically using integer halves. For example, with an
        // avatarSize of 150 px the radius is 75.
        if (isRtl) {
            // RTL layout: avatar on right, text on left
            float avatarX = width - startMargin - avatarSize / 2;
            float avatarY = height / 2;
            avatarPath.reset();
            avatarPath.addCircle(avatarX, avatarY, avatarSize / 2, Path.Direction.CW);

            // Text area starts near left margin and ends left of avatar
            int textStartX = startMargin;
            // In RTL the text area runs from the start margin up to the gap before the avatar.
            int textEndX = width - startMargin - avatarSize - textGap;
            int textAreaWidth = textEndX - textStartX;

            // This centres the two bars and the spacing vertically. Example: a height of 210 with
            // bars of 36 and spacing of 30 gives a top of (210-102)/2 = 54.
            int leftBarTop = (height - barHeight - barSpacing - secondBarHeight) / 2;
            leftBarPath.reset();
            leftBarPath.addRect(textStartX, leftBarTop, textEndX, leftBarTop + barHeight, Path.Direction.CW);

            int rightBarTop = leftBarTop + barHeight + barSpacing;
            int rightBarWidth = textAreaWidth / 2;
            rightBarPath.reset();
            // The shorter bar is half the text width and is aligned to textEndX, the edge next to
            // the avatar.
            rightBarPath.addRect(textEndX - rightBarWidth, rightBarTop, textEndX, rightBarTop + secondBarHeight, Path.Direction.CW);
        } else {
            // LTR layout: avatar on left, text on right
            float avatarX = startMargin + avatarSize / 2;
            float avatarY = height / 2;
            avatarPath.reset();
            avatarPath.addCircle(avatarX, avatarY, avatarSize / 2, Path.Direction.CW);

            // Text area starts right of avatar and ends near right margin
            int textStartX = startMargin + avatarSize + textGap;
            int textEndX = width - startMargin;
            int textAreaWidth = textEndX - textStartX;

            int leftBarTop = (height - barHeight - barSpacing - secondBarHeight) / 2;
            leftBarPath.reset();
            leftBarPath.addRect(textStartX, leftBarTop, textEndX, leftBarTop + barHeight, Path.Direction.CW);

            int rightBarTop = leftBarTop + barHeight + barSpacing;
            int rightBarWidth = textAreaWidth / 2;
            rightBarPath.reset();
            // In LTR the shorter bar is aligned to textStartX, so it always hugs the avatar side.
            rightBarPath.addRect(textStartX, rightBarTop, textStartX + rightBarWidth, rightBarTop + secondBarHeight, Path.Direction.CW);
        }
    }
}
