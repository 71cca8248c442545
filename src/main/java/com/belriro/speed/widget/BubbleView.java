/*
 * startAnim drives an endless 4-second linear animator whose value, stored in progress, triggers a
 * redraw on every frame. onDraw places six bubbles from that value, and stopAnim cancels it, which
 * leaves the bubbles frozen where they were.
 */
package com.belriro.speed.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Bubbles rising through the charge water while the animation runs.
 */
public class BubbleView extends View {
    private static final int BUBBLES = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private ValueAnimator animator;

    public BubbleView(Context context) {
        this(context, null);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x55FFFFFF);
    }

    public void startAnim() {
        // An animator that is already running is kept, so repeated calls don't stack animations.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(4000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        for (int i = 0; i < BUBBLES; i++) {
            // each bubble rises from the bottom, staggered by its share of the cycle
            float rise = (progress + (float) i / BUBBLES) % 1f;
            // The bubbles sit at the centres of six equal columns: a width of 120 puts bubble 0 at
            // x 10 and bubble 5 at x 110.
            float x = w * (i + 0.5f) / BUBBLES;
            // A rise of 0 is the bottom edge. At progress 0.9, bubble 1 gets (0.9 + 1/6) % 1 ≈
            // 0.07, so it has just wrapped back to the bottom. Radii cycle through 4, 6 and 8 px.
            canvas.drawCircle(x, h * (1 - rise), 4 + 2 * (i % 3), paint);
        }
    }
}
