/*
 * A ProgressBar set to indeterminate in both constructors, so it spins continuously rather than
 * showing a progress value.
 */
package com.belriro.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinning circle shown while a scan task runs.
 */
public class MaterialCircleProgressBar extends ProgressBar {

    public MaterialCircleProgressBar(Context context) {
        this(context, null);
    }

    public MaterialCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
