/*
 * Shows a horizontal row of up to two cards, an ad card for the ad cached at position 4120 and a
 * report card, and finishes once both are dismissed or the ad is clicked. remainingCount is shared
 * by both card listeners: each dismissal decrements it, then either rebuilds the row with the
 * other card alone or finishes at zero.
 */
package com.belriro.speed.activity.ad;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.AdConfig;
import com.belriro.speed.engine.ad.AdManager;
import com.belriro.speed.entity.msg.ad.AdClickEvent;
import com.belriro.speed.entity.msg.ad.AdCloseEvent;
import com.belriro.speed.util.DisplayUtil;
import com.belriro.speed.widget.PowerConsumptionReportCard;
import com.belriro.speed.widget.ad.DailyRecommandAdView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DailyRecommendAdActivity extends FragmentActivity {
  private LinearLayout container;
  private HorizontalScrollView horizontalScrollView;
  private ImageView closeButton;
  private AdModuleInfoBean adInfo;
  /**
   * Cards still on screen: 2 for the ad card plus the report card. loadAd resets it to this value.
   */
  private int remainingCount = 2;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
      // Paired with disableAvoidSameTime in onDestroy, and EventBus registration with unregister,
      // so both end with this screen.
      AdConfig.getInstance().enableAvoidSameTime();
      EventBus.getDefault().register(this);

    setContentView(R.layout.activity_daily_recommand_ad);
    initViews();
    // loadAd must run before showAdMode, because addAdView hands adInfo to the ad card.
    loadAd();
    showAdMode(3, false);
  }

  /**
   * 初始化View
   */
  private void initViews() {
    horizontalScrollView = (HorizontalScrollView) findViewById(
        R.id.horizontal_scroll_view);
    container = (LinearLayout) findViewById(
        R.id.ll_horizontal_scroll_view_container);
    closeButton = (ImageView) findViewById(R.id.btn_all_close);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * 刷新Ad，用于显示
   */
  private void loadAd() {
      remainingCount = 2;
      // Takes the cached ad for 4120, the position also used by refreshAd and onAdClick.
      // releaseBoostAd runs only after this reference is taken.
      adInfo = AdManager.getInstance().getCachedAd(4120);
      AdManager.getInstance().releaseBoostAd();
  }

  /**
   * 1 shows the ad card alone and centered, 2 the report card alone and centered, and any other
   * value both cards. Clearing first keeps a rebuild from leaving the dismissed card behind.
   */
  private void showAdMode(int adCardCount, boolean needAddLeftMargin) {
    container.removeAllViews();
    if (adCardCount == 1) {
      addAdView(true, needAddLeftMargin);
    } else if (adCardCount == 2) {
      addPageView(true);
    } else {
      addAdView(false, needAddLeftMargin);
      addPageView(false);
    }
  }

  /**
   * 添加广告View
   *
   * @param isOverContent 是否充满全屏（单个卡片时为true）
   */
  private void addAdView(boolean isOverContent, boolean needAddLeftMargin) {
    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        DisplayUtil.dpToPx(320f), LinearLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER_VERTICAL;
    // Equal side margins center the card: on a 1080 px screen where dpToPx(320f) gives 960, each
    // margin is (1080 - 960) / 2 = 60 px.
    if (isOverContent) {
      params.leftMargin = params.rightMargin = (DisplayUtil.screenWidth
          - DisplayUtil.dpToPx(320f)) / 2;
    } else {
      params.leftMargin = DisplayUtil.dpToPx(12f);
      // The flag adds a right margin. In the two-card layout it is false, so the report card's 12
      // dp left margin forms the gap.
      if (needAddLeftMargin) {
        params.rightMargin = DisplayUtil.dpToPx(12f);
      }
    }
    final DailyRecommandAdView adView =
        new DailyRecommandAdView(this);
    adView.refreshAd(adInfo, 4120);
    adView.setOnAdCloseListener(
        new DailyRecommandAdView.OnAdCloseListener() {
          @Override
          public void onAdClose() {
            // From 2, closing the ad leaves 1 and shows the report card alone, and a later report
            // action drops the count to 0 and finishes. The clamp stops it going negative.
            remainingCount--;
            if (remainingCount <= 0) {
              remainingCount = 0;
            }
            if (remainingCount == 0) {
              // 没有备用页了
              finish();
            } else {
                showAdMode(2, true);
            }
          }
        });
    // 添加卡片
    container.addView(adView, params);
  }

  /**
   * 添加常规页
   *
   * @param isOverContent 是否充满全屏
   */
  private void addPageView(boolean isOverContent) {
    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        DisplayUtil.dpToPx(320f), LinearLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER_VERTICAL;
    if (isOverContent) {
      params.leftMargin = params.rightMargin = (DisplayUtil.screenWidth
          - DisplayUtil.dpToPx(320f)) / 2;
    } else {
      params.leftMargin = DisplayUtil.dpToPx(12f);
      params.rightMargin = DisplayUtil.dpToPx(12f);
    }
    PowerConsumptionReportCard cardView =
        new PowerConsumptionReportCard(this);
    cardView.setOnPageOperateListener(
        new PowerConsumptionReportCard.OnPageOperateListener() {
          @Override
          public void onOperate() {
            // From 2, a report action leaves 1 and shows the ad card alone. From 1, it finishes.
            remainingCount--;
            if (remainingCount <= 0) {
              remainingCount = 0;
            }
            if (remainingCount == 0) {
              // 没有备用页了
              finish();
            } else {
                showAdMode(1, true);
            }
          }
        });
    // 添加卡片
    container.addView(cardView, params);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
      AdConfig.getInstance().disableAvoidSameTime();
      EventBus.getDefault().unregister(this);
  }

    @Subscribe
    public void onAdClick(AdClickEvent event) {
        // Clicks reported for other ad positions are ignored.
        if (event.getAdPosition() == 4120) {
            finish();
        }
    }

    @Subscribe
    public void onAdClose(AdCloseEvent event) {
        event.getAdPosition();
    }
}
