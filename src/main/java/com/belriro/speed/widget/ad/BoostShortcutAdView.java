/*
 * Native ad view for the boost shortcut. It gives layouts only through getFbLayoutId,
 * getOffineLayoutId and getYahooNativeLayoutId, so both AdMob getters and the banner getter keep
 * the base -1.
 */
package com.belriro.speed.widget.ad;

import android.content.Context;
import android.util.AttributeSet;

import com.belriro.speed.cleaner.R;

public class BoostShortcutAdView extends BaseAdView {

    public BoostShortcutAdView(Context context) {
        super(context);
    }

    public BoostShortcutAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoostShortcutAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * setupCloseButton is not overridden, so a close view in these layouts gets no listener from
     * this class.
     */
    @Override
    protected int getFbLayoutId() {
        return R.layout.ad_fb_boost_shortcut;
    }

    @Override
    protected int getOffineLayoutId() {
        return R.layout.ad_offine_boost_shortcut;
    }

    @Override
    protected int getYahooNativeLayoutId() {
        return R.layout.ad_yahoo_boost_shortcut;
    }
}
