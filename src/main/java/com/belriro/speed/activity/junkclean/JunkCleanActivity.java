/*
 * Runs the junk scan-and-clean screen and implements the view side of JunkCleanContract. onCreate
 * builds the views, creates the presenter, and starts an ad request. It then starts the scan
 * directly when the target SDK is 22, or after the read and then write storage permissions when it
 * is 26; any other target starts nothing there. The presenter reports back through onScanStarted,
 * onJunkFound and onScanProgress, then onScanFinished, which reveals the clean button and plays
 * the entry animation. startClean hands over to the presenter, and onCleanFinished shows the
 * result view no sooner than a minimum time after the scan began. Leaving the result page may
 * first show a result ad, and auto-clean mode clicks the clean button itself.
 */
package com.belriro.speed.activity.junkclean;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.bd.utils.ToastUtils;
import com.belriro.speed.activity.BaseActivity;
import com.belriro.speed.activity.junkclean.JunkCleanContract.JunkCleanPresenter;
import com.belriro.speed.activity.junkclean.JunkCleanContract.JunkCleanView;
import com.belriro.speed.activity.main.MainActivity;
import com.belriro.speed.activity.wallpaper.WallpaperUtils;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.newAd.AdRequestContract;
import com.belriro.speed.engine.remote.AbTestManager;
import com.belriro.speed.engine.statistics.CommonStatistics;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.engine.sustain.SustainStatsManager;
import com.belriro.speed.entity.model.CommonStatisticsBean;
import com.belriro.speed.entity.model.optimize.JunkInfo;
import com.belriro.speed.permissions.AfterPermissionGranted;
import com.belriro.speed.permissions.PermissionHelper;
import com.belriro.speed.util.DisplayUtil;
import com.belriro.speed.util.FileUtils2;
import com.belriro.speed.util.JunkCleanResultView;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.util.SdkUtil;
import com.belriro.speed.widget.animation.InterpolatedItemAnimator;

import java.util.List;

public class JunkCleanActivity extends BaseActivity implements JunkCleanView,
    PermissionHelper.PermissionGrantCallback, PermissionHelper.PermissionDeniedListener {

    private JunkCleanPresenter presenter;
    private TextView titleView;
    private ViewGroup junkSizeArea;
    private TextView junkSizeView;
    private TextView junkSizeUnitView;
    private TextView currentFilesView;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView timeLeftView;
    private Button stopScanButton;
    private TextView optimizeButton;
    private RecyclerView treeList;
    private JunkListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * True until onScanFinished; while set, collapsing the app bar leaves the title and header
     * untouched.
     */
    private boolean scanning;
    /**
     * Formatted total junk size, shown in the collapsed title once the scan has finished.
     */
    private String junkSizeLabel;
    private FrameLayout mainLayout;
    private FrameLayout optimizeBtnArea;
    private JunkCleanResultView resultView;
    private AdRequestContract adRequestContract;
    /**
     * Guards startClean so a second tap, or the auto-clean click, cannot start cleaning twice.
     */
    private boolean cleanStarted;
    /**
     * Taken in onScanStarted; onCleanFinished measures the minimum result delay from it.
     */
    private long scanStartTime;
    /**
     * Set when the result view is first shown; from then on back presses try to show the result ad
     * first.
     */
    private boolean resultShown;
    // 是否需要扫描，默认需要
    private boolean needScan = true;

    /**
     * If the result ad is shown, the back action is skipped. Otherwise onBackPressed runs its full
     * exit sequence.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (resultShown && presenter.tryShowResultAd(resultView.getOptimizeResultAdView())) {
                // 展示结束后的插屏
                // 展示插屏时不执行onBackPressed方法
                return;
            }
            onBackPressed();
        }
    };

    private View.OnClickListener stopScanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onExit();
        }
    };

    private View.OnClickListener optimizeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startClean();
        }
    };

    private int autoCleanType;
    private int enterFrom;

    /**
     * Maps the collapse offset to 0..1, for example an offset of -150 with a scroll range of 300
     * gives 0.5.
     */
    private AppBarLayout.OnOffsetChangedListener appBarOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            float alpha = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
            updateTitleAlpha(alpha);
        }
    };

    private JunkListAdapter.OnItemClickListener itemClickListener = new JunkListAdapter.OnItemClickListener() {
        @Override
        public void onItemClicked(JunkInfo junk) {
            LogUtil.log("Optimize", "onInfoClick: " + junk.getName());
            presenter.onInfoClicked(junk);
        }
    };

    /**
     * Toggling an item changes the selection, so the clean button is redrawn from the presenter's
     * new selected size.
     */
    private JunkListAdapter.OnItemCheckListener checkListener= new JunkListAdapter.OnItemCheckListener() {
        @Override
        public void onItemChecked(JunkInfo junk) {
            LogUtil.log("Optimize", "onInfoCheckChanged: " + junk.getName());
            presenter.onInfoChecked(junk);
            updateCleanButton(presenter.getSelectedJunkSize());
        }
    };

    /**
     * Only the auto-clean type is passed here, so enterFrom stays at its default of 0 for
     * activities started this way.
     */
    public static void launch(Context context, int autoCleanType) {

        Intent intent = new Intent(context, JunkCleanActivity.class);
        intent.putExtra("intent_key_auto_clean", autoCleanType);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_clean);

        // 0, 1 and 2 are the types told apart below; 1 is auto-clean, which blocks early back
        // presses and clicks clean by itself.
        autoCleanType = getIntent().getIntExtra("intent_key_auto_clean", 0);
        // A value of 1 makes exiting open MainActivity before finishing.
        enterFrom = getIntent().getIntExtra("enter_activity_from_what", 0);

        StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("f000_save_scan"));

        initPresenterAndAds();
        // Set before the scan is started so title updates stay frozen from the very first offset
        // change.
        scanning = true;
        // Only targets 22 and 26 are handled; 26 goes through the permission chain, which ends in
        // the same startScan call.
        if (SdkUtil.getTargetSdkVersion() == 22) {
            if (needScan) {
                needScan = false;
                presenter.startScan();
            }
        } else if (SdkUtil.getTargetSdkVersion() == 26) {
            requestReadPermission();
        }
    }

    /**
     * Views are built before the presenter, so any callback the presenter makes can reach them.
     */
    private void initPresenterAndAds() {
        initViews();
        // The imported JunkCleanContract.JunkCleanPresenter interface hides the same-package class
        // of that name, so the concrete class is written out in full.
        presenter = new com.belriro.speed.activity.junkclean.JunkCleanPresenter(this);
        presenter.attachView(autoCleanType == 1, this);
        // The ad id depends on whether this is auto-clean (type 1) or not.
        adRequestContract = AdRequestContract.create(this, autoCleanType
            == 1 ? 8640 : 8648);

        adRequestContract.setListener(new AdRequestContract.Callback() {
            @Override
            public void onAdReady() {
                // If the result animation ended before the ad was ready, the banner is shown here;
                // showBannerAd still checks that the ad has loaded.
                if (resultView.isAnimationFinished() && !resultView.isOptimizeAdShown()) {
                    // 若显示结果页时广告未准备好，则此处补偿展示广告
                    showBannerAd();
                }
            }

            @Override
            public void onAdClosed() {
                //close --> 删除广告 销毁广告
                adRequestContract.unloadAd();
            }

            @Override
            public void onAdClicked() {
            }
        });

        // The result view receives the same contract, so it can show the banner this request
        // loads.
        resultView.setBannerAdContract(adRequestContract);
        adRequestContract.requestAd();
    }

    private void initViews() {
        initToolbar();

        mainLayout = (FrameLayout) findViewById(R.id.fl_main_layout);
        resultView = (JunkCleanResultView) findViewById(R.id.ll_junk_clean_ad_area);
        timeLeftView = (TextView) findViewById(R.id.tv_time_left);
        junkSizeArea = (ViewGroup) findViewById(R.id.ll_junk_size_area);
        junkSizeView = (TextView) findViewById(R.id.tv_junk_size);
        junkSizeUnitView = (TextView) findViewById(R.id.tv_junk_size_unit);
        currentFilesView = (TextView) findViewById(R.id.tv_current_files);
        appBarLayout = (AppBarLayout) findViewById(R.id.abl_optimize);
        appBarLayout.addOnOffsetChangedListener(appBarOffsetListener);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.ctl_optimize);
        optimizeBtnArea = (FrameLayout) findViewById(R.id.fl_optimize_btn_area);
        stopScanButton = (Button) findViewById(R.id.btn_stop_scan);
        stopScanButton.setOnClickListener(stopScanClickListener);
        optimizeButton = (TextView) findViewById(R.id.iv_optimize_btn);
        optimizeButton.setOnClickListener(optimizeClickListener);
        treeList = (RecyclerView) findViewById(R.id.rv_tree_list);
        layoutManager = new LinearLayoutManager(this);
        treeList.setLayoutManager(layoutManager);
        InterpolatedItemAnimator animator = new InterpolatedItemAnimator(new AccelerateInterpolator());
        treeList.setItemAnimator(animator);
        adapter = new JunkListAdapter(this);
        adapter.setClickListener(itemClickListener);
        adapter.setCheckListener(checkListener);
        treeList.setAdapter(adapter);

        initLayoutOffsets();
    }

    private void initToolbar() {
        LinearLayout toolbar = ((LinearLayout) findViewById(R.id.ll_toolbar));
        toolbar.setBackgroundColor(0x00000000);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(backClickListener);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.junk_clean);
    }

    private void initLayoutOffsets() {
        collapsingToolbar.setMinimumHeight(0);
        // The list is sized to the screen minus 144dp and pushed down by screenHeight minus 542dp.
        // On a 1920px screen at density 3 that is 294px. playEntryAnimation starts from this same
        // offset.
        treeList.getLayoutParams().height = DisplayUtil.screenHeight - DisplayUtil.dpToPx(144);
        treeList.setTranslationY(DisplayUtil.screenHeight - DisplayUtil.dpToPx(542));
        treeList.requestLayout();
        // The 1.15 scale is the starting value that playEntryAnimation shrinks back to 1.0 after
        // the scan.
        timeLeftView.setScaleX(1.15f);
        timeLeftView.setScaleY(1.15f);
        junkSizeArea.setScaleX(1.15f);
        junkSizeArea.setScaleY(1.15f);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so offset updates only arrive while the activity is in the
        // foreground.
        registerAppBarListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterAppBarListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter let go of this view when the activity is destroyed.
        presenter.detachView();
    }

    /**
     * The steps run in this order. A shown result ad ends the press. Then the result-back event is
     * logged. An auto-clean result whose animation is still playing blocks the exit. Last, the
     * presenter is told to exit before finishing.
     */
    @Override
    public void onBackPressed() {
        if (resultShown && presenter.tryShowResultAd(resultView.getOptimizeResultAdView())) {
            // 展示结束后的插屏
            // 展示插屏时不执行finish方法
            return;
        }
        if (resultShown) {
            CommonStatistics.logEvent("c000_junk_result_back");
        }
        if(autoCleanType == 1 && !resultView.isAnimationFinished()){
            // 自动清理结果页动画未播放完成 拦截返回
            return;
        }
        presenter.onExit();
        if (enterFrom == 1) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }else {
            finish();
        }

    }

    /**
     * setResult must come before super.finish for the caller to receive RESULT_OK; the wallpaper
     * mark is set on every finish, including the ones from denied permissions.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
        WallpaperUtils.markBackFromResultPage();
    }

    @Override
    public void onJunkFound(List<JunkInfo> junks) {
        adapter.setItems(junks);
    }

    /**
     * Ends the scanning phase. Title fading becomes active, the stop button gives way to the clean
     * button, and the header shows the final total. The list then animates up.
     */
    @Override
    public void onScanFinished(List<JunkInfo> junks) {
        scanning = false;
        adapter.setItems(junks);
        currentFilesView.setVisibility(View.INVISIBLE);
        stopScanButton.setVisibility(View.GONE);
        optimizeButton.setVisibility(View.VISIBLE);
        collapsingToolbar.setMinimumHeight(0);
        updateCleanButton(presenter.getSelectedJunkSize());
        updateJunkSize(presenter.getTotalJunkSize());
        playEntryAnimation();
    }

    @Override
    public void onTreeItemChanged(int position) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScanProgress(String pkgName, long scannedSize) {
        currentFilesView.setText(pkgName);
        FileUtils2.setSizeText(scannedSize, junkSizeView, junkSizeUnitView);
    }

    @Override
    public void onScanStarted() {
        scanStartTime = System.currentTimeMillis();
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    /**
     * Statistics are logged only when the sustain value or the A/B response time is positive.
     */
    @Override
    public void onCleanFinished(final long cleanedSize, int minDuration) {

        if (SustainStatsManager.getSustainValue() > 0) {
            CommonStatistics.logEventWithExtras("a000_hp_sus_success", "1", String.valueOf(SustainStatsManager.getSustainValue()));
        }
        if (AbTestManager.getInstance().getResponseTime() > 0){
            CommonStatistics.logEventWithExtras("a000_hp_ab_success", "1", String.valueOf(AbTestManager.getInstance().getResponseTime()));
        }

        // minDuration is compared with elapsed milliseconds. For example, a minDuration of 8000
        // with 5000 ms elapsed waits 3000 ms, while 9000 ms elapsed gives a negative delay that is
        // clamped to 0 below.
        long delayTime = minDuration - (System.currentTimeMillis() - scanStartTime);
        runDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips a second run once the result is shown, and skips when any view or the
                // presenter is missing.
                if (resultShown || resultView == null || mainLayout == null || appBarLayout == null || presenter == null) {
                    return;
                }
                // The presenter is marked before the local flag, so both agree before the result
                // view appears.
                presenter.markResultShown();
                resultShown = true;
                resultView.setCleanResultSize(cleanedSize);
                // Both the app bar and the main layout fade from red to blue over one second, so
                // they change together.
                animateBackgroundColor(appBarLayout, R.color.boostLightRed, R.color.boostLightBlue, 1000);
                animateBackgroundColor(mainLayout, R.color.boostLightRed, R.color.boostLightBlue, 1000);
                resultView.setVisibility(View.VISIBLE);
                resultView.playResultAnimation();

                // The event value differs from the type: type 0 logs "1", type 1 logs "3" and type
                // 2 logs "2".
                if (autoCleanType == 0) {
                    CommonStatistics.logEventWithExtra("f000_junk_result", "1");
                } else if (autoCleanType == 1) {
                    CommonStatistics.logEventWithExtra("f000_junk_result", "3");
                } else if (autoCleanType == 2) {
                    CommonStatistics.logEventWithExtra("f000_junk_result", "2");
                }

            }
        }, delayTime > 0 ? delayTime : 0);
    }

    @Override
    public void onItemRemoved(int index) {
        adapter.notifyItemRemoved(index);
    }

    @Override
    public void onTreeRefreshed() {
        adapter.notifyDataSetChanged();
    }

    /**
     * A positive size enables a blue button labelled with that size; zero disables it in grey with
     * the plain label.
     */
    private void updateCleanButton(long size) {
        if (size > 0) {
            optimizeButton.setText(getResources().getString(R.string.clean) + " (" + FileUtils2.formatSize(size) + ")");
            optimizeButton.setBackgroundColor(0xFF2196F3);
            optimizeButton.setEnabled(true);
        } else {
            optimizeButton.setText(R.string.clean);
            optimizeButton.setBackgroundColor(0xFFC2C7D0);
            optimizeButton.setEnabled(false);
        }
    }

    /**
     * Stores the label for the collapsed title as well as updating the header text.
     */
    private void updateJunkSize(long size) {
        junkSizeLabel = FileUtils2.formatSize(size);
        FileUtils2.setSizeText(size, junkSizeView, junkSizeUnitView);
    }

    /**
     * Also reached through optimizeButton.performClick in auto-clean mode, which is why the repeat
     * guard is needed.
     */
    @Override
    public void startClean() {
        // 防止重复点击开始清理
        if (cleanStarted) {
            return;
        }
        cleanStarted = true;
        if (autoCleanType == 0) {
            CommonStatistics.logEventWithExtra("c000_junk_clean", "1");
        } else if (autoCleanType == 1) {
            CommonStatistics.logEventWithExtra("c000_junk_clean", "3");
        } else if (autoCleanType == 2) {
            CommonStatistics.logEventWithExtra("c000_junk_clean", "2");
        }
        // The button stops taking clicks once cleaning starts, on top of the cleanStarted guard.
        optimizeButton.setClickable(false);
        presenter.startClean();
    }

    private void registerAppBarListener() {
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(appBarOffsetListener);
        }
    }

    private void unregisterAppBarListener() {
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(appBarOffsetListener);
        }
    }

    /**
     * Nothing changes while scanning. Above 0.5 the title shows the junk size and fades in from 0
     * to 1; at 0.75 its alpha is 0.5. At or below 0.5 the plain title fades out, from fully
     * visible at 0 to invisible at 0.5. The header fades linearly as 1 - alpha.
     */
    private void updateTitleAlpha(float alpha) {
        if (titleView == null || timeLeftView == null || junkSizeArea == null) {
            return;
        }
        if (scanning) {
            return;
        }
        if (alpha > 0.5) {
            titleView.setText(getString(R.string.trash_clean_junk_files) + " " + junkSizeLabel);
            titleView.setAlpha((alpha - 0.5f) * 2);
        } else {
            titleView.setText(R.string.junk_clean);
            titleView.setAlpha(1 - 2 * alpha);
        }
        timeLeftView.setAlpha(1 - alpha);
        junkSizeArea.setAlpha(1 - alpha);
    }

    private void animateBackgroundColor(final View viewToChange, int from, int to, int duration) {
        final Resources res = getResources();
        final Integer colorFrom = res.getColor(from);
        final Integer colorTo = res.getColor(to);

        // ArgbEvaluator blends the two colours channel by channel, and each frame sets a new
        // ColorDrawable on the view.
        final ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(duration);
        colorAnimation.start();
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                viewToChange.setBackgroundDrawable(new ColorDrawable(((Integer) animator.getAnimatedValue())));
            }

        });
    }

    /**
     * Over 500 ms the list rises from its initial offset, through 500dp, to 0, and the header
     * shrinks from 1.15 to 1.0. The button area first moves by the gap between the list's first
     * two keyframes, then returns to 0.
     */
    private void playEntryAnimation() {
        final ObjectAnimator listUpAnimator = ObjectAnimator.ofFloat(treeList, "translationY",
            DisplayUtil.screenHeight - DisplayUtil.dpToPx(542), DisplayUtil.dpToPx(500), 0);
        final ObjectAnimator listBtnUpAnimator = ObjectAnimator.ofFloat(optimizeBtnArea, "translationY",
            0, DisplayUtil.dpToPx(500) - (DisplayUtil.screenHeight - DisplayUtil.dpToPx(542)), 0);
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.15f, 1.0f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.15f, 1.0f);
        final ObjectAnimator timeLeftAnimator = ObjectAnimator.ofPropertyValuesHolder(timeLeftView, scaleXHolder, scaleYHolder);
        // Both views share the same scale holders and so animate with identical values.
        final ObjectAnimator junkSizeAnimator = ObjectAnimator.ofPropertyValuesHolder(junkSizeArea, scaleXHolder, scaleYHolder);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(listUpAnimator, timeLeftAnimator, junkSizeAnimator, listBtnUpAnimator);
        animatorSet.setDuration(500);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // In auto-clean mode the clean button is pressed 1500 ms after the animation ends,
                // which runs startClean through optimizeClickListener.
                if (autoCleanType == 1) {
                    runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            optimizeButton.performClick();
                        }
                    }, 1500);
                }
            }
        });
    }

    @Override
    public void showAd(AdRequestContract adRequestContract) {

        // Fills the result ad view with the loaded ad's data and id.
        resultView.getOptimizeResultAdView().bindData(adRequestContract.getAdInfo(), adRequestContract.getAdId());
    }

    @Override
    public void showBannerAd() {
        if (adRequestContract.isAdLoaded()) {
            resultView.showBannerAd();
        }
    }

    /**
     * Unlike onBackPressed, an auto-clean result whose animation is unfinished finishes at once,
     * without calling presenter.onExit or opening MainActivity.
     */
    @Override
    public void exitResult() {
        CommonStatistics.logEvent("c000_junk_result_back");
        if(autoCleanType == 1 && !resultView.isAnimationFinished()){
            finish();
            return;
        }
        presenter.onExit();
        if (enterFrom == 1) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to PermissionHelper with this activity as its callback, which leads
        // to onPermissionGranted or onPermissionDenied.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void accept(Object event) {

    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }

    /**
     * Request 17 (read) chains to the write request, and request 18 (write) starts the scan.
     * needScan keeps this path and requestWritePermission to a single startScan call.
     */
    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        if (requestCode == 17) {
            requestWritePermission();
        }
        if (requestCode == 18) {
            if (needScan) {
                needScan = false;
                presenter.startScan();
            }
        }
    }

    /**
     * Without either storage permission the screen closes, because the scan cannot run.
     */
    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        if (requestCode == 17) {
            ToastUtils.makeEventToast(this, "需要存储权限才行执行此操作", false);
            finish();
        }
        if (requestCode == 18) {
            ToastUtils.makeEventToast(this, "需要存储权限才行执行此操作", false);
            finish();
        }
    }

    @AfterPermissionGranted(17)
    public void requestReadPermission() {
        String perm = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (PermissionHelper.hasPermission(this, perm)) {
            requestWritePermission();
        } else {
            PermissionHelper.requestPermission(this,
                getString(R.string.request_storage_permission),
                17, new String[]{perm});
        }
    }

    @AfterPermissionGranted(18)
    public void requestWritePermission() {
        String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        if (PermissionHelper.hasPermission(this, perm)) {
            if (needScan) {
                needScan = false;
                presenter.startScan();
            }
        } else {
            PermissionHelper.requestPermission(this,
                getString(R.string.request_write_storage_permission),
                18, new String[]{perm});
        }
    }

}
