package com.belriro.speed.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose background is a top-to-bottom gradient between two colours.
 */
public class GradientBgRelativeLayout extends RelativeLayout {

    private final GradientDrawable gradient = new GradientDrawable();

    public GradientBgRelativeLayout(Context context) {
        this(context, null);
    }

    public GradientBgRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gradient.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
    }

    /**
     * startColor is drawn at the top, endColor at the bottom.
     */
    public void setGradientColors(int startColor, int endColor) {
        gradient.setColors(new int[]{startColor, endColor});
        setBackground(gradient);
        invalidate();
    }
}
