/*
 * Shows the newspaper dialog: up to three non-system apps from the power rank list with icons and
 * names, a button that opens the full newspaper screen, and an ad area revealed by an entrance
 * animation. onCreate sets the layout, looks up the views, attaches a DialogPresenter through
 * accept, loads the app list and then builds the animators. The presenter calls
 * startEntranceAnimation once the ad view accepts an ad. onResume passes a cached ad to the
 * presenter when AdManager reports a valid one for its request id. AdConfig's avoid-same-time mode
 * stays on from onCreate until onDestroy, which first detaches the presenter.
 */
package com.belriro.speed.activity.newspaper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.activity.BaseActivity;
import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.AdConfig;
import com.belriro.speed.engine.ad.AdManager;
import com.belriro.speed.engine.icon.AppIconLoader;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.entity.model.CommonStatisticsBean;
import com.belriro.speed.powerrank.service.AppPowerItem;
import com.belriro.speed.util.DisplayUtil;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.widget.ad.BaseAdView;
import com.belriro.speed.widget.ad.PowerNewsPaperDialogAdView;

import java.util.List;

public class PowerNewsPaperDialogActivity extends BaseActivity implements NewsPaperContract.ClockView {
    private ImageView backButton;
    private TextView titleText;
    private TextView loadingText;
    private LinearLayout adLayout;
    private PowerNewsPaperDialogAdView adView;
    private LinearLayout appLayout;
    private LinearLayout appLayoutTop1;
    private ImageView appIconTop1;
    private TextView appNameTop1;
    private ImageView appMarkTop1;
    private LinearLayout appLayoutTop2;
    private ImageView appIconTop2;
    private TextView appNameTop2;
    private ImageView appMarkTop2;
    private LinearLayout appLayoutTop3;
    private ImageView appIconTop3;
    private TextView appNameTop3;
    private ImageView appMarkTop3;
    private Button detailButton;
    /**
     * These five animators are built in createAnimators and started together by startAnimators.
     * They are null until initPresenter has run.
     */
    private ValueAnimator alphaAnimator;
    private ValueAnimator iconScaleAnimator;
    private ValueAnimator markScaleAnimator;
    private ValueAnimator heightAnimator;
    private ValueAnimator translateAnimator;
    /**
     * Cached by getDefaultIcon and shared by every row without a custom label.
     */
    private Drawable defaultIcon;
    private ScrollView rootScroll;
    private LinearLayout titleNoneAdLayout;
    private ImageView dividerOne;
    private ImageView dividerTwo;
    /**
     * Set only through accept. It is a DialogPresenter when created from initPresenter.
     */
    NewsPaperContract.PresenterContract presenter;
    /**
     * Opens PowerNewsPaperActivity with an extra naming the entry source, uploads a statistics
     * event, then finishes this dialog.
     */
    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Intent it = new Intent(getApplicationContext(), PowerNewsPaperActivity.class);
            it.putExtra("enter_system_cpu_cool_down_activity_from_what",
                    "enter_from_outside");
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
            StatisticsHelper.getInstance()
                    .uploadCommonStatistics(new CommonStatisticsBean("c000_daily_desk"));
            finish();
        }
    };

    //返回关闭
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PowerNewsPaperDialogActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views must exist before initPresenter, because loadApps calls showApps
        // synchronously and fills the rows straight away.
        initLayout();
        initViews();
        initPresenter();
        //耗电能手
        AdConfig.getInstance().enableAvoidSameTime();
    }

    /**
     * Protected. Any layout used here must contain every id that initViews looks up, with the view
     * types its casts expect.
     */
    protected void initLayout() {
        setContentView(R.layout.activity_power_news_paper_new_dialog);
    }

    /**
     * Rows 1 to 3 map to list positions 0 to 2, and the two dividers sit between them.
     */
    public void initViews() {
        loadingText = (TextView) findViewById(R.id.tv_app_loading_text);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleNoneAdLayout = (LinearLayout) findViewById(R.id.ll_title_none_ad);
        adLayout = (LinearLayout) findViewById(R.id.ll_ad_layout);
        adView = (PowerNewsPaperDialogAdView) findViewById(R.id.power_dialog_ad);
        appLayout = (LinearLayout) findViewById(R.id.ll_app_layout);
        appLayoutTop1 = (LinearLayout) findViewById(R.id.ll_app_layout_top1);
        appIconTop1 = (ImageView) findViewById(R.id.iv_app_icon_top1);
        appNameTop1 = (TextView) findViewById(R.id.tv_app_name_top1);
        appMarkTop1 = (ImageView) findViewById(R.id.iv_app_mark_top1);
        dividerOne = (ImageView) findViewById(R.id.iv_app_layout_divider1);
        appLayoutTop2 = (LinearLayout) findViewById(R.id.ll_app_layout_top2);
        appIconTop2 = (ImageView) findViewById(R.id.iv_app_icon_top2);
        appNameTop2 = (TextView) findViewById(R.id.tv_app_name_top2);
        appMarkTop2 = (ImageView) findViewById(R.id.iv_app_mark_top2);
        dividerTwo = (ImageView) findViewById(R.id.iv_app_layout_divider2);
        appLayoutTop3 = (LinearLayout) findViewById(R.id.ll_app_layout_top3);
        appIconTop3 = (ImageView) findViewById(R.id.iv_app_icon_top3);
        appNameTop3 = (TextView) findViewById(R.id.tv_app_name_top3);
        appMarkTop3 = (ImageView) findViewById(R.id.iv_app_mark_top3);
        detailButton = (Button) findViewById(R.id.btn_detail);
        backButton = (ImageView) findViewById(R.id.iv_back);
        rootScroll = (ScrollView) findViewById(R.id.sc_root);
        backButton.setOnClickListener(backClickListener);
        detailButton.setOnClickListener(detailClickListener);
        // Returning true consumes every touch, so the scroll view can't scroll until the translate
        // animator removes this listener on its first frame.
        rootScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * All five run for 500 ms with linear interpolation, so they stay in step. createAnimators
     * must have run first, or these fields are null.
     */
    private void startAnimators() {
        alphaAnimator.start();
        iconScaleAnimator.start();
        markScaleAnimator.start();
        heightAnimator.start();
        translateAnimator.start();
    }

    private void createAnimators() {
        //透明度
        alphaAnimator = ValueAnimator.ofFloat(0f, 1.5f);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.setDuration(500);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float currentNumber = (float) valueAnimator.getAnimatedValue();
                titleNoneAdLayout.setAlpha(1f - currentNumber >= 0 ? 1f - currentNumber : 0);
                titleText.setAlpha(currentNumber >= 0.5f ? currentNumber - 0.5f : 0);
            }
        });
        //缩放系数
        iconScaleAnimator = ValueAnimator.ofFloat(1f, 0.773f);
        iconScaleAnimator.setInterpolator(new LinearInterpolator());
        iconScaleAnimator.setDuration(500);
        iconScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float currentNumber = (float) valueAnimator.getAnimatedValue();
                appIconTop1.setScaleX(currentNumber);
                appIconTop1.setScaleY(currentNumber);

                appIconTop2.setScaleX(currentNumber);
                appIconTop2.setScaleY(currentNumber);

                appIconTop3.setScaleX(currentNumber);
                appIconTop3.setScaleY(currentNumber);
            }
        });

        //缩放系数
        markScaleAnimator = ValueAnimator.ofFloat(1f, 0.893f);
        markScaleAnimator.setInterpolator(new LinearInterpolator());
        markScaleAnimator.setDuration(500);
        markScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float currentNumber = (float) valueAnimator.getAnimatedValue();
                appMarkTop1.setScaleX(currentNumber);
                appMarkTop1.setScaleY(currentNumber);

                appMarkTop2.setScaleX(currentNumber);
                appMarkTop2.setScaleY(currentNumber);

                appMarkTop3.setScaleX(currentNumber);
                appMarkTop3.setScaleY(currentNumber);
            }
        });

        //高度系数
        heightAnimator = ValueAnimator.ofFloat(DisplayUtil.dpToPx(80), DisplayUtil.dpToPx(73.3f));
        heightAnimator.setInterpolator(new LinearInterpolator());
        heightAnimator.setDuration(500);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float currentNumber = (float) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams1 = appLayoutTop1.getLayoutParams();
                ViewGroup.LayoutParams layoutParams2 = appLayoutTop2.getLayoutParams();
                ViewGroup.LayoutParams layoutParams3 = appLayoutTop3.getLayoutParams();

                // The height is cast to int on each frame, and the params are set again so the new
                // height is laid out.
                layoutParams1.height = (int) currentNumber;
                layoutParams2.height = (int) currentNumber;
                layoutParams3.height = (int) currentNumber;

                appLayoutTop1.setLayoutParams(layoutParams1);
                appLayoutTop2.setLayoutParams(layoutParams2);
                appLayoutTop3.setLayoutParams(layoutParams3);
            }
        });

        //移动系数 和 其他 改变 容器的高度
        translateAnimator = ValueAnimator.ofFloat(0f, 1f);
        translateAnimator.setInterpolator(new LinearInterpolator());
        translateAnimator.setDuration(500);
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float currentNumber = (float) valueAnimator.getAnimatedValue();
                // This runs on every frame. The first frame makes the ad area visible and lets the
                // scroll view take touches again by removing the blocking listener.
                adLayout.setVisibility(View.VISIBLE);
                rootScroll.setOnTouchListener(null);
                appLayout.setTranslationY(-(float) (DisplayUtil.dpToPx(106)) * currentNumber);
                detailButton.setTranslationY(-(float) (DisplayUtil.dpToPx(125)) * currentNumber);
                adLayout.setTranslationY(((DisplayUtil.dpToPx(200)) * (1f - currentNumber)));
                adLayout.setAlpha(currentNumber);

                ViewGroup.LayoutParams layoutParams = detailButton.getLayoutParams();
                // Linear height: 48 - (48 - 40) * v dp, cast to int.
                layoutParams.height = (int) ((DisplayUtil.dpToPx(48)) - ((DisplayUtil.dpToPx(48)) -
                        (DisplayUtil.dpToPx(40))) * currentNumber);
                detailButton.setLayoutParams(layoutParams);
            }
        });
    }

    public void initPresenter() {
        // Passes a DialogPresenter explicitly. accept falls back to a plain NewsPaperPresenter
        // only for null. No ad is requested here; it arrives through onResume's cache check or an
        // AdLoadEvent with id 4112.
        accept(new DialogPresenter());
        presenter.loadApps();
        // Built before onCreate returns. onResume and main-thread bus events, the only paths to
        // startEntranceAnimation, can only run after that.
        createAnimators();
    }

    @Override
    public void showApps(List<AppPowerItem> apps) {
        showAppList(apps);
    }

    @Override
    public void showTime(String timeText) {
    }

    @Override
    public BaseAdView getAdView() {
        return adView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a presenter there is nothing to feed. Without a valid ad for the id, the ad is
        // left to a later AdLoadEvent.
        if (presenter == null) {
            return;
        } else if (!AdManager.getInstance().hasValidAd(presenter.getRequestId())) {
            LogUtil.i("BelriRo3", "screen on ad does not load finish");
            return;
        }
        AdModuleInfoBean cachedAd = AdManager.getInstance().getCachedAd(presenter.getRequestId());
        // Runs on every resume. The presenter's adShown latch stops a second refresh and animation
        // once one has succeeded.
        presenter.onAdLoaded(cachedAd);
    }

    private void showAppList(List<AppPowerItem> listData) {
        // A null or empty list replaces the loading text with the none message and leaves the rows
        // as laid out.
        if (listData == null || listData.size() == 0) {
            loadingText.setText(getResources().getString(R.string.daily_consumption_none));
            return;
        }
        loadingText.setVisibility(View.GONE);
        // At most three rows are filled. For example, 5 items fill rows 1 to 3, while 2 items fill
        // rows 1 and 2 and show only the first divider.
        int size = listData.size() > 3 ? 3 : listData.size();
        for (int i = 0; i < size; i++) {
            AppPowerItem appPowerItem = listData.get(i);
            if (i == 0) {
                appLayoutTop1.setVisibility(View.VISIBLE);
                // A non-empty custom label is passed to AppIconLoader to load this row's icon.
                // Otherwise the platform default activity icon is used.
                if (!TextUtils.isEmpty(appPowerItem.getCustomLabel())) {
                    AppIconLoader.loadAppIcon(BlueBatteryApplication.getAppContext(), appPowerItem.getCustomLabel(), appIconTop1);
                } else {
                    appIconTop1.setImageDrawable(getDefaultIcon());
                }
                String name = appPowerItem.getLabel(getContext());
                appNameTop1.setText(name);
            } else if (i == 1) {
                // Each divider appears only together with the row below it, so a single app shows
                // no divider.
                dividerOne.setVisibility(View.VISIBLE);
                appLayoutTop2.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(appPowerItem.getCustomLabel())) {
                    AppIconLoader.loadAppIcon(BlueBatteryApplication.getAppContext(), appPowerItem.getCustomLabel(), appIconTop2);
                } else {
                    appIconTop2.setImageDrawable(getDefaultIcon());
                }
                String name = appPowerItem.getLabel(getContext());
                appNameTop2.setText(name);
            } else if (i == 2) {
                dividerTwo.setVisibility(View.VISIBLE);
                appLayoutTop3.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(appPowerItem.getCustomLabel())) {
                    AppIconLoader.loadAppIcon(BlueBatteryApplication.getAppContext(), appPowerItem.getCustomLabel(), appIconTop3);
                } else {
                    appIconTop3.setImageDrawable(getDefaultIcon());
                }
                String name = appPowerItem.getLabel(getContext());
                appNameTop3.setText(name);
            }
        }
    }

    @Override
    public void startEntranceAnimation() {
        startAnimators();
    }

    /**
     * A null argument falls back to a base NewsPaperPresenter, which uses request id 4100. Either
     * way the presenter gets this activity as its view, which must happen before loadApps.
     */
    @Override
    public void accept(NewsPaperContract.PresenterContract presenter) {
        if (presenter == null) {
            this.presenter = new NewsPaperPresenter();
        } else {
            this.presenter = presenter;
        }
        this.presenter.attachView(this);
    }

    /**
     * Returns the activity itself, used for item labels and the PackageManager lookup.
     */
    public Context getContext() {
        return this;
    }

    /**
     * Fetched from PackageManager on first use and reused after that.
     */
    private Drawable getDefaultIcon() {
        if (defaultIcon == null) {
            defaultIcon = getContext().getPackageManager().getDefaultActivityIcon();
        }
        return defaultIcon;
    }

    /**
     * Detaching first clears the presenter's view and takes it off the EventBus before teardown.
     * The avoid-same-time mode enabled in onCreate is switched off afterwards.
     */
    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
        AdConfig.getInstance().disableAvoidSameTime();
    }

}
