/*
 * Screen that lists running apps with checkboxes, lets the user pick which to clean, hands the
 * picked package names to DeepCleanPresenter, then plays a result animation and shows ads.
 * onCreate wires the views, starts two ad requests, creates the adapter and presenter, and asks
 * the presenter to load running apps. The presenter answers through the DeepCleanView methods
 * (showRunningApps, setAvailableTime, hideLoading, showResult). selectedPackages is shared state,
 * kept in step with the adapter's AppInfo.checked flags by the select-all and per-row listeners,
 * and it is what cleanApps receives. EventBus ValueHolder events and the resultShown flag decide
 * when the back key works and when a late ad is attached.
 */
package com.belriro.speed.activity.deepclean;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.activity.BaseActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.newAd.AdRequestContract;
import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.engine.deepclean.BoostAccessibilityService;
import com.belriro.speed.engine.deepclean.UsageAccessUtil;
import com.belriro.speed.engine.deepclean.model.ValueHolder;
import com.belriro.speed.engine.statistics.CommonStatistics;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.entity.model.CommonStatisticsBean;
import com.belriro.speed.activity.startup.PermissionPromptHelper;
import com.belriro.speed.util.AccessibilityUtils;
import com.belriro.speed.util.DisplayUtil;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.util.SdkUtil;
import com.belriro.speed.util.TwoDigitFormat;
import com.belriro.speed.widget.DeepCleanResultView;
import com.belriro.speed.widget.IndeterminateCheckbox;
import com.belriro.speed.widget.MaterialCircleProgressBar;
import com.belriro.speed.widget.animation.InterpolatedItemAnimator;
import com.belriro.speed.widget.newAd.NewAdBaseView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 深度清理主页面
 */
public class DeepCleanActivity extends BaseActivity implements
        DeepCleanContract.DeepCleanView {

    private DeepCleanPresenter presenter;
    private DeepCleanAdapter adapter;
    /**
     * Set true one second after showResult starts, once the result view has received the ads. It
     * lets a late-loading first ad attach and makes finishActivity log the result-back event.
     */
    private boolean resultShown;
    /**
     * Set by a ValueHolder event of value 1. While this is true and accessibilityTimedOut is
     * false, the back key is swallowed.
     */
    private boolean accessibilityBlocked;
    /**
     * Set 500 ms after a ValueHolder event of value 2 and never cleared, so from then on the back
     * key is no longer blocked by accessibility.
     */
    private boolean accessibilityTimedOut;

    private
    ViewGroup rootLayout;
    /**
     * Rebuilt from scratch by each listener rather than patched, so it mirrors the rows whose
     * checked flag is set.
     */
    private ArrayList<String> selectedPackages = new ArrayList<>();
    private IndeterminateCheckbox selectAllCheckbox;
    private RecyclerView appRecyclerView;
    private TextView availableHourText;
    private TextView availableMinText;
    private TextView appTipText;
    private ImageView startCleanButton;
    private MaterialCircleProgressBar loadingProgressBar;
    private DeepCleanResultView resultView;
    private NewAdBaseView fullAdView;
    private RelativeLayout resultListLayout;
    /**
     * firstAdRequest is the ad placed into the result view. secondAdRequest is handed over with it
     * in showWithAds, and while it is showing the back key is ignored.
     */
    private AdRequestContract firstAdRequest;
    private AdRequestContract secondAdRequest;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finishActivity();
        }
    };

    private IndeterminateCheckbox.OnStateChangeListener selectAllListener = new IndeterminateCheckbox.OnStateChangeListener() {
        @Override
        public void onStateChanged(int newState) {
            // State 2 is the fully checked state, the same value the row listener sets when every
            // row is checked; states 0 and 1 both uncheck every row here.
            boolean checkAll = (newState == 2);
            if (adapter != null) {
                selectedPackages.clear();

                List<DeepCleanAdapter.AppInfo> appInfos =
                        (List<DeepCleanAdapter.AppInfo>) adapter.getItems();
                for (DeepCleanAdapter.AppInfo appInfo : appInfos) {
                    appInfo.checked = checkAll;
                    if (appInfo.checked) {
                        selectedPackages.add(appInfo.packageName);
                    }
                }

                // Rows only show the new flags after rebinding. bindData removes the old checkbox
                // listener before setChecked, so rebinding does not call onSelectionChanged once
                // per row.
                adapter.notifyDataSetChanged();
            }
        }
    };

    private View.OnClickListener startCleanListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // An empty selection is never sent to the presenter; the user only sees a toast.
            if (selectedPackages.isEmpty()) {
                Toast.makeText(DeepCleanActivity.this, R.string.please_selected_one, Toast.LENGTH_SHORT).show();
            } else {
                presenter.cleanApps(DeepCleanActivity.this, selectedPackages);
                SharedPrefsHelper prefsHelper = SharedPrefsHelper
                        .getInstance()
                        .openPrefs("sp_tool_user");
                prefsHelper.putLong("com.belriro.speed.cleaner.LAST_DEEP_CLEAN_TIME",
                        System.currentTimeMillis());
                prefsHelper.commit2();

                CommonStatistics.logEvent("f000_tool_deepclean_scan");
            }
        }
    };

    private DeepCleanAdapter.SelectionListener selectionListener = new DeepCleanAdapter.SelectionListener() {
        @Override
        public void onSelectionChanged() {
            // Recounts from the adapter items so the header box shows the real selection. For
            // example 3 of 5 checked gives state 1, 5 of 5 gives 2, and 0 of 5 gives 0. An empty
            // list has 0 == 0 and so gives state 2.
            int selectCount = 0;
            List<DeepCleanAdapter.AppInfo> appList = (List<DeepCleanAdapter.AppInfo>) adapter.getItems();
            selectedPackages.clear();
            for (DeepCleanAdapter.AppInfo appInfo : appList) {
                if (appInfo.checked) {
                    selectCount++;
                    selectedPackages.add(appInfo.packageName);
                }
            }

            if (selectCount == appList.size()) {
                selectAllCheckbox.setState(2);
            } else if (selectCount < appList.size() && selectCount > 0) {
                selectAllCheckbox.setState(1);
            } else {
                selectAllCheckbox.setState(0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_clean);
        initViews();
        // initViews must run first, because initData attaches the adapter to the appRecyclerView
        // found there.
        initData();
        // Registered after setup so onAccessibilityEvent only ever touches built fields;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        initToolbar();
        rootLayout = findViewById(R.id.vg_deep_clean);
        resultListLayout = findViewById(R.id.rl_deep_clean_result_list);
        appRecyclerView = findViewById(R.id.rv_deep_clean_apps);
        appRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        InterpolatedItemAnimator animator = new InterpolatedItemAnimator(
                new AccelerateInterpolator());
        appRecyclerView.setItemAnimator(animator);
        availableHourText = findViewById(R.id.tv_available_hour);
        availableMinText = findViewById(R.id.tv_available_min);
        appTipText = findViewById(R.id.tv_deep_clean_app_tip);
        // Shows a count of 0 until showRunningApps fills in the real number.
        appTipText.setText(Html.fromHtml(
                String.format(getString(R.string.running_app_count_tip), 0)));

        selectAllCheckbox = findViewById(R.id.icb_select_status);
        selectAllCheckbox.setStateDrawables(R.drawable.ic_selected_72_72,
                R.drawable.ic_checkbox_unselect);
        // Starts fully checked, in line with showRunningApps putting every loaded app into
        // selectedPackages.
        selectAllCheckbox.setState(2);
        selectAllCheckbox.setOnCheckedChangeListener(selectAllListener);
        startCleanButton = findViewById(R.id.iv_start_deep_clean);
        startCleanButton.setOnClickListener(startCleanListener);
        loadingProgressBar = findViewById(R.id.mcp_waiting);
        resultView = (DeepCleanResultView) findViewById(R.id.deep_clean_ad_view);
        fullAdView = (NewAdBaseView) findViewById(R.id.ad_full);
        resultView.setFullScreenAdView(fullAdView);
        initAds();
    }

    /**
     * 初始化广告
     */
    private void initAds() {
        firstAdRequest = AdRequestContract.create(this, 8647);
        secondAdRequest = AdRequestContract.create(this, 8668);
        firstAdRequest.setListener(new AdRequestContract.Callback() {
            @Override
            public void onAdReady() {
                // A first ad that loads only after the result view was filled gets attached here.
                // Before that point, showResult hands it over through showWithAds, and
                // isAdAttached prevents a second attach.
                if (resultShown && !resultView.isAdAttached()) {
                    resultView.attachAd(firstAdRequest);
                }
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {
                firstAdRequest.unloadAd();
            }
        });

        secondAdRequest.setListener(new AdRequestContract.Callback() {
            @Override
            public void onAdReady() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {
                // When the second ad is dismissed, the first one, if it has loaded, is put into
                // the result view.
                if (firstAdRequest.isAdLoaded()) {
                    resultView.attachAd(firstAdRequest);
                }
            }
        });

        // Both requests start at creation so ads can be ready by the time the result is shown.
        firstAdRequest.requestAd();
        secondAdRequest.requestAd();
    }

    private void initToolbar() {
        LinearLayout toolBar = findViewById(R.id.ll_toolbar);
        toolBar.setBackgroundColor(Color.TRANSPARENT);
        ImageView backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(backClickListener);
        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.deep_clean);
    }

    private void initData() {
        adapter = new DeepCleanAdapter(this);
        adapter.setListener(selectionListener);
        appRecyclerView.setAdapter(adapter);

        presenter = new DeepCleanPresenter(this);
        presenter.start();
        presenter.loadRunningApps(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the presenter reports a confirmed clean, the current selection is cleaned. Then
        // both the presenter's flag and BoostAccessibilityService's flag are cleared so the next
        // resume does not repeat it.
        if (presenter.isCleanConfirmed(this)) {
            presenter.cleanApps(this, selectedPackages);
            presenter.resetCleanConfirmed();
            BoostAccessibilityService.setCleanRequested(false);
            StatisticsHelper.getInstance().uploadCommonStatistics(
                    new CommonStatisticsBean(
                            "c000_deep_authority"));
        }
        // The first prompt check runs when the presenter reports its guide was shown or the target
        // SDK is exactly API 22. The second runs only when the tip was shown and the accessibility
        // service is enabled.
        if (presenter.isPermissionGuideShown()
                || SdkUtil.getTargetSdkVersion() == Build.VERSION_CODES.LOLLIPOP_MR1) {
            PermissionPromptHelper.checkPermissionPrompt(888);
        }
        if (presenter.isTipShown() && AccessibilityUtils.isAccessibilityServiceEnabled(this)) {
            PermissionPromptHelper.checkPermissionPrompt(999);
        }
    }

    @Override
    public void showErrorCode(int errorCode) {

    }

    @Override
    public void setAvailableTime(int hour, int min) {
        availableHourText.setText(TwoDigitFormat.padTwoDigits(hour));
        availableMinText.setText(TwoDigitFormat.padTwoDigits(min));
    }

    @Override
    public void showRunningApps(List<DeepCleanAdapter.AppInfo> list) {
        LogUtil.d("sh_deep", "showRunningAppList: " + (list == null ? 0 : list.size()));
        // Cleared first so a reload replaces the selection instead of adding to it.
        selectedPackages.clear();
        // With no running apps there is nothing to pick: the presenter gets
        // onAccessibilityEnabled, the result screen is shown straight away, and the presenter is
        // started again.
        if (list == null || list.isEmpty()) {
            presenter.onAccessibilityEnabled(this);
            showResult();
            presenter.start();
        } else {
            // Every loaded app goes into the selection, in line with the select-all box starting
            // in state 2.
            for (DeepCleanAdapter.AppInfo appInfo : list) {
                selectedPackages.add(appInfo.packageName);
            }

            resultListLayout.setVisibility(View.VISIBLE);
            if (resultListLayout != null && adapter != null) {
                adapter.setItems(list);
                appTipText.setText(Html.fromHtml(
                        String.format(getString(R.string.running_app_count_tip), list.size())));
                showStartButton();
            }
        }
    }

    @Override
    public void showAd(AdModuleInfoBean adModuleInfo) {

    }

    @Override
    public void hideLoading() {
        if (loadingProgressBar != null) {
            loadingProgressBar.setVisibility(View.GONE);
            LogUtil.i("深度清理", "隐藏加载控件");
        }
    }

    public void showStartButton() {
        if (startCleanButton == null) {
            return;
        }

        startCleanButton.setVisibility(View.VISIBLE);
        // The button slides up from 130 dp below its place to its resting position over 500 ms,
        // overshooting slightly.
        ObjectAnimator animator = ObjectAnimator.ofFloat(startCleanButton, "translationY",
                DisplayUtil.dpToPx(130.0F), 0.0F);
        animator.setDuration(500L);
        animator.setInterpolator(new OvershootInterpolator());
        animator.start();
    }

    @Override
    public void showResult() {
        // The presenter may call back after the activity is destroyed; in that case nothing is
        // animated or logged.
        if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }

        CommonStatistics.logEvent("f000_tool_deepclean_result");
        if (resultView != null) {
            animateBackground(rootLayout,
                    R.color.battery_blue_gradient_bg_color_red_start,
                    R.color.battery_blue_gradient_bg_color_blue_start,
                    1000);
            resultView.playAnimation();
        }
        // After the 1000 ms colour fade, the ads are handed to the result view and resultShown is
        // set. From then on firstAdRequest's onAdReady can attach a late ad.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                if (resultView != null) {
                    resultView.showWithAds(firstAdRequest, secondAdRequest);
                }

                resultShown = true;
            }
        }, 1000L);
    }

    /**
     * Fades the view's background between two colour resources using ArgbEvaluator, setting a new
     * ColorDrawable on each animation frame.
     */
    private void animateBackground(final View view, int startColor, int endColor, int duration) {
        Integer colorFrom = getResources().getColor(startColor);
        Integer colorTo = getResources().getColor(endColor);
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        animator.setDuration(duration);
        animator.start();

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                view.setBackgroundDrawable(
                        new ColorDrawable((Integer) animator.getAnimatedValue()));
            }
        });
    }

    private void finishActivity() {
        if (!isFinishing()) {
            finish();
        }

        // The back event is logged only once the result screen has been reached.
        if (resultShown) {
            CommonStatistics.logEvent("c000_tool_deepclean_result_back");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Order matters here: the accessibility block is checked first, then a showing
                // second ad, and only then does back finish the screen. Every back ACTION_DOWN is
                // consumed, so the default back handling never runs for it.
                if (accessibilityBlocked && !accessibilityTimedOut) {
                    LogUtil.i("深度清理", "onKeyDown被拦截");
                    return true;
                }

                if (secondAdRequest.isShowing()) {
                    LogUtil.i("深度清理", "onKeyDown被广告拦截");
                    return true;
                }
                LogUtil.i("深度清理", "主页面被onKeyDown结束！");
                finishActivity();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void accept(DeepCleanContract.Presenter marker) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1009, the app list is reloaded when UsageAccessUtil reports recent
        // usage stats; otherwise the screen closes.
        if (requestCode == 1009) {
            if (UsageAccessUtil.hasRecentUsageStats()) {
                presenter.loadRunningApps(this);
            } else {
                finish();
            }
        }
    }

    @Subscribe
    public void onAccessibilityEvent(ValueHolder holder) {
        // Value 1 blocks back at once. Value 2 lifts the block only after 500 ms, so a back press
        // right after that event is still swallowed. Other values are only logged.
        if (holder.getValue() == 1) {
            accessibilityBlocked = true;
        } else if (holder.getValue() == 2) {
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    accessibilityTimedOut = true;
                }
            }, 500L);
        }

        LogUtil.i("深度清理", "接收到AccessibilityHandleEvent:" + holder.getValue());
    }
}
