/*
 * Runs the scan-then-clean flow. onCreate wires the views, registers for EventBus ad-close events,
 * creates OptimizePresenter with this activity as its view, requests the result ad and starts the
 * scan. Rows arrive through showJunkList and setCurrentFiles while scanning. showScanResult then
 * swaps the stop button for the optimize button and plays the entry animation. The optimize button
 * calls startClean, and showResultDelayed reveals the result panel. The flags scanning,
 * resultShown and adClosed are shared across these callbacks and gate title fading, the one-time
 * result reveal and the back key.
 */
package com.belriro.speed.activity.optimize;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.activity.BaseActivity;
import com.belriro.speed.activity.main.MainActivity;
import com.belriro.speed.activity.wallpaper.WallpaperUtils;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.newAd.AdRequestContract;
import com.belriro.speed.engine.statistics.CommonStatistics;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.entity.model.CommonStatisticsBean;
import com.belriro.speed.entity.model.optimize.JunkInfo;
import com.belriro.speed.entity.msg.ad.AdCloseEvent;
import com.belriro.speed.util.DisplayUtil;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.util.ThreadUtils;
import com.belriro.speed.widget.OptimizeResultView;
import com.belriro.speed.widget.animation.InterpolatedItemAnimator;
import com.belriro.speed.widget.newAd.NewAdBaseView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * Scan-and-clean screen acting as OptimizeView for OptimizePresenter. It lists junk, lets the user select
 * items, cleans them, then shows a result panel with an ad.
 */
public class OptimizeActivity
        extends BaseActivity
        implements OptimizeContract.OptimizeView {
    private LinearLayoutManager layoutManager;
    private FrameLayout mainLayout;
    private FrameLayout optimizeBtnArea;
    /**
     * Set by resetScroll; showResultDelayed measures its delay from this moment.
     */
    private long scanStartTime;
    private TextView titleView;
    private TextView timeLeftView;
    private RelativeLayout timeArea;
    private TextView chargeHourView;
    private TextView chargeMinuteView;
    private TextView optimizeButton;
    private Button stopScanButton;
    private TextView currentFilesView;
    private RecyclerView recyclerView;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private OptimizeContract.Presenter presenter;
    /**
     * Ensures the result panel is revealed only once, even if showResultDelayed is called again.
     */
    private boolean resultShown;
    private OptimizeResultView resultView;
    private AdRequestContract adRequestContract;
    /**
     * True from onCreate until showScanResult; while set, updateTitleAlpha leaves the title and
     * time views untouched.
     */
    private boolean scanning;
    /**
     * Formatted charge time, such as 02H15M, from setChargeTime; shown in the collapsed title and
     * empty until that call.
     */
    private String remainingTime = "";
    /**
     * Set when launched with key_enter_from_notify. Back then opens MainActivity, and the result
     * statistic reports 2 instead of 1.
     */
    private boolean fromNotify;
    private JunkListAdapter adapter;
    /**
     * Only onAdCloseEvent sets it, and nothing in this class resets it.
     */
    private boolean adClosed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize);
        fromNotify = getIntent().getBooleanExtra("key_enter_from_notify", false);
        StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("f000_save_scan"));
        initPresenterAndAd();
        // Set before startScan so that title fading stays off for the whole scan.
        scanning = true;
        presenter.startScan();
    }

    private void initPresenterAndAd() {
        // initViews runs first because the ad callback and setup below use resultView.
        initViews();
        EventBus.getDefault().register(this);
        presenter = new OptimizePresenter(this);
        presenter.init();

        adRequestContract = AdRequestContract.create(this, 8652);
        adRequestContract.setListener(new AdRequestContract.Callback() {
            @Override
            public void onAdReady() {
                // An ad that finishes loading after the result panel is up is shown immediately.
                if(resultView.isResultShown() && !resultView.isAdShown()){
                    showAd();
                }
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {
                adRequestContract.unloadAd();
            }
        });
        // resultView receives the same contract instance that loads the ad.
        resultView.setBannerAdContract(adRequestContract);
        resultView.setOptimizeResultAdView((NewAdBaseView) findViewById(R.id.cv_junk_clean_ad_view));
        adRequestContract.requestAd();
    }

    private void initViews() {
        initToolbar();
        mainLayout = (FrameLayout) findViewById(R.id.fl_main_layout);
        resultView = (OptimizeResultView) findViewById(R.id.ll_optimize_ad_area);
        timeLeftView = (TextView) findViewById(R.id.tv_time_left);
        chargeHourView = (TextView) findViewById(R.id.tv_charge_hour);
        chargeMinuteView = (TextView) findViewById(R.id.tv_charge_minute);
        currentFilesView = (TextView) findViewById(R.id.tv_current_files);
        timeArea = (RelativeLayout) findViewById(R.id.rl_time_area);
        appBarLayout = (AppBarLayout) findViewById(R.id.abl_optimize);
        appBarLayout.addOnOffsetChangedListener(offsetListener);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.ctl_optimize);
        optimizeBtnArea = (FrameLayout) findViewById(R.id.fl_optimize_btn_area);
        stopScanButton = findViewById(R.id.btn_stop_scan);
        stopScanButton.setOnClickListener(stopClickListener);
        optimizeButton = findViewById(R.id.iv_optimize_btn);
        optimizeButton.setOnClickListener(optimizeClickListener);

        recyclerView = (RecyclerView) findViewById(R.id.rv_tree_list);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        InterpolatedItemAnimator itemAnimator = new InterpolatedItemAnimator(new AccelerateInterpolator());
        recyclerView.setItemAnimator(itemAnimator);

        adapter = new JunkListAdapter(this);
        adapter.setOnItemCheckListener(itemCheckListener);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        adjustLayout();
    }

    private void initToolbar() {
        LinearLayout toolbarLayout = (LinearLayout) findViewById(R.id.ll_toolbar);
        toolbarLayout.setBackgroundColor(Color.TRANSPARENT);
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(backClickListener);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.optimize);
    }

    private void adjustLayout() {
        collapsingToolbar.setMinimumHeight(0);
        // The list fills the screen minus 144 dp and starts pushed down by screenHeight minus 542
        // dp, the first keyframe of playEntryAnimation. For example, a 2000 px screen at 3 px per
        // dp gives a height of 1568 px and an offset of 374 px.
        recyclerView.getLayoutParams().height = DisplayUtil.screenHeight - DisplayUtil.dpToPx(144);
        recyclerView.setTranslationY(DisplayUtil.screenHeight - DisplayUtil.dpToPx(542));
        recyclerView.requestLayout();
        // playEntryAnimation returns this 1.15 scale to 1.
        timeLeftView.setScaleX(1.15f);
        timeLeftView.setScaleY(1.15f);
        timeArea.setScaleX(1.15f);
        timeArea.setScaleY(1.15f);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerOffsetListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterOffsetListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.release();
    }

    @Override
    public void onBackPressed() {
        // While the result ad is visible, back does nothing until an ad-close event with id 8663
        // has arrived.
        if (resultView.isAdShown()) { //ad shown
            if (!adClosed) {
                return;
            }
        }
        if (resultShown) {
            CommonStatistics.logEvent("c000_save_result_back");
        }
        // Any running scan is cancelled on every exit path, even after the scan has finished.
        presenter.cancelScan();
        if (fromNotify) {
            // From a notification, the user lands on MainActivity; otherwise the activity just
            // closes.
            startActivity(new Intent(OptimizeActivity.this, MainActivity.class));
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Overridden so that every close, including both onBackPressed paths, marks the return
        // from a result page.
        WallpaperUtils.markBackFromResultPage();
    }

    // ----------------------------------- OptimizeContract.OptimizeView ----------------------------------

    @Override
    public void showJunkList(List<JunkInfo> items) {
        // Only swaps the list; the buttons and the scanning flag change in showScanResult.
        adapter.setItems(items);
    }
    @Override
    public void showScanResult(List<JunkInfo> items) {
        // Clearing scanning here turns title fading on for later offset changes.
        scanning = false;
        adapter.setItems(items);
        currentFilesView.setVisibility(View.INVISIBLE);
        stopScanButton.setVisibility(View.GONE);
        optimizeButton.setVisibility(View.VISIBLE);
        collapsingToolbar.setMinimumHeight(0);
        // Optimize is enabled only when the presenter reports a selected size above 0.
        setOptimizeEnabled(presenter.getSelectedSize());
        playEntryAnimation();
    }

    @Override
    public void refreshItems(int position) {
        // Rebinds the whole list; position is not used.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setCurrentFiles(String file) {
        currentFilesView.setText(file);
    }

    @Override
    public void resetScroll() {
        // Restarts the clock that showResultDelayed uses to measure elapsed time.
        scanStartTime = System.currentTimeMillis();
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    @Override
    public void showResultDelayed(final int extendTime, int delay) {
        if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        // delay counts from the last resetScroll, so time already spent is subtracted. For
        // example, a delay of 3000 ms with 1200 ms elapsed posts after 1800 ms, and a negative
        // remainder is clamped to 0.
        long remaining = delay - (System.currentTimeMillis() - scanStartTime);
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-checked when the task runs, because state may have changed since posting;
                // resultShown makes repeat calls do nothing.
                if (resultShown || resultView == null || mainLayout == null || appBarLayout == null || presenter == null) {
                    return;
                }
                resultShown = true;
                resultView.setExtendTime(extendTime);
                animateBackgroundColor(appBarLayout, R.color.boostLightRed, R.color.boostLightBlue, 1000);
                animateBackgroundColor(mainLayout, R.color.boostLightRed, R.color.boostLightBlue, 1000);
                resultView.setVisibility(View.VISIBLE);
                resultView.show();

                CommonStatistics.logEventWithExtra("f000_save_result", fromNotify ? "2" : "1");
            }
        }, remaining > 0 ? remaining : 0);
    }

    @Override
    public void removeItemAt(int position) {
        // This animates the removal; the adapter's data must already lack the item at position.
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        // The toolbar back icon takes the same path as the system back key, including the ad gate.
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    private View.OnClickListener stopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.cancelScan();
        }
    };

    private View.OnClickListener optimizeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_save_scan_optimize"));
            // Made unclickable before startClean so that a second tap cannot start another clean;
            // this class does not restore it.
            optimizeButton.setClickable(false);
            presenter.startClean();
        }
    };

    private void setOptimizeEnabled(long size) {
        // size is what getSelectedSize returned; 0 or less uses the disabled colour and turns the
        // button off.
        if (size > 0) {
            optimizeButton.setBackgroundColor(0xFF2196F3);
            optimizeButton.setEnabled(true);
        } else {
            optimizeButton.setBackgroundColor(0xFFC2C7D0);
            optimizeButton.setEnabled(false);
        }
    }

    private void registerOffsetListener() {
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(offsetListener);
        }
    }

    private void unregisterOffsetListener() {
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(offsetListener);
        }
    }

    private AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            int maxDragHeight = appBarLayout.getTotalScrollRange();
            // Fraction of the collapse, from 0 when fully expanded to 1 when fully collapsed; for
            // example, an offset of -150 with a range of 300 gives 0.5.
            float dragFraction = (float) Math.abs(verticalOffset) / maxDragHeight;
            updateTitleAlpha(dragFraction);
        }
    };

    private void updateTitleAlpha(float dragFraction) {
        if (titleView == null || timeLeftView == null || timeArea == null) {
            return;
        }
        if (scanning) {
            return;
        }
        // The title crosses over at the halfway point. At 0.25 it reads optimize with alpha 0.5,
        // and at 0.75 it reads time left plus remainingTime with alpha 0.5. Meanwhile the time
        // views fade linearly to 0.
        if (dragFraction > 0.5) {
            titleView.setText(getString(R.string.time_left) + " " + remainingTime);
            titleView.setAlpha((dragFraction - 0.5f) * 2);
        } else {
            titleView.setText(R.string.optimize);
            titleView.setAlpha(1 - 2 * dragFraction);
        }
        timeLeftView.setAlpha(1 - dragFraction);
        timeArea.setAlpha(1 - dragFraction);
    }

    private void animateBackgroundColor(final View target, int fromRes, int toRes, int duration) {
        final Integer colorFrom = getResources().getColor(fromRes);
        final Integer colorTo = getResources().getColor(toRes);
        // Colours are interpolated per ARGB channel from fromRes to toRes over duration ms, and
        // each frame replaces the target's background with a new ColorDrawable.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(duration);
        colorAnimation.start();
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                target.setBackgroundDrawable(new ColorDrawable((int) animator.getAnimatedValue()));
            }
        });
    }

    private void playEntryAnimation() {
        // The list moves from the adjustLayout offset through 500 dp up to 0. The button area
        // shifts by the gap between those first two keyframes and then back, keeping in step with
        // the list's first leg.
        ObjectAnimator translation =
                ObjectAnimator.ofFloat(recyclerView, "translationY", new float[]{DisplayUtil.screenHeight - DisplayUtil.dpToPx(542), DisplayUtil.dpToPx(500), 0});
        ObjectAnimator btnAreaAnim =
                ObjectAnimator.ofFloat(optimizeBtnArea, "translationY", new float[]{0, DisplayUtil.dpToPx(500) - (DisplayUtil.screenHeight - DisplayUtil.dpToPx(542)), 0});
        PropertyValuesHolder animX = PropertyValuesHolder.ofFloat("scaleX", 1.15f, 1f);
        PropertyValuesHolder animY = PropertyValuesHolder.ofFloat("scaleY", 1.15f, 1f);
        // The same holders animate both views, bringing adjustLayout's 1.15 scale back to 1 over
        // the shared 500 ms.
        ObjectAnimator objX = ObjectAnimator.ofPropertyValuesHolder(timeLeftView, animX, animY);
        ObjectAnimator objX2 = ObjectAnimator.ofPropertyValuesHolder(timeArea, animX, animY);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(translation, objX, objX2, btnAreaAnim);
        animSet.setDuration(500);
        animSet.start();
    }

    @Override
    public void setChargeTime(int minutes) {
        // Zero or negative minutes leave the previous text and remainingTime unchanged.
        if (chargeHourView == null || chargeMinuteView == null || minutes <= 0) {
            return;
        }
        // For example, 135 minutes gives 2 and 15, shown as 02 and 15, with remainingTime 02H15M.
        int hour = minutes / 60;
        int minute = minutes % 60;
        if (hour < 10) {
            chargeHourView.setText("0" + Integer.toString(hour));
        } else {
            chargeHourView.setText(Integer.toString(hour));
        }
        if (minute < 10) {
            chargeMinuteView.setText("0" + Integer.toString(minute));
        } else {
            chargeMinuteView.setText(Integer.toString(minute));
        }
        remainingTime = chargeHourView.getText() + "H" + chargeMinuteView.getText() + "M";
    }

    @Override
    public void setExtraMinutes(int minutes) {
        // The label changes only for a positive gain; otherwise it is left as it was.
        if (minutes > 0) {
            optimizeButton.setText(getString(R.string.optimize) + "(+" + minutes + "mins)");
        }
    }

    @Override
    public void setAdInfo(AdModuleInfoBean adInfo) {
        resultView.setAd(adInfo);
    }

    @Override
    public void showAd() {
        // Shows nothing if the ad has not loaded; onAdReady retries once it does, provided the
        // result panel is up.
        if (adRequestContract.isAdLoaded()) {
            resultView.showAd();
        }
    }

    @Subscribe
    public void onAdCloseEvent(AdCloseEvent event) {
        if (event.getAdId() == 8663) {
            adClosed = true;
        }
    }

    private JunkListAdapter.OnItemCheckListener itemCheckListener = new JunkListAdapter.OnItemCheckListener() {
        @Override
        public void onItemCheck(JunkInfo info) {
            LogUtil.log("Optimize", "onInfoCheckChanged: " + info.getName());
            // After the presenter updates the selection, the button state is recomputed from the
            // new selected size.
            presenter.onJunkItemCheckChanged(info);
            setOptimizeEnabled(presenter.getSelectedSize());
        }
    };

    private JunkListAdapter.OnItemClickListener itemClickListener = new JunkListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(JunkInfo info) {
            LogUtil.log("Optimize", "onInfoClick: " + info.getName());
            presenter.onJunkItemClick(info);
        }
    };

    @Override
    public void accept(Object o) {
    }
}
