/*
 * Draws a filled circle that fades out while the app icons orbit it on a ring that shrinks to its
 * centre. A single ValueAnimator drives everything: its 0-to-1 value is stored in fraction, and
 * onDraw reads only that, the start point and the item list. setBoostAppItems can replace the list
 * from another thread, so both it and onDraw lock on the list itself. startAnim records the ball's
 * corner and runs the animator. The end listener hides the view before it notifies the callback.
 * Calling release first clears the callback and then cancels the run.
 */
package com.belriro.speed.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One-tap boost effect: a ball starts at the given point, the running apps' icons circle into it,
 * then it fades. The callback hears the start and the end; fast mode is a shorter run.
 */
public class CleanUpEffectView extends View {

    /**
     * Only icon is read in this class, and entries whose icon is null are skipped when drawing.
     */
    public static class BoostAppItem {
        public Drawable icon;
        public String packageName;
    }

    public interface CleanAnimCallback {
        void onAnimStart();

        void onAnimEnd();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<BoostAppItem> items = new ArrayList<>();
    private CleanAnimCallback callback;
    private boolean fastClean;
    private ValueAnimator animator;
    /**
     * fraction is the animator's value, from 0 at the start to 1 at the end. It sets the ball's
     * alpha, the orbit radius and how far the ring has turned.
     */
    private float startX, startY, fraction;

    public CleanUpEffectView(Context context) {
        this(context, null);
    }

    public CleanUpEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2196F3);
    }

    public void setCleanAnimCallback(CleanAnimCallback callback) {
        this.callback = callback;
    }

    public void setIsFastClean(boolean fastClean) {
        this.fastClean = fastClean;
    }

    /**
     * May be called from a worker thread.
     */
    public void setBoostAppItems(List<BoostAppItem> boostAppItems) {
        synchronized (items) {
            items.clear();
            items.addAll(boostAppItems);
        }
        // postInvalidate rather than invalidate, because this method may run off the main thread.
        postInvalidate();
    }

    /**
     * x and y are the top left of the 80dp ball.
     */
    public void startAnim(int x, int y) {
        startX = x;
        startY = y;
        animator = ValueAnimator.ofFloat(0, 1);
        // Fast mode runs for one second and normal mode for three, so icons make the same single
        // turn in less time.
        animator.setDuration(fastClean ? 1000 : 3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled ValueAnimator still fires onAnimationEnd, so the view is hidden on
                // release too, but release has already cleared the callback and onAnimEnd is not
                // called then.
                setVisibility(GONE);
                if (callback != null) {
                    callback.onAnimEnd();
                }
            }
        });
        animator.start();
    }

    public void release() {
        callback = null;
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float radius = 40 * density;
        float cx = startX + radius;
        float cy = startY + radius;
        // Alpha falls linearly with fraction: at fraction 0.5 it is (int)(255 * 0.5) = 127, and at
        // the end it is 0.
        paint.setAlpha((int) (255 * (1 - fraction)));
        canvas.drawCircle(cx, cy, radius, paint);
        // The icons circle the ball on a shrinking orbit.
        float orbit = radius * 3 * (1 - fraction);
        // Each icon is drawn in a square 32dp wide centred on its orbit point. At density 2 the
        // radius is 80px, so the orbit starts at 240px, is 120px at fraction 0.5 and ends at 0.
        int size = (int) (16 * density);
        // This uses the same lock as setBoostAppItems, so the list cannot be cleared or refilled
        // in the middle of this loop.
        synchronized (items) {
            for (int i = 0; i < items.size(); i++) {
                Drawable icon = items.get(i).icon;
                if (icon == null) {
                    continue;
                }
                // Icons are spaced evenly by i/n of a turn, and fraction adds up to one full turn
                // over the run. For example, with 4 icons, i = 1 and fraction 0.25, the angle is
                // 2π * 0.5 = π.
                double angle = 2 * Math.PI * (i / (double) items.size() + fraction);
                int ix = (int) (cx + orbit * Math.cos(angle));
                int iy = (int) (cy + orbit * Math.sin(angle));
                icon.setBounds(ix - size, iy - size, ix + size, iy + size);
                icon.draw(canvas);
            }
        }
    }
}
