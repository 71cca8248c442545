/*
 * Falling-rain view: it holds three or four raindrops, draws each as a vertical round-capped line,
 * moves it, and schedules the next frame itself, so the animation keeps running while the view is
 * drawn. Drop positions are in screen pixels from DisplayUtil, not in the view's own size. Its
 * sprite size is 0, so it measures to its padding unless the parent gives an exact size.
 */
package com.belriro.speed.widget.optimize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class Rains extends SpiritView {
    private List<Raindrop> drops = new ArrayList<>();
    private Paint paint = new Paint();

    public Rains(Context context) {
        super(context);
        init();
    }

    public Rains(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Rains(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Math.random() * 2 + 3 lies in [3, 5), so the cast gives 3 or 4 drops.
        for (int i = 0, count = (int) (Math.random() * 2 + 3); i < count; i++) {
            Raindrop raindrop = new Raindrop();
            drops.add(raindrop);
        }

        paint.setColor(getResources().getColor(R.color.boostRainColor));
        paint.setStrokeWidth(DisplayUtil.dpToPx(2.0F));
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        long frameStart = System.currentTimeMillis();

        for (Raindrop raindrop : drops) {
            raindrop.draw(canvas, paint);
            raindrop.update();
        }

        // Aims at one frame per 16ms: a draw that took 5ms schedules the next one in 11ms, and a
        // draw that took over 16ms asks for the next one at once.
        postInvalidateDelayed(Math.max(0, 16 - (System.currentTimeMillis() - frameStart)));
    }

    @Override
    public int getSpiritWidth() {
        return 0;
    }

    @Override
    public int getSpiritHeight() {
        return 0;
    }

    private class Raindrop {
        private int x;
        private int y;

        private int length;
        private int speed;

        private int acceleration;

        public Raindrop() {
            reset();
        }

        private void reset() {
            x = (int) (Math.random() * DisplayUtil.screenWidth);
            // The length is 40 to 80dp, and y starts between minus the length and 0, so a new drop
            // begins with its top edge at or above the screen top.
            length = (int) (Math.random() * DisplayUtil.dpToPx(40.0F)) + DisplayUtil.dpToPx(40.0F);
            y = (int) (-length * Math.random());
            speed = (int) (Math.random() * 30 + 80);
            acceleration = 0;
        }

        public void draw(Canvas canvas, Paint paint) {
            canvas.drawLine(x, y, x, y + length, paint);
        }

        public void update() {
            // Each frame adds the speed plus a growing acceleration: with a speed of 90 the drop
            // moves 92, then 94, then 96 pixels. Once its top passes the screen height plus its
            // length, the drop is reset with new random values.
            acceleration += 2;
            y += speed + acceleration;

            if (y > DisplayUtil.screenHeight + length) {
                reset();
            }
        }

        @Override
        public String toString() {
            return "Rain{" +
                    "mCurrX=" + x +
                    ", mCurrY=" + y +
                    ", mLength=" + length +
                    '}';
        }
    }
}
