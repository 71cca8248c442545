/*
 * Runs the one-tap boost screen that a home-screen shortcut opens. onCreate builds the views, then
 * creates the presenter and attaches itself, and attachView starts the clean animation in
 * CleanUpEffectView. The effect view reports animation start and end through cleanAnimCallback
 * back to the presenter, which then calls showResult or showNoAdResult. The ad result page stays
 * until the close button, a home press reported through ScanTaskController, or an ad click sent by
 * the presenter as closePage. The no-ad page finishes itself two seconds after its pop-in
 * animation ends, and onDestroy releases the effect view and monitor and detaches the presenter.
 */
package com.belriro.speed.activity.boostshortcut;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.util.DisplayUtil;
import com.belriro.speed.util.FileUtils2;
import com.belriro.speed.util.ScanTaskController;
import com.belriro.speed.util.ShortcutEvents;
import com.belriro.speed.util.ThreadUtils;
import com.belriro.speed.widget.CleanUpEffectView;
import com.belriro.speed.widget.ad.BoostShortcutAdView;

import java.util.List;

/**
 * 一键加速快捷方式
 */

public class BoostShortcutActivity extends FragmentActivity implements BoostShortcutContract.BoostShortcutView {
    /**
     * Assigned before attachView is called, because attachView calls startCleanAnim straight away
     * and the animation callbacks route back through this field.
     */
    private BoostShortcutContract.BoostShortcutPresenter presenter;

    private CleanUpEffectView cleanUpEffectView;
    private ViewGroup resultPage;
    private TextView memorySizeText;
    private BoostShortcutAdView adView;
    private ViewGroup resultPageNoAd;

    /**
     * Given finishCallback, whose onHomeClicked finishes the activity; it has to be released in
     * onDestroy together with the effect view.
     */
    private ScanTaskController shortcutMonitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_shortcut);
        initViews();

        shortcutMonitor = new ScanTaskController(this, finishCallback);
        // The views must already exist here, because attachView immediately calls startCleanAnim
        // and may call showBoostItems on cleanUpEffectView.
        presenter = new BoostShortcutPresenterImpl();
        presenter.attachView(this);
    }

    private void initViews() {
        cleanUpEffectView = (CleanUpEffectView) findViewById(R.id.v_clean_up_effect);
        cleanUpEffectView.setCleanAnimCallback(cleanAnimCallback);
        resultPage = (ViewGroup) findViewById(R.id.vg_boost_shortcut_result_page);
        adView = (BoostShortcutAdView) findViewById(R.id.ad_view_boost_short_cut);
        memorySizeText = (TextView) findViewById(R.id.tv_boost_memory_size);
        View closeView = findViewById(R.id.iv_close);
        closeView.setOnClickListener(closeClickListener);
        resultPageNoAd = (ViewGroup) findViewById(R.id.vg_boost_shortcut_result_page_no_ad);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cleanUpEffectView.release();
        shortcutMonitor.release();
        presenter.detachView();
    }

    @Override
    public void startCleanAnim(boolean isSkipAnim) {
        // isSkipAnim is true when the presenter decided no boost is due, so the effect view runs
        // in its fast mode.
        cleanUpEffectView.setIsFastClean(isSkipAnim);
        Intent data = getIntent();
        if (data != null) {
            // getSourceBounds is the launcher icon's on-screen rectangle when the launcher
            // supplies one; the effect starts at its left edge and 30dp above its top, e.g. a top
            // of 400 with 30dp equal to 90px gives y = 310.
            Rect sourceBounds = data.getSourceBounds();
            if (sourceBounds != null) {
                cleanUpEffectView.startAnim(sourceBounds.left, sourceBounds.top - DisplayUtil.dpToPx(30.0F));
                return;
            }
        }
        //无法获取图标位置，从中心点开始
        cleanUpEffectView.startAnim(DisplayUtil.screenWidth / 2 - DisplayUtil.dpToPx(40.0F),
                DisplayUtil.screenHeight / 2 - DisplayUtil.dpToPx(40.0F));
    }

    @Override
    public void showBoostItems(List<CleanUpEffectView.BoostAppItem> items) {
        cleanUpEffectView.setBoostAppItems(items);
    }

    /**
     * Forwards the effect view's start and end events to the presenter; the end event is what
     * makes the presenter pick and show a result page.
     */
    private CleanUpEffectView.CleanAnimCallback cleanAnimCallback = new CleanUpEffectView.CleanAnimCallback() {
        @Override
        public void onAnimStart() {
            presenter.onCleanAnimStart();
        }

        @Override
        public void onAnimEnd() {
            presenter.onCleanAnimEnd();
        }
    };

    @Override
    public void showResult(long cleanedMemory) {
        memorySizeText.setText(formatMemoryText(cleanedMemory));
        resultPage.setVisibility(View.VISIBLE);
        // true means no auto-finish is scheduled, so this page stays until the close button, a
        // home press or an ad click.
        animateResult(resultPage, true);
    }

    @Override
    public void showNoAdResult(long cleanedMemory) {
        // Looked up on each call instead of being cached in initViews like the ad result page's
        // text.
        TextView memoryTextNoAd = (TextView) findViewById(R.id.tv_boost_memory_size_no_ad);
        memoryTextNoAd.setText(formatMemoryText(cleanedMemory));
        resultPageNoAd.setVisibility(View.VISIBLE);
        animateResult(resultPageNoAd, false);
    }

    @Override
    public void showAd(AdModuleInfoBean adBean) {
        // 4118 is the same module id that the presenter filters its ad load and ad click events
        // by.
        adView.refreshAd(adBean, 4118);
    }

    @Override
    public void closePage() {
        this.finish();
    }

    /**
     * Pops the view in from zero alpha and zero scale over 300ms with an overshoot. When
     * isNeedCloseButton is false it schedules finish 2000ms after the pop-in ends, so the no-ad
     * page closes about 2.3 seconds after it appears.
     */
    private void animateResult(View view, boolean isNeedCloseButton) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 0, 1),
                PropertyValuesHolder.ofFloat("scaleX", 0, 1),
                PropertyValuesHolder.ofFloat("scaleY", 0, 1));
        animator.setDuration(300);
        animator.setInterpolator(new OvershootInterpolator());
        if (!isNeedCloseButton) {
            //不需要关闭按钮时直接延时finish
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    finishDelayed(2000L);
                }
            });
        }
        animator.start();
    }

    /**
     * Required through BoostShortcutView extending ValueCallback; this screen ignores the value.
     */
    @Override
    public void accept(Object o) {

    }

    /**
     * Not calling super drops every transition requested through this method on this activity.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        //disable finish animation.
    }

    private String formatMemoryText(long cleanedMemory) {
        // Zero or negative, as when no BoostFinishedEvent arrived before the animation ended,
        // shows the plain completion string. Otherwise the size formatted by FileUtils2.formatSize
        // fills the placeholder of the cleared string.
        if (cleanedMemory <= 0) {
            return getResources().getString(R.string.boost_complete);
        } else {
            return String.format(getResources().getString(R.string.cleared),
                    FileUtils2.formatSize(cleanedMemory));
        }
    }

    private void finishDelayed(long timeDelay) {
        // The delay is in milliseconds; animateResult passes 2000 for the no-ad page.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, timeDelay);
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private ShortcutEvents.HomeCallback finishCallback = new ShortcutEvents.HomeCallback() {
        @Override
        public void onHomeClicked() {
            finish();
        }
    };
}
