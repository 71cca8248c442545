/*
 * Fades itself in over 300 ms and fills its single ad slot, which is found after inflation. The
 * slot shows the result ad when that ad has loaded, and otherwise the banner. The banner contract
 * is used without a null check, so setBannerContract must come before showBanner, or before
 * showResult with an unloaded ad.
 */
package com.belriro.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.newAd.AdRequestContract;
import com.belriro.speed.widget.newAd.NewAdBaseView;

/**
 * Result of a CPU cool-down: the "cooled down" text over an ad slot that shows the result ad, and
 * the banner once the result ad is closed or missing.
 */
public class CpuCoolDownResultView extends LinearLayout {
    private NewAdBaseView adView;
    private AdRequestContract bannerContract;
    /**
     * Only showBanner updates this flag, copying what the banner contract reports after showing.
     * The result-ad path leaves it unchanged.
     */
    private boolean bannerShown;

    public CpuCoolDownResultView(Context context) {
        super(context);
    }

    public CpuCoolDownResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain ad_view as a NewAdBaseView, or this cast fails.
        adView = (NewAdBaseView) findViewById(R.id.ad_view);
    }

    public void setBannerContract(AdRequestContract bannerContract) {
        this.bannerContract = bannerContract;
    }

    public void showResult(AdRequestContract resultAd) {
        setVisibility(VISIBLE);
        // Alpha is reset to 0 each time, so a repeated showResult fades in again from transparent.
        setAlpha(0);
        animate().alpha(1).setDuration(300).start();
        if (resultAd.isAdLoaded()) {
            resultAd.showAd(adView);
        } else {
            showBanner();
        }
    }

    public void showBanner() {
        bannerContract.showAd(adView);
        bannerShown = bannerContract.isShown();
    }

    public boolean isResultVisible() {
        return getVisibility() == VISIBLE;
    }

    public boolean isBannerShown() {
        return bannerShown;
    }
}
