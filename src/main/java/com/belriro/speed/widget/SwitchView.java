/*
 * Draws a pill-shaped track and a thumb at one end, both chosen by a single boolean. Taps go
 * through the internal click listener, which flips the state and notifies. setChecked only
 * redraws. There is no animation: the thumb jumps to the other end.
 */
package com.belriro.speed.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a track and a round thumb. A tap flips it and tells the listener;
 * setChecked changes the state silently. A click listener set from outside replaces the flip.
 */
public class SwitchView extends View {

    public interface OnCheckedChangedListener {
        void onCheckedChanged(boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnCheckedChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state changes before the listener runs, so the listener sees the new value
                // both in its argument and from isChecked.
                setChecked(!checked);
                if (listener != null) {
                    listener.onCheckedChanged(checked);
                }
            }
        });
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        // Half the height is used as the corner radius, so the track ends are fully round. For
        // example, height 40 gives radius 20 and a thumb of radius 17 centred at x = 20 or width -
        // 20.
        float radius = h / 2;
        track.set(0, 0, getWidth(), h);
        // Green when on, light grey when off. The thumb is always white.
        paint.setColor(checked ? 0xFF2E7D32 : 0xFFBDBDBD);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(0xFFFFFFFF);
        float cx = checked ? getWidth() - radius : radius;
        canvas.drawCircle(cx, radius, radius - 3, paint);
    }
}
