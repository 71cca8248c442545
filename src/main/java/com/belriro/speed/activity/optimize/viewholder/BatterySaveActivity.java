/*
 * Runs a battery-save screen that starts an animation once layout is measured and loads a banner
 * ad and a second ad at the same time. After showResult is called, it waits 700 ms until the
 * screen is resumed and then shows the loaded ad, or the banner result animation, or a fallback
 * text slide. The callbacks of the two ad requests and the flags resultShown and resultAnimated
 * decide which path plays, whichever order the ads and the result arrive in. Leaving the screen
 * when it was opened from a notification opens MainActivity.
 */
package com.belriro.speed.activity.optimize.viewholder;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.belriro.speed.activity.BaseActivity;
import com.belriro.speed.activity.main.MainActivity;
import com.belriro.speed.activity.optimize.BatterySaveAnimator;
import com.belriro.speed.activity.wallpaper.WallpaperUtils;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.newAd.AdRequestContract;
import com.belriro.speed.engine.statistics.CommonStatistics;
import com.belriro.speed.util.DisplayUtil;
import com.belriro.speed.widget.GradientBgRelativeLayout;
import com.belriro.speed.widget.newAd.NewAdBaseView;

public class BatterySaveActivity extends BaseActivity
    implements View.OnClickListener {

  /**
   * Read from the intent extra "key_enter_from_notify"; it picks the statistics extra and the
   * back-navigation path.
   */
  private boolean fromNotify;
  private boolean resultShown;
  /**
   * Guards showResultAnimation so it runs at most once, even though both ad callbacks and
   * showResult can reach it.
   */
  private boolean resultAnimated;

  private GradientBgRelativeLayout boostParent;
  private NewAdBaseView bannerAd;
  private NewAdBaseView adView;
  private LottieAnimationView animView;
  private TextView titleView;
  private ImageView backButton;
  private TextView resultText;

  private BatterySaveAnimator scanHelper;

  private AdRequestContract bannerRequest;
  private AdRequestContract adRequest;

  public static void start(Context context, boolean fromNotify) {
    Intent intent = new Intent(context, BatterySaveActivity.class);
    intent.putExtra("key_enter_from_notify",fromNotify);
    context.startActivity(intent);
    // overridePendingTransition exists only on Activity, so a plain Context launches without the
    // custom transition.
    if (context instanceof Activity) {
      ((Activity) context).overridePendingTransition(R.anim.quick_in, R.anim.alpha_out);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_battery_save);
    fromNotify = getIntent().getBooleanExtra("key_enter_from_notify",false);
    animView = (LottieAnimationView)findViewById(R.id.view_anim);
    bannerAd = (NewAdBaseView)findViewById(R.id.ad_banner);
    adView = (NewAdBaseView) findViewById(R.id.ad_view);
    resultText = (TextView) findViewById(R.id.tv_result);
    boostParent = (GradientBgRelativeLayout) findViewById(R.id.boost_parent);

    LinearLayout toolbar = (LinearLayout) findViewById(R.id.ll_toolbar);

    toolbar.setBackgroundColor(Color.TRANSPARENT);
    backButton = (ImageView) findViewById(R.id.iv_back);
    titleView = (TextView) findViewById(R.id.tv_title) ;
    titleView.setText(R.string.close);
    titleView.setOnClickListener(this);
    backButton.setOnClickListener(this);

    loadAds();
    initScanHelper();
  }

  private void loadAds() {
    bannerRequest = AdRequestContract.create(this, 8652);
    bannerRequest.setListener(bannerListener);
    bannerRequest.requestAd();

    // Both requests start here, before the result exists, so each ad can be ready by the time
    // showResult checks it.
    adRequest = AdRequestContract.create(this, 8663);
    adRequest.setListener(adListener);
    adRequest.requestAd();
  }

  private void initScanHelper() {
    scanHelper = new BatterySaveAnimator(BatterySaveActivity.this);
    // Start the animation once the layout has been measured
    boostParent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        // The listener removes itself on the first pre-draw, so scanHelper.start runs once, after
        // the view sizes are known; returning true lets that frame draw.
        boostParent.getViewTreeObserver().removeOnPreDrawListener(this);
        scanHelper.start();
        return true;
      }
    });
  }

  private AdRequestContract.Callback adListener = new AdRequestContract.Callback() {
    @Override
    public void onAdReady() {
    }

    @Override
    public void onAdClosed() {
      // After the second ad is dismissed, the result animation plays only if the banner is ready;
      // if it is not, bannerListener.onAdReady plays it later.
      if (bannerRequest.isAdLoaded()) {
        showResultAnimation();
      }
    }

    @Override
    public void onAdClicked() {

    }
  };

  private AdRequestContract.Callback bannerListener = new AdRequestContract.Callback() {
    @Override
    public void onAdReady() {
      // Plays the result only once showResult has run, and only if the other ad was not loaded; a
      // loaded one plays it through onAdClosed.
      if (resultShown && !adView.isLoaded()) {
        showResultAnimation();
      }
    }

    @Override
    public void onAdClosed() {
      bannerRequest.unloadAd();
    }

    @Override
    public void onAdClicked() {

    }
  };

  /**
   * Shrinks the animation to 70% while it rises 190 dp over 700 ms. After a 400 ms delay the
   * result text slides from -20 dp to -75 dp and fades in, and then the banner is shown in its
   * slot.
   */
  private void showResultAnimation() {
    if (resultAnimated) {
      return;
    }
    resultAnimated = true;
    animView.animate()
        .scaleX(0.7f)
        .scaleY(0.7f)
        .translationYBy(-DisplayUtil.dpToPx(190f))
        .setDuration(700)
        .start();

    int fromY = DisplayUtil.dpToPx(-20f);
    int toY = DisplayUtil.dpToPx(-75f);
    ObjectAnimator animator = ObjectAnimator.ofFloat(resultText, View.TRANSLATION_Y, fromY, toY);
    animator.setDuration(200);
    animator.setStartDelay(400);
    animator.start();
    resultText.animate().alpha(1).setStartDelay(400).setDuration(200)
        .start();

    bannerRequest.showAd(bannerAd);
  }

  /**
   * Public entry point for the finished scan. It marks the result as shown and logs "2" if the
   * screen came from a notification, otherwise "1".
   */
  public void showResult() {
    resultShown = true;
    CommonStatistics.logEventWithExtra("f000_save_result",fromNotify ? "2":"1");
    runWhenResumed(new Runnable() {
      @Override public void run() {
        if (adRequest.isAdLoaded()) {
          adRequest.showAd(adView);
        } else if (bannerRequest.isAdLoaded()) {
          showResultAnimation();
        }

        // Without a banner, the result text slides from 230 dp to 170 dp and fades in on its own;
        // a banner that arrives later can still trigger showResultAnimation.
        if (!bannerRequest.isAdLoaded()) {
          int fromY = DisplayUtil.dpToPx(230f);
          int toY = DisplayUtil.dpToPx(170f);
          ObjectAnimator animator = ObjectAnimator.ofFloat(resultText, View.TRANSLATION_Y, fromY, toY);
          animator.setDuration(400);
          animator.start();
          resultText.animate().alpha(1).setDuration(200)
              .start();
        }
      }
    }, 700);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    if (resultShown) {
      CommonStatistics.logEvent("c000_save_result_back");
    }
    // Back from a notification-launched screen opens MainActivity.
    if (fromNotify) {
      startActivity(new Intent(this, MainActivity.class));
      finish();
    }
  }

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    // Every way out of this screen passes through finish, so the fade transition and the
    // result-page mark are applied each time.
    WallpaperUtils.markBackFromResultPage();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      // The back arrow and the title both act as the back key, so they share its logging and
      // notification handling.
      case R.id.iv_back:
      case R.id.tv_title:
         onBackPressed();
        break;

      default: break;
    }
  }
}
