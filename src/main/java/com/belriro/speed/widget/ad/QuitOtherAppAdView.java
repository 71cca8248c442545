/*
 * Ad view for the exit-ad screen. Its close button finishes the host only when the host is a
 * QuitOtherAppAdActivity. Besides the Fb, offine and Yahoo layouts, it also overrides
 * getBannerLayoutId, as UnlockScreenAdView does.
 */
package com.belriro.speed.widget.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.appopenexitad.QuitOtherAppAdActivity;

/**
 * 退出广告Activity的原生广告。
 *
 */

public class QuitOtherAppAdView extends BaseAdView {

    public QuitOtherAppAdView(Context context) {
        super(context);
    }

    public QuitOtherAppAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuitOtherAppAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Kept in a field so each setupCloseButton call reuses one listener. Any other context,
     * including a wrapper around that activity, makes the click a no-op, and instanceof is false
     * for null.
     */
    private OnClickListener closeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Context context = getContext();
            if (context instanceof QuitOtherAppAdActivity) {
                ((QuitOtherAppAdActivity) context).finish();
            }
        }
    };

    @Override
    protected void setupCloseButton() {
        // Runs only after refreshAd has recorded an ad type; without an ad_close view in the
        // inflated layout, nothing is wired.
        View closeBtn = findViewById(R.id.ad_close);
        if (null != closeBtn) {
            closeBtn.setOnClickListener(closeClickListener);
        }
    }

    @Override
    protected int getBannerLayoutId() {
        return R.layout.ad_mopub_banner_quit_other;
    }

    @Override
    protected int getFbLayoutId() {
        return R.layout.ad_fb_quit_other_app;
    }

    @Override
    protected int getOffineLayoutId() {
        return R.layout.ad_offine_quit_other_app;
    }

    @Override
    protected int getYahooNativeLayoutId() {
        return R.layout.ad_yahoo_quit_other_app;
    }
}
