/*
 * Image view whose measured height always follows its measured width times a settable ratio, so
 * the view keeps that aspect at any width the parent allows.
 */
package com.belriro.speed.widget.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdImageView extends ImageView {

    private float scale = 0.5204545f;

    public AdImageView(Context context) {
        super(context);
    }

    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width comes from the spec size, not the image. For example, a width of 1000 gives a
        // height of 520, because the cast drops the fraction.
        setMeasuredDimension(width, (int) (width * scale));
    }

    public void setScale(float scale) {
        this.scale = scale;
        requestLayout();
    }
}
