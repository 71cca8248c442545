/*
 * Draws a plane drawable with a fog trail beneath it; in state 1 it adds two thin side trails, and
 * all the trails stretch downward in a short animation. onSizeChanged lays out all four drawables
 * from the view width and the body's size, and onDraw picks what to draw from state. setState
 * switches the state and redraws; on entering state 1 it animates the fog bounds starting from the
 * bounds set at layout. The measured size given to SpiritView comes from getSpiritWidth and
 * getSpiritHeight.
 */
package com.belriro.speed.widget.optimize;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.util.DisplayUtil;

public class Plane extends SpiritView {
    /**
     * 0 draws the body and fog, 1 also draws the side trails, and any other value draws nothing.
     */
    private int state = 0;

    private Drawable body;
    private Drawable fog;
    private Drawable fogLeft;
    private Drawable fogRight;

    public Plane(Context context) {
        super(context);
        loadDrawables();
    }

    public Plane(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawables();
    }

    public Plane(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadDrawables();
    }

    private void loadDrawables() {
        body = getResources().getDrawable(R.drawable.ic_boost_plane);
        fog = getResources().getDrawable(R.drawable.ic_boost_fog);
        // Each getDrawable call returns a separate Drawable instance, so the three fog drawables
        // keep their own bounds even though they come from one resource.
        fogLeft = getResources().getDrawable(R.drawable.ic_boost_fog);
        fogRight = getResources().getDrawable(R.drawable.ic_boost_fog);
    }

    @Override
    public int getSpiritWidth() {
        // The wider of body and fog, so both fit across when centered.
        return Math.max(body.getIntrinsicWidth(), fog.getIntrinsicWidth());
    }

    @Override
    public int getSpiritHeight() {
        return body.getIntrinsicHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int bw = body.getIntrinsicWidth();
        int bh = body.getIntrinsicHeight();
        // The body is centered horizontally at the top: a w of 300 and a bw of 100 give left 100
        // and right 200.
        body.setBounds((w - bw) / 2, 0, (w + bw) / 2, bh);

        int fw = fog.getIntrinsicWidth();
        int fh = fog.getIntrinsicHeight();
        // The fog starts right under the body and is centered the same way.
        fog.setBounds((w - fw) / 2, body.getIntrinsicHeight(), (w + fw) / 2, body.getIntrinsicHeight() + fh);

        Rect bodyBounds = body.getBounds();

        // The side trails are 2dp strips on the body's left and right edges, running from 20dp
        // above the body's bottom to 20dp below it.
        fogLeft.setBounds(bodyBounds.left, bodyBounds.bottom - DisplayUtil.dpToPx(20.0F), bodyBounds.left + DisplayUtil.dpToPx(2.0F), bodyBounds.bottom + DisplayUtil.dpToPx(20.0F));
        fogRight.setBounds(bodyBounds.right - DisplayUtil.dpToPx(2.0F), bodyBounds.bottom - DisplayUtil.dpToPx(20.0F), bodyBounds.right, bodyBounds.bottom + DisplayUtil.dpToPx(20.0F));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        switch (state) {
            case 0:
                drawBody(canvas);
                break;

            case 1:
                drawFog(canvas);
                break;

            default:
                break;
        }
    }

    private void drawBody(Canvas canvas) {
        body.draw(canvas);
        fog.draw(canvas);
    }

    private void drawFog(Canvas canvas) {
        drawBody(canvas);
        fogLeft.draw(canvas);
        fogRight.draw(canvas);
    }

    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            postInvalidate();

            if (this.state == 1) {
                // Bounds are copied once before the animation, so every frame adds its offset to
                // the starting bottom rather than to the last frame's bottom. Over 400ms each
                // bottom moves down by up to 35dp while the tops stay fixed; at fraction 0.5 each
                // bottom sits 17.5dp lower, truncated to an int.
                final Rect fogBounds = fog.copyBounds();
                final Rect fogLeftBounds = fogLeft.copyBounds();
                final Rect fogRightBounds = fogRight.copyBounds();

                ValueAnimator fogAnimator = ValueAnimator.ofFloat(0f, 1f);
                fogAnimator.setDuration(400);
                fogAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float fraction = (float) valueAnimator.getAnimatedValue();
                        float y = fraction * DisplayUtil.dpToPx(35.0F);

                        fog.setBounds(new Rect(fogBounds.left, fogBounds.top, fogBounds.right, (int) (fogBounds.bottom + y)));


                        fogLeft.setBounds(new Rect(fogLeftBounds.left, fogLeftBounds.top, fogLeftBounds.right, (int) (fogLeftBounds.bottom + y)));


                        fogRight.setBounds(new Rect(fogRightBounds.left, fogRightBounds.top, fogRightBounds.right, (int) (fogRightBounds.bottom + y)));

                        invalidate();
                    }
                });

                if (fogAnimator.isRunning()) {
                    fogAnimator.end();
                }

                fogAnimator.start();
            }
        }

    }

}
