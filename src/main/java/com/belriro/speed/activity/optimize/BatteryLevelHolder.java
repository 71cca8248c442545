/*
 * Binds the battery gauge views under a given root. A wave view and a percentage text show the
 * charge level, and four line views light one after another in a looping animation.
 * startLineAnimation keeps its animator so that stopLineAnimation can cancel it.
 */
package com.belriro.speed.activity.optimize;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.widget.RoundDoubleWaveView;

public class BatteryLevelHolder {
    private RoundDoubleWaveView waveView;
    private View line1;
    private View line2;
    private View line3;
    private View line4;
    private TextView batteryText;
    private ValueAnimator lineAnimator;

    public BatteryLevelHolder(View root) {
        line1 = root.findViewById(R.id.line_1);
        line2 = root.findViewById(R.id.line_2);
        line3 = root.findViewById(R.id.line_3);
        line4 = root.findViewById(R.id.line_4);
        batteryText = root.findViewById(R.id.tv_battery);
        waveView = root.findViewById(R.id.anim);
    }

    @SuppressLint("SetTextI18n")
    public void setBatteryLevel(int level) {
        // level is a percentage: for example, 45 sets the wave fraction to 0.45 and the text to
        // 45%.
        waveView.setWaveYPercent(level / 100.0f);
        batteryText.setText(level + "%");
    }

    public void startLineAnimation() {
        // Values run from 0 to 22 over 950 ms and repeat forever. Only 0 to 3 change visibility,
        // so each cycle resets to line4 alone and then lights line3, line2 and line1 early in the
        // cycle. All four stay visible for the rest of the cycle.
        ValueAnimator animator = ValueAnimator.ofInt(0, 22);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                switch ((int) valueAnimator.getAnimatedValue()) {
                    case 0:
                        line4.setVisibility(View.VISIBLE);
                        line3.setVisibility(View.INVISIBLE);
                        line2.setVisibility(View.INVISIBLE);
                        line1.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        line3.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        line2.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        line1.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        animator.setDuration(950);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        lineAnimator = animator;
    }

    public void stopLineAnimation() {
        // lineAnimator is null until startLineAnimation has run, so stopping first does nothing.
        if (lineAnimator != null) {
            lineAnimator.cancel();
        }
    }
}
