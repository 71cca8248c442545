/*
 * Strokes a single semi-transparent white circle centred in the view. The stroke width and radius
 * are recomputed from the shorter side on every draw, so the ring scales with its layout size.
 */
package com.belriro.speed.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dial ring drawn around the boost page's icon.
 */
public class ScannerDialIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScannerDialIndicator(Context context) {
        this(context, null);
    }

    public ScannerDialIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0x80FFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a 200px side gives a stroke of 10 and a radius of 90. The stroke is centred
        // on the radius, so the outer edge sits at 95 and leaves a 5px margin.
        float stroke = Math.min(getWidth(), getHeight()) / 20f;
        paint.setStrokeWidth(stroke);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                Math.min(getWidth(), getHeight()) / 2f - stroke, paint);
    }
}
