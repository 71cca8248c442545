/*
 * Native ad for the power newspaper page. Once an ad type is set, the close button is shown or
 * hidden by channel checks, and tapping it finishes the hosting Activity. Layouts come from both
 * AdMob getters plus the Fb, offine and Yahoo getters, leaving only getBannerLayoutId at -1.
 */
package com.belriro.speed.widget.ad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.util.ChannelUtil;

/**
 * 省电看报页的原生广告。
 *
 */
public class PowerNewsPaperAdView extends BaseAdView {

    public PowerNewsPaperAdView(Context context) {
        super(context);
    }

    public PowerNewsPaperAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PowerNewsPaperAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupCloseButton() {
        View closeBtn = findViewById(R.id.ad_close);
        if (null != closeBtn) {
            boolean isHideCloseBtn = ChannelUtil.isRestrictedChannel() && !ChannelUtil.isWhitelistedChannel();
            // Restricted channels that are not whitelisted get GONE, which also frees the button's
            // space, whereas ChargingAdView uses INVISIBLE to keep it.
            closeBtn.setVisibility(isHideCloseBtn ? View.GONE : View.VISIBLE);
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishing the context closes the whole page, not just the card. A context
                    // that is not an Activity, such as a wrapper around one, leaves the click
                    // without effect.
                    if (getContext() != null && getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
            });
        }
    }

    @Override
    protected int getAdmobContentLayoutId() {
        return R.layout.ad_admob_content_power_news_paper;
    }

    @Override
    protected int getAdmobInstallLayoutId() {
        return R.layout.ad_admob_install_power_news_paper;
    }

    @Override
    protected int getFbLayoutId() {
        return R.layout.ad_fb_power_news_paper;
    }

    @Override
    protected int getOffineLayoutId() {
        return R.layout.ad_offine_power_news_paper;
    }

    @Override
    protected int getYahooNativeLayoutId() {
        return R.layout.ad_yahoo_power_news_paper;
    }
}
