/*
 * Relative layout that, once its children are inflated, looks up its Plane child by the airplane
 * id and keeps it in a field. It adds no drawing or behavior of its own.
 */
package com.belriro.speed.widget.optimize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.belriro.speed.cleaner.R;

public class BoostAnimationView extends RelativeLayout {
    private Plane airplane;

    public BoostAnimationView(Context context) {
        super(context);
    }

    public BoostAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoostAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        airplane = findViewById(R.id.airplane);
    }
}
