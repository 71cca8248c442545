/*
 * Drives the game boost result page. onCreate binds views, starts a banner request and a
 * full-screen request, fades in the gradient, and schedules a runnable 5800 ms later. That
 * runnable sets animationFinished, which the banner callback and the back handler read. The banner
 * result layout can come from three places: the runnable, the full-screen ad's close callback, or
 * the banner's ready callback. Without a banner, the runnable slides the result text in lower on
 * its own.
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

/**
 * Game boost result page. It plays a 5.8 s animation over a shifting gradient, then shows the
 * result text with whichever ad has loaded. The full-screen ad goes into fullAdView, and adRequest's
 * ad into bannerAd.
 */
public class GameBoostActivity extends BaseActivity implements View.OnClickListener {
    private LottieAnimationView animView;
    private NewAdBaseView bannerAd;
    private NewAdBaseView fullAdView;
    private TextView resultText;
    private GradientBgRelativeLayout gradientBg;

    private AdRequestContract adRequest;
    private AdRequestContract fullAdRequest;

    /**
     * Set only inside the delayed runnable. It gates showing a late banner and logging the back
     * event.
     */
    private boolean animationFinished;

    /**
     * overridePendingTransition exists only on Activity, so other contexts get the default
     * transition.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GameBoostActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.quick_in, R.anim.alpha_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_boost);
        animView = (LottieAnimationView) findViewById(R.id.anim_view);
        bannerAd = (NewAdBaseView) findViewById(R.id.ad_banner);
        fullAdView = (NewAdBaseView) findViewById(R.id.ad_view);
        resultText = (TextView) findViewById(R.id.tv_result);
        gradientBg = (GradientBgRelativeLayout) findViewById(R.id.gradient_bg);
        initToolbar();
        // Requests start before the animations, so the ads get the full 5.8 s to load before the
        // runnable checks them.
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
        // The callback fields are instance initializers, so they are set by now. adRequest is
        // created first because fullAdListener reads it.
        adRequest = AdRequestContract.create(this, 8653);
        adRequest.setListener(adRequestListener);
        adRequest.requestAd();

        fullAdRequest = AdRequestContract.create(this, 8662);
        fullAdRequest.setListener(fullAdListener);
        fullAdRequest.requestAd();
    }

    private void startBackgroundAnimation() {
        final int startColor = BoostGlobals.boostStartColor;
        final int endColor = BoostGlobals.boostEndColor;
        gradientBg.setGradientColors(BoostGlobals.boostStartColor, BoostGlobals.boostEndColor);
        gradientBg.animate().alpha(1).setInterpolator(new AccelerateInterpolator())
                .setDuration(250L).start();

        // After the 250 ms fade, each gradient end moves channel by channel from its boost color
        // to a fixed color over 2800 ms. At factor 0.5 each color is midway.
        final ArgbEvaluator evaluator = new ArgbEvaluator();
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
        animView.setImageAssetsFolder("game_images");
        animView.setAnimation("game.json");
        animView.useHardwareAcceleration(true);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // fullAdRequest takes priority. Here showResult only runs when that ad has not
                // loaded but adRequest's ad has.
                onBoostFinished();
                // 动画结束后显示广告
                if (fullAdRequest.isAdLoaded()) {
                    fullAdRequest.showAd(fullAdView);
                } else if (adRequest.isAdLoaded()){
                    showResult();
                } else {
                    LogUtil.debug("GameBoost", "动画结束仍未接收到广告");
                }

                // Without a banner, the text rises from 230 to 170 dp and fades in. This is lower
                // than showResult's -20 to -75 dp, and it also runs under a full-screen ad.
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
    }

    /**
     * Shrinks the animation to 70% and lifts it 190 dp. After 400 ms it moves the text from -20 to
     * -75 dp and fades it in, while the banner shows at once. If it runs after the fallback, the
     * text moves again.
     */
    private void showResult() {
        animView.animate().scaleX(0.7f).scaleY(0.7f).translationYBy(-DisplayUtil.dpToPx(190))
            .setDuration(700L).start();
        final int startY = DisplayUtil.dpToPx(-20);
        final int endY = DisplayUtil.dpToPx(-75);
        ObjectAnimator positionAnim = ObjectAnimator.ofFloat(resultText, View.TRANSLATION_Y, startY, endY);
        positionAnim.setDuration(400);
        positionAnim.setInterpolator(new AccelerateInterpolator());
        positionAnim.setStartDelay(400);
        positionAnim.start();
        resultText.animate().alpha(1).setStartDelay(400).setDuration(200).start();
        adRequest.showAd(bannerAd);
    }

    /**
     * Runs first, so animationFinished is true for any banner callback that follows.
     */
    private void onBoostFinished() {
        animationFinished = true;
        CommonStatistics.logEvent("f000_boost_game_result");
    }

    @Override
    public void finish() {
        // Called right after super.finish so the fade replaces the default exit transition.
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        WallpaperUtils.markBackFromResultPage();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A back press during the animation logs nothing.
        if (animationFinished) {
            CommonStatistics.logEvent("c000_boost_game_result_back");
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the Close title share onBackPressed, so both log the same event.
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
            // If no banner has loaded, the text keeps the fallback position the runnable gave it.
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
            adRequest.unloadAd();
        }

        @Override
        public void onAdClicked() {

        }
    };
}
