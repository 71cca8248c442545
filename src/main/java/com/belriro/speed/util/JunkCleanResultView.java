package com.belriro.speed.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.newAd.AdRequestContract;
import com.belriro.speed.widget.newAd.NewAdBaseView;

/**
 * Result area of the junk clean screen: the size freed, a banner ad shown once the result
 * animation has ended and the ad is loaded, and the view that holds the result ad.
 */
public class JunkCleanResultView extends LinearLayout {
    private TextView resultText;
    private NewAdBaseView bannerAdView;
    private NewAdBaseView optimizeResultAdView;
    private AdRequestContract bannerAdContract;
    private boolean animationFinished;
    private boolean optimizeAdShown;

    public JunkCleanResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        resultText = (TextView) findViewById(R.id.tv_clean_result);
        bannerAdView = (NewAdBaseView) findViewById(R.id.ad_banner);
        optimizeResultAdView = (NewAdBaseView) findViewById(R.id.ad_full);
    }

    public void setBannerAdContract(AdRequestContract bannerAdContract) {
        this.bannerAdContract = bannerAdContract;
    }

    public void setCleanResultSize(long size) {
        resultText.setText(getContext().getString(R.string.cleared, FileUtils2.formatSize(size)));
    }

    public void playResultAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(resultText, "alpha", 0f, 1f);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationFinished = true;
                // A banner loaded before the result showed is shown now; a later one by the activity.
                if (bannerAdContract != null && bannerAdContract.isAdLoaded()) {
                    showBannerAd();
                }
            }
        });
        animator.start();
    }

    public void showBannerAd() {
        bannerAdContract.showAd(bannerAdView);
        optimizeAdShown = true;
    }

    public boolean isAnimationFinished() {
        return animationFinished;
    }

    public boolean isOptimizeAdShown() {
        return optimizeAdShown;
    }

    public NewAdBaseView getOptimizeResultAdView() {
        return optimizeResultAdView;
    }
}
