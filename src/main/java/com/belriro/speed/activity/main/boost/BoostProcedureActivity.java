/*
 * Runs one boost result screen: it plays the BoostAnimator sequence, then shows an interstitial or
 * a banner ad and slides in the result text. onCreate requests both ads at once, and the animation
 * starts on the title's first pre-draw. onBoostAnimationEnd marks the boost finished and, 700 ms
 * later, shows the interstitial if it has loaded, or else the banner result. The result animation
 * can also start when the interstitial closes or when the banner loads after the boost ended, and
 * the resultShown flag lets it run only once. Back press writes a preference flag and either
 * returns to the caller or opens MainActivity.
 */
package com.belriro.speed.activity.main.boost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.activity.BaseActivity;
import com.belriro.speed.activity.main.MainActivity;
import com.belriro.speed.activity.wallpaper.WallpaperUtils;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.AdConfig;
import com.belriro.speed.engine.ad.newAd.AdRequestContract;
import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.engine.statistics.CommonStatistics;
import com.belriro.speed.entity.msg.BoostMessages;
import com.belriro.speed.util.DisplayUtil;
import com.belriro.speed.util.FileUtils2;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.util.ThreadUtils;
import com.belriro.speed.widget.newAd.NewAdBaseView;
import com.belriro.speed.widget.optimize.BoostAnimationView;
import com.belriro.speed.widget.optimize.BoostResultView;

import org.greenrobot.eventbus.EventBus;

public class BoostProcedureActivity extends BaseActivity implements BoostProcedureContract.BoostProcedureView {
    private BoostAnimationView animationView;
    private BoostResultView resultView;
    private TextView titleText,resultText;
    private ImageView backButton;

    private BoostPresenter presenter;

    //是否从通知栏进入加速
    private boolean fromNotify;

    private BoostAnimator animator;

    /**
     * The flag decides where back press goes and which extra the result statistic carries.
     */
    public static void start(Activity activity, boolean fromNotify) {
        Intent intent = new Intent(activity, BoostProcedureActivity.class);
        intent.putExtra("key_enter_from_notify", fromNotify);
        activity.startActivity(intent);
    }

    private NewAdBaseView interstitialAdView;
    private NewAdBaseView bannerAdView;
    private AdRequestContract bannerAdRequest;
    private AdRequestContract interstitialAdRequest;

    /**
     * Set when the animator reports the end. A banner that loads before then waits for
     * onBoostAnimationEnd to show it.
     */
    private boolean boostFinished;

    private boolean resultShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromNotify = getIntent().getBooleanExtra("key_enter_from_notify", false);

        setContentView(R.layout.activity_boost);

        initViews();
        this.presenter = new BoostPresenter(this);

        this.interstitialAdRequest = AdRequestContract.create(BoostProcedureActivity.this, 8660);
        this.interstitialAdRequest.setListener(new AdRequestContract.Callback() {
            @Override
            public void onAdClosed() {
                // Closing the interstitial leads to the banner result only if the banner has
                // loaded; if not, nothing more happens here.
                if(bannerAdRequest.isAdLoaded()){
                    showResultAnimation();
                }
            }

            @Override
            public void onAdReady() {}

            @Override
            public void onAdClicked() {}
        });

        this.bannerAdRequest = AdRequestContract.create(BoostProcedureActivity.this, 8655);
        this.bannerAdRequest.setListener(new AdRequestContract.Callback() {
            @Override
            public void onAdReady() {
                //加速已结束且插屏广告视图未加载时，显示结果动画
                if (boostFinished && !interstitialAdView.isLoaded()) {
                    showResultAnimation();
                }
            }

            @Override
            public void onAdClosed() {
                //结束时destroy
                bannerAdRequest.unloadAd();
            }

            @Override
            public void onAdClicked() {
            }
        });

        // Both requests load during the animation, and onBoostAnimationEnd reads their state when
        // it ends.
        interstitialAdRequest.requestAd();
        bannerAdRequest.requestAd();
    }

    private void initViews(){

        ((LinearLayout) findViewById(R.id.ll_toolbar)).setBackgroundColor(Color.TRANSPARENT);

        backButton = (ImageView)findViewById(R.id.iv_back);
        titleText = (TextView)findViewById(R.id.tv_title);

        animationView = (BoostAnimationView)findViewById(R.id.rl_boost_anim_view);

        resultView = (BoostResultView)findViewById(R.id.rl_boost_result_view);

        bannerAdView = (NewAdBaseView)findViewById(R.id.ad_banner);

        resultText = (TextView)findViewById(R.id.tv_result);

        interstitialAdView = (NewAdBaseView)findViewById(R.id.ad_view_optimize_interstitial);


        titleText.setText(R.string.close);
        backButton.setImageResource(R.drawable.ic_close);
        backButton.setOnClickListener(backClickListener);

        // Built after setContentView because its constructor looks up views and hides the
        // background and icon at once.
        this.animator = new BoostAnimator(this);

        // Starting on the first pre-draw gives the views a laid-out position, which BoostAnimator
        // needs to place the icon.
        titleText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                //一次性监听
                titleText.getViewTreeObserver().removeOnPreDrawListener(this);

                startAnimation();
                return true;
            }
        });
    }

    private AnimatorListenerAdapter animEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            onBoostAnimationEnd();
        }
    };

    @Override
    public void finish() {
        super.finish();
        ThreadUtils.cancelAll();
        // Sets alpha fades for the closing transition, called right after finish as Android
        // expects.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        WallpaperUtils.markBackFromResultPage();
    }

    public void startAnimation() {
        this.animator.start();
    }

    public void onBoostAnimationEnd() {
        this.boostFinished = true;
        // The extra is 2 when opened from the notification and 1 otherwise.
        CommonStatistics.logEventWithExtra("f000_boost_result", this.fromNotify ? "2" : "1");

        runDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with the interstitial loaded and no banner, the interstitial shows and
                // the text still slides from 230 to 170 dp below. With neither loaded, only the
                // text slide runs.
                if (interstitialAdRequest.isAdLoaded()) {
                    showInterstitialAd();
                } else if(bannerAdRequest.isAdLoaded()){
                    showResultAnimation();
                }
                // This path is used when the banner request has no ad. showResultAnimation
                // uses its own -20 to -75 dp path.
                if (!bannerAdRequest.isAdLoaded()) {
                    int targetY1 = DisplayUtil.dpToPx(230);
                    int targetY2 = DisplayUtil.dpToPx(230-60);

                    ObjectAnimator y = ObjectAnimator.ofFloat(resultText, View.TRANSLATION_Y, targetY1, targetY2);
                    y.setDuration(400);
                    y.start();
                    resultText.animate().alpha(1).setDuration(200).start();
                }
            }
        }, 700);
    }

    private void showResultAnimation() {
        // The flag is set before any work, so a second call from another ad callback returns at
        // once.
        if (resultShown) {
            return;
        }
        resultShown = true;
        //scale
        animator.scaleLottieDown();

        //ad text
        int targetY1 = DisplayUtil.dpToPx(-20);
        // Slides the text from -20 dp to -75 dp over 400 ms, starting after 200 ms, while the
        // Lottie shrinks and rises.
        int targetY2 = DisplayUtil.dpToPx(-75);
        ObjectAnimator y = ObjectAnimator.ofFloat(resultText, View.TRANSLATION_Y, targetY1, targetY2);
        y.setDuration(400);
        y.setInterpolator(new AccelerateInterpolator());
        y.setStartDelay(200);
        y.start();
        resultText.animate().alpha(1).setStartDelay(200).setDuration(200).start();

        //ad
        bannerAdRequest.showAd(bannerAdView);
    }

    @Override
    public void setDataVisible(boolean visible) {
        this.resultView.refresh(visible);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    public void onBackPressed() {
        // The back statistic is logged only after the boost animation has ended.
        if( boostFinished ){
            CommonStatistics.logEvent("c000_boost_result_back");
        }

        // Sets is_back_from_boost in the sp_tool_ad preferences before the screen closes.
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance().openPrefs("sp_tool_ad");
        prefs.putBoolean("is_back_from_boost", true);
        prefs.commit2();

        // When opened from the notification it starts MainActivity; otherwise it returns RESULT_OK
        // to the caller.
        if (fromNotify) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter and this activity's EventBus registration.
        this.presenter.unregister();
        EventBus.getDefault().unregister(this);
    }

    private void showInterstitialAd(){
        // Checks the load state again; when the ad shows, AdConfig records the display.
        if( interstitialAdRequest.isAdLoaded() ){
            LogUtil.log("BelriRo3", "展示插屏广告");
            interstitialAdRequest.showAd(interstitialAdView);
            AdConfig.getInstance().recordInterstitialShown();
        } else {
            LogUtil.log("BelriRo3", "动画结束没有拉到广告");
        }
    }

    /**
     * A cleaned amount above 0 is formatted into the cleared string; 0 or less shows the plain
     * completion text.
     */
    @Override
    public void onBoostEvent(BoostMessages.BoostFinishedEvent event) {
        // The result text tells what the boost freed.
        resultText.setText(event.getCleanedMemory() > 0
                ? getString(R.string.cleared, FileUtils2.formatSize(event.getCleanedMemory()))
                : getString(R.string.boost_complete));
    }

    @Override
    public void accept(BoostProcedureContract.Presenter presenter) {
    }

    @Override
    public void showAd(AdModuleInfoBean data) {
    }

}
