/*
 * Native ad view for the low power result page. It overrides only getFbLayoutId, getOffineLayoutId
 * and getYahooNativeLayoutId, so the AdMob and banner getters stay at -1 and the close hook stays
 * empty.
 */
package com.belriro.speed.widget.ad;

import android.content.Context;
import android.util.AttributeSet;

import com.belriro.speed.cleaner.R;

public class LowPowerResultAdView extends BaseAdView {

    public LowPowerResultAdView(Context context) {
        super(context);
    }

    public LowPowerResultAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LowPowerResultAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getFbLayoutId() {
        return R.layout.ad_fb_low_power_clean;
    }

    @Override
    protected int getOffineLayoutId() {
        return R.layout.ad_offine_low_power_clean;
    }

    @Override
    protected int getYahooNativeLayoutId() {
        return R.layout.ad_yahoo_low_power_clean;
    }
}
