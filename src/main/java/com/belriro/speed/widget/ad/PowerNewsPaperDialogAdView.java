/*
 * Native ad for the power newspaper dialog page. Its close button finishes the hosting Activity
 * without any channel-based hiding, so the button keeps whatever visibility its layout gives.
 * Layouts come only from the Fb, offine and Yahoo getters.
 */
package com.belriro.speed.widget.ad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belriro.speed.cleaner.R;

/**
 * 省电看报弹窗页的原生广告，点击关闭按钮时结束所在的Activity。
 *
 */
public class PowerNewsPaperDialogAdView extends BaseAdView {

    public PowerNewsPaperDialogAdView(Context context) {
        super(context);
    }

    public PowerNewsPaperDialogAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PowerNewsPaperDialogAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupCloseButton() {
        View closeBtn = findViewById(R.id.ad_close);
        if (null != closeBtn) {
            // Unlike PowerNewsPaperAdView, this class never changes the button's visibility. A new
            // listener replaces the old one on every refreshAd that has a type set.
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A context that is not an Activity, such as a wrapper around one, makes the
                    // click do nothing.
                    if (getContext() != null && getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
            });
        }
    }

    @Override
    protected int getFbLayoutId() {
        return R.layout.ad_fb_power_paper_dialog;
    }

    @Override
    protected int getOffineLayoutId() {
        return R.layout.ad_offine_power_paper_dialog;
    }

    @Override
    protected int getYahooNativeLayoutId() {
        return R.layout.ad_yahoo_power_paper_dialog;
    }
}
