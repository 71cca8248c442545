/*
 * Base view for the boost animation sprites: it measures itself as the subclass's sprite width and
 * height plus padding, resolved against the parent's measure specs. Subclasses only supply
 * getSpiritWidth and getSpiritHeight and do their own drawing.
 */
package com.belriro.speed.widget.optimize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

abstract public class SpiritView extends View {
    public SpiritView(Context context) {
        super(context);
    }

    public SpiritView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpiritView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // setMeasuredDimension below replaces the size the super call sets. A width of 100 with
        // 8px of horizontal padding asks for 108, which an AT_MOST limit of 80 cuts to 80.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int paddings = getPaddingLeft() + getPaddingRight();
        int width = getSpiritWidth() + paddings;

        paddings = getPaddingTop() + getPaddingBottom();
        int height = getSpiritHeight() + paddings;

        // EXACTLY takes the parent's size, AT_MOST the computed size up to the parent's limit, and
        // UNSPECIFIED the computed size.
        setMeasuredDimension(
                resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec)
        );
    }

    abstract public int getSpiritWidth();

    abstract public int getSpiritHeight();
}
