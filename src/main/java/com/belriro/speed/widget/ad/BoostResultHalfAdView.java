/*
 * Half-screen native ad view for the boost result page. It only maps each ad source to its own
 * layout and keeps the base class's empty close-button hook, so this class adds no close handling.
 */
package com.belriro.speed.widget.ad;

import android.content.Context;
import android.util.AttributeSet;

import com.belriro.speed.cleaner.R;

/**
 * Boost结果页的半屏幕原生广告。
 *
 */

public class BoostResultHalfAdView extends BaseAdView {

    public BoostResultHalfAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BoostResultHalfAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoostResultHalfAdView(Context context) {
        super(context);
    }

    /**
     * This class overrides five per-source getters, all except getBannerLayoutId, which stays at
     * the base -1.
     */
    @Override
    protected int getAdmobContentLayoutId() {
        return R.layout.ad_admob_content_boost_half;
    }

    @Override
    protected int getAdmobInstallLayoutId() {
        return R.layout.ad_admob_install_boost_half;
    }

    @Override
    protected int getFbLayoutId() {
        return R.layout.ad_fb_boost_half;
    }

    @Override
    protected int getOffineLayoutId() {
        return R.layout.ad_offine_boost_half;
    }

    @Override
    protected int getYahooNativeLayoutId() {
        return R.layout.ad_yahoo_boost_half;
    }
}
