/*
 * Fades in the result text and then fills one ad path. show prefers the result ad view bound to
 * the bean from setAd, which needs both setAd and setOptimizeResultAdView. Otherwise it uses the
 * banner contract, but only if that ad has loaded. Two flags record that show ran and whether the
 * result ad view reported itself loaded.
 */
package com.belriro.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.newAd.AdRequestContract;
import com.belriro.speed.widget.newAd.NewAdBaseView;
import com.cs.bd.ad.bean.AdModuleInfoBean;

/**
 * Result panel of the optimize screen: the minutes of battery time gained, then the result ad
 * handed over by setAd, or else the banner once it has loaded.
 */
public class OptimizeResultView extends LinearLayout {
    private TextView resultText;
    private NewAdBaseView bannerAdView;
    private NewAdBaseView resultAdView;
    private AdRequestContract bannerAdContract;
    private AdModuleInfoBean adInfo;
    private boolean resultShown;
    /**
     * Set only on the result-ad path. Showing the banner leaves it false.
     */
    private boolean adShown;

    public OptimizeResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        resultText = (TextView) findViewById(R.id.tv_result);
        bannerAdView = (NewAdBaseView) findViewById(R.id.ad_banner);
    }

    public void setBannerAdContract(AdRequestContract bannerAdContract) {
        this.bannerAdContract = bannerAdContract;
    }

    public void setOptimizeResultAdView(NewAdBaseView adView) {
        resultAdView = adView;
    }

    public void setAd(AdModuleInfoBean adInfo) {
        this.adInfo = adInfo;
    }

    public void setExtendTime(int minutes) {
        // Zero or a negative count shows the best-state message instead of a number of minutes.
        if (minutes > 0) {
            resultText.setText(getContext().getString(R.string.battery_time_extended, minutes));
        } else {
            resultText.setText(R.string.has_reached_best_state);
        }
    }

    public void show() {
        // Marked as shown before any ad handling, even when no ad is available.
        resultShown = true;
        resultText.setAlpha(0f);
        resultText.animate().alpha(1f).setDuration(500).start();
        if (adInfo != null && resultAdView != null) {
            resultAdView.bindData(adInfo, 0);
            resultAdView.showAd();
            adShown = resultAdView.isLoaded();
        } else if (bannerAdContract != null && bannerAdContract.isAdLoaded()) {
            showAd();
        }
    }

    /** Shows the banner. */
    public void showAd() {
        // There is no null check on the contract, so setBannerAdContract must come first. Callers
        // can use this to show the banner later, once it has loaded after show ran.
        bannerAdContract.showAd(bannerAdView);
    }

    public boolean isResultShown() {
        return resultShown;
    }

    public boolean isAdShown() {
        return adShown;
    }
}
