/*
 * Clips drawing to the largest circle centred in the view and tints that circle faint white. It
 * then draws two sine waves whose centre line sits at the level given by setWaveYPercent. The
 * phases are fixed, so the picture changes only when the percent or the view size changes.
 */
package com.belriro.speed.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round battery gauge: two overlapping waves fill the circle from the bottom up to the level.
 */
public class RoundDoubleWaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final Path wave = new Path();
    private float waveYPercent;

    public RoundDoubleWaveView(Context context) {
        this(context, null);
    }

    public RoundDoubleWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Filled share of the circle, 0 to 1. */
    public void setWaveYPercent(float percent) {
        waveYPercent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The radius comes from the shorter side, so in a non-square view the circle fits and is
        // centred.
        float radius = Math.min(w, h) / 2f;
        clip.reset();
        clip.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW);
        // save and restore wrap the clip, so it does not affect anything drawn after this view.
        canvas.save();
        canvas.clipPath(clip);
        paint.setColor(0x33FFFFFF);
        canvas.drawPath(clip, paint);
        // The level is measured from the top over the full height. For example, 0.25 in a
        // 200px-tall view puts it at 150. Values outside 0 to 1 move the level outside the circle,
        // where the clip hides the wave.
        float level = h * (1 - waveYPercent);
        // back wave half a period behind the front one
        drawWave(canvas, level, (float) Math.PI, 0x66FFFFFF);
        drawWave(canvas, level, 0, 0xCCFFFFFF);
        canvas.restore();
    }

    private void drawWave(Canvas canvas, float level, float phase, int color) {
        int w = getWidth();
        // The amplitude is one thirtieth of the height, so a 300px view gets waves 10px high on
        // each side of the level.
        float amplitude = getHeight() / 30f;
        wave.reset();
        // The path starts at the bottom-left, traces the wave and closes at the bottom-right, so
        // the whole area below the wave is filled.
        wave.moveTo(0, getHeight());
        // The wave is sampled every 4px over one full sine period across the width. When the width
        // is not a multiple of 4, the line to (w, height) finishes the edge.
        for (int x = 0; x <= w; x += 4) {
            wave.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / w + phase));
        }
        wave.lineTo(w, getHeight());
        wave.close();
        paint.setColor(color);
        canvas.drawPath(wave, paint);
    }
}
