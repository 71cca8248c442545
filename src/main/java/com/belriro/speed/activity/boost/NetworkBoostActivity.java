/*
 * Drives the network boost result page, with the same ad flow as the game page plus a speed
 * readout. onCreate binds views, starts a banner request and a full-screen request, fades in the
 * gradient, and schedules a runnable 5800 ms later that sets animationFinished. Meanwhile a speed
 * layer fades in, counts to a random two-decimal figure, and shrinks away. After the runnable, the
 * full-screen ad comes first, the banner with the raised text second, and otherwise the text
 * slides in lower alone.
 */
package com.belriro.speed.activity.boost;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.belriro.speed.activity.BaseActivity;
import com.belriro.speed.activity.main.boost.BoostGlobals;
import com.belriro.speed.activity.wallpaper.WallpaperUtils;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.newAd.AdRequestContract;
import com.belriro.speed.engine.statistics.CommonStatistics;
import com.belriro.speed.util.DisplayUtil;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.widget.GradientBgRelativeLayout;
import com.belriro.speed.widget.newAd.NewAdBaseView;

public class NetworkBoostActivity extends BaseActivity implements View.OnClickListener {
    private LottieAnimationView animView;
    private NewAdBaseView bannerAd;
    private NewAdBaseView fullAdView;
    private TextView resultText;
    private View speedLayer;
    private TextView speedText;
    private TextView speedUnitText;
    private GradientBgRelativeLayout gradientBg;

    private AdRequestContract adRequest;
    private AdRequestContract fullAdRequest;

    /**
     * Set only in the delayed runnable. Until then, a banner that loads waits for the runnable.
     */
    private boolean animationFinished;

    public static void start(Context context) {
        Intent intent = new Intent(context, NetworkBoostActivity.class);
        context.startActivity(intent);
        // Other contexts than Activity get the default transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.quick_in, R.anim.alpha_out);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_boost);
        bannerAd = (NewAdBaseView) findViewById(R.id.ad_banner);
        fullAdView = (NewAdBaseView) findViewById(R.id.ad_view);
        animView = (LottieAnimationView) findViewById(R.id.view_anim);
        resultText = (TextView) findViewById(R.id.tv_result);
        gradientBg = (GradientBgRelativeLayout) findViewById(R.id.gradient_bg);
        speedText = (TextView) findViewById(R.id.tv_speed);
        speedUnitText = (TextView) findViewById(R.id.tv_speed_unit);
        speedLayer = findViewById(R.id.cl_speed_layer);
        initToolbar();
        loadAds();
        startBackgroundAnimation();
        playAnimation();
    }

    private void initToolbar() {
        LinearLayout toolbar = (LinearLayout) findViewById(R.id.ll_toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        View closeView = findViewById(R.id.iv_back);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.close);
        closeView.setOnClickListener(this);
        title.setOnClickListener(this);
    }

    private void loadAds() {
        // Both callbacks are already set by the field initializers. adRequest comes first because
        // fullAdListener reads it on close.
        adRequest = AdRequestContract.create(this, 8654);
        adRequest.setListener(adRequestListener);
        adRequest.requestAd();

        fullAdRequest = AdRequestContract.create(this, 8661);
        fullAdRequest.setListener(fullAdListener);
        fullAdRequest.requestAd();
    }

    private void startBackgroundAnimation() {
        final int startColor = BoostGlobals.boostStartColor;
        final int endColor = BoostGlobals.boostEndColor;
        gradientBg.setGradientColors(BoostGlobals.boostStartColor, BoostGlobals.boostEndColor);
        gradientBg.animate().alpha(1).setInterpolator(new AccelerateInterpolator())
                .setDuration(250L).start();

        final ArgbEvaluator evaluator = new ArgbEvaluator();
        // After the 250 ms fade, each gradient end moves channel by channel to a fixed color over
        // 2800 ms. At factor 0.5 each color is midway.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(2800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (float) animation.getAnimatedValue();
                int color1 = (int) evaluator.evaluate(factor, startColor, 0xFF00D7FF);
                int color2 = (int) evaluator.evaluate(factor, endColor, 0xFF2A63EF);
                gradientBg.setGradientColors(color1, color2);
            }
        });
        animator.setStartDelay(250L);
        animator.start();
    }

    private void playAnimation() {
        animView.setImageAssetsFolder("network_images");
        animView.setAnimation("network_center.json");
        animView.useHardwareAcceleration(true);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                onBoostFinished();
                // 动画结束后显示广告
                if (fullAdRequest.isAdLoaded()) {
                    fullAdRequest.showAd(fullAdView);
                } else if (adRequest.isAdLoaded()){
                    showResult();
                } else {
                    LogUtil.debug("NetworkBoost", "动画结束仍未接收到广告");
                }

                // Without a loaded banner, the text slides from 230 to 170 dp and fades in alone,
                // even under a full-screen ad.
                if (!adRequest.isAdLoaded()) {
                    final int startY = DisplayUtil.dpToPx(230);
                    final int endY = DisplayUtil.dpToPx(170);
                    ObjectAnimator positionAnim = ObjectAnimator.ofFloat(resultText, View.TRANSLATION_Y, startY, endY);
                    positionAnim.setDuration(400);
                    positionAnim.start();
                    resultText.animate().alpha(1).setDuration(200).start();
                }
            }
        }, 5800L);

        // Fades the layer in over 500 ms from 1 s and shrinks it from 3.7 s. The counter, starting
        // at 1300 ms and running 1900 ms, ends at 3.2 s, before the shrink.
        speedLayer.animate().alpha(1).setStartDelay(1000L).setDuration(500L).start();
        speedLayer.animate().scaleX(0).scaleY(0).setStartDelay(3700L).setDuration(500L).start();
        // A figure in hundredths: Math.random() stays below 1, so toInt runs from 287 to 388,
        // shown as 2.87 to 3.88.
        final int toInt = (int) (Math.random() * 102 + 287);
        // Counts up, dips to 90% and returns: for toInt 300 the keyframes are 0, 300, 270, 300.
        ValueAnimator animator = ValueAnimator.ofInt(0, toInt, (int) (toInt * 0.9f), toInt);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                StringBuilder sb = new StringBuilder();
                // Two decimals from hundredths: 7 gives 0.07, 45 gives 0.45, and 305 splits into
                // major 3 and minor 5, padded to 3.05.
                if (value < 10) {
                    sb.append("0.0").append(value);
                } else if (value < 100) {
                    sb.append("0.").append(value);
                } else {
                    int major = value / 100;
                    int minor = value - major * 100;
                    sb.append(major).append(".");
                    if (minor < 10) {
                        sb.append("0").append(minor);
                    } else {
                        sb.append(minor);
                    }
                }
                speedText.setText(sb.toString());
            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setStartDelay(1300L);
        animator.setDuration(1900L);
        animator.start();
    }

    /**
     * The animation shrinks to 70% and rises 190 dp. After 400 ms the text moves from 0 to -55 dp
     * with the default interpolator and fades in, while the banner shows at once.
     */
    private void showResult() {
        animView.animate().scaleX(0.7f).scaleY(0.7f).translationYBy(-DisplayUtil.dpToPx(190))
                .setDuration(700L).start();
        final int startY = DisplayUtil.dpToPx(0);
        final int endY = DisplayUtil.dpToPx(-55);
        ObjectAnimator positionAnim = ObjectAnimator.ofFloat(resultText, View.TRANSLATION_Y, startY, endY);
        positionAnim.setDuration(400);
        positionAnim.setStartDelay(400);
        positionAnim.start();
        resultText.animate().alpha(1).setStartDelay(400).setDuration(200).start();
        adRequest.showAd(bannerAd);
    }

    /**
     * Runs first in the runnable, so a later banner callback sees animationFinished as true.
     */
    private void onBoostFinished() {
        animationFinished = true;
        CommonStatistics.logEvent("f000_boost_net_result");
    }

    @Override
    public void finish() {
        super.finish();
        // Placed right after super.finish so the fade replaces the default exit transition.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        WallpaperUtils.markBackFromResultPage();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // An early back press logs nothing.
        if (animationFinished) {
            CommonStatistics.logEvent("c000_boost_net_result_back");
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the Close title both log through onBackPressed.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_title:
                onBackPressed();
                break;
        }
    }

    private AdRequestContract.Callback fullAdListener = new AdRequestContract.Callback() {
        @Override
        public void onAdReady() {

        }

        @Override
        public void onAdClosed() {
            // Without a loaded banner, the text keeps its fallback position.
            if (adRequest.isAdLoaded()) {
                showResult();
            }
        }

        @Override
        public void onAdClicked() {

        }
    };

    private AdRequestContract.Callback adRequestListener = new AdRequestContract.Callback() {
        @Override
        public void onAdReady() {
            // An ad that arrives before the animation ends is handled by the delayed runnable. One
            // that arrives later is shown only if fullAdView is not already showing the other ad.
            if (animationFinished && !fullAdView.isLoaded()) {
                showResult();
            }
        }

        @Override
        public void onAdClosed() {
            // Unloads the banner's ad once it is closed.
            adRequest.unloadAd();
        }

        @Override
        public void onAdClicked() {

        }
    };
}
