/*
 * setState stores the state and redraws. onDraw maps the state through currentStage to one of
 * three dots and lights that dot and the ones before it. startAnim runs an endless pulse from 0.3
 * to 1 that fades the current dot in and out, and stopAnim cancels it and restores full opacity.
 */
package com.belriro.speed.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The three charging stages as dots: fast, continuous and trickle. State 0 is not charging, 1
 * continuous, 2 fast, 3 trickle and 4 complete (all lit). While animating, the current stage
 * pulses.
 */
public class ChargeIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state;
    private float pulse = 1f;
    private ValueAnimator animator;

    public ChargeIndicatorView(Context context) {
        this(context, null);
    }

    public ChargeIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void startAnim() {
        // Cancels any earlier animator first, so a second call restarts the pulse instead of
        // running two.
        stopAnim();
        animator = ValueAnimator.ofFloat(0.3f, 1f);
        animator.setDuration(800);
        // REVERSE with INFINITE makes the value go from 0.3 up to 1 and back, each leg taking 800
        // ms.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pulse = (float) animation.getAnimatedValue();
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
        pulse = 1f;
        invalidate();
    }

    /** Dot of the current stage, or -1 when none is current. */
    private int currentStage() {
        switch (state) {
            case 2:
                return 0;
            case 1:
                return 1;
            case 3:
                return 2;
            default:
                return -1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / 3f;
        float radius = Math.min(step, getHeight()) / 4f;
        int current = currentStage();
        for (int i = 0; i < 3; i++) {
            // State 4 lights every dot. State 1 (dot 1) lights dots 0 and 1. State 0, or any
            // unknown state, lights none.
            boolean lit = state == 4 || (current >= 0 && i <= current);
            paint.setColor(lit ? 0xFF4CAF50 : 0x66FFFFFF);
            // setAlpha after setColor overrides the colour's own alpha. Unlit dots get 102 (0.4 of
            // 255), and the current dot follows the pulse, so 0.3 gives 76.
            paint.setAlpha(i == current ? (int) (255 * pulse) : lit ? 255 : 102);
            canvas.drawCircle(step * i + step / 2, getHeight() / 2f, radius, paint);
        }
    }
}
