/*
 * Draws one rounded horizontal stroke for each adapter page and redraws when the attached
 * ViewPager selects a page. The page count and current item are read from the pager at draw time.
 * Nothing is drawn until a pager with an adapter of at least one page is set.
 */
package com.belriro.speed.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of short lines, one per page of a ViewPager; the line of the current page is opaque.
 */
public class LinePagerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    public LinePagerIndicator(Context context) {
        this(context, null);
    }

    public LinePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // The listener only invalidates on page selection, so an adapter count change without a
        // selection is not redrawn until something else invalidates.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        float height = getHeight();
        // The width is split evenly, and each line covers the middle half of its slot. For
        // example, width 300 and 3 pages give a slot of 100, so page 0's line runs from 25 to 75.
        float slot = (float) getWidth() / count;
        // The stroke is as thick as the view is tall. The round caps extend each end by half the
        // height, so the gaps between lines narrow.
        paint.setStrokeWidth(height);
        for (int i = 0; i < count; i++) {
            // The current page is opaque white. Other pages use alpha 0x66, which is 102 of 255.
            paint.setColor(i == viewPager.getCurrentItem() ? Color.WHITE : 0x66FFFFFF);
            float y = height / 2;
            canvas.drawLine(i * slot + slot / 4, y, (i + 1) * slot - slot / 4, y, paint);
        }
    }
}
