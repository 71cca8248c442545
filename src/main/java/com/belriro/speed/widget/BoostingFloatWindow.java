package com.belriro.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.deepclean.CleanAnimationController;
import com.belriro.speed.util.SdkUtil;

/**
 * The overlay that covers the Settings pages while deep clean stops the apps one by one: the
 * cleaning animation, the progress and the app being stopped.
 */
public class BoostingFloatWindow extends FrameLayout {

    private TextView progressText;
    private TextView currentAppText;
    private TextView nextAppText;
    private CleanAnimationController animation;
    private int totalCount;

    public BoostingFloatWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressText = (TextView) findViewById(R.id.tv_boost_progress);
        currentAppText = (TextView) findViewById(R.id.tv_boost_current_app);
        nextAppText = (TextView) findViewById(R.id.tv_boost_next_app);
        animation = new CleanAnimationController(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animation.start();
    }

    public void setCleanTotalCount(int count) {
        totalCount = count;
    }

    public void setCleanProgress(int progress) {
        progressText.setText(progress + "/" + totalCount);
    }

    /** Shows the labels of the app being stopped and of the next one (null when it is the last). */
    public void setCleaningApps(String currentApp, String nextApp) {
        currentAppText.setText(SdkUtil.getAppName(getContext(), currentApp));
        nextAppText.setText(nextApp == null ? ""
                : getContext().getString(R.string.deep_clean_next_app,
                        SdkUtil.getAppName(getContext(), nextApp)));
    }

    /** false ends the cleaning animation with its finishing step. */
    public void setDrawState(boolean drawState) {
        if (!drawState) {
            animation.stop();
        }
    }
}
