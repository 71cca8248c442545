/*
 * Runs the low-power clean screen as a card that slides in and out. On the first resume the scan
 * card slides in and starts LowPowerScanView's scan, which launches BoostEngine on a background
 * thread. When the scan ends, the card slides out, its content is swapped for LowPowerResultView,
 * and it slides back in. The settings button swaps the card for LowPowerSettingView and the back
 * button swaps it back, both through the same 600 ms translationY slides. A result card with no ad
 * closes the screen 2 seconds after it settles, unless the settings card is open.
 * BoostFinishedEvent from EventBus passes the killed count to the result view.
 */
package com.belriro.speed.activity.lowpowerclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.support.v4.app.FragmentActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.AdConfig;
import com.belriro.speed.engine.ad.AdManager;
import com.belriro.speed.engine.boost.BoostEngine;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.entity.model.CommonStatisticsBean;
import com.belriro.speed.entity.msg.BoostMessages;
import com.belriro.speed.util.DisplayUtil;
import com.belriro.speed.util.ScanTaskController;
import com.belriro.speed.util.ShortcutEvents;
import com.belriro.speed.util.ThreadUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LowPowerCleanActivity extends FragmentActivity {
    /**
     * scanCard is the container that slides. cardContent holds whichever single card, scan or
     * result, is current.
     */
    private LinearLayout scanCard;
    private RelativeLayout cardContent;
    /**
     * The same pair for the settings card, which replaces the main card while it is open.
     */
    private LinearLayout extendedRoot;
    private RelativeLayout extendedContent;
    private ImageView closeButton;
    private ImageView settingButton;
    private ImageView backButton;
    private LowPowerScanView scanCardView;
    private LowPowerResultView adCardView;
    private LowPowerSettingView extendedCardView;
    /**
     * Makes the entry animation and scan run only once, so returning to the activity does not
     * restart the scan.
     */
    private boolean firstResume = true;
    private ScanTaskController scanTaskController;
    private final Runnable autoHideRunnable = new Runnable() {
        public void run() {
            // The settings card may have opened after this close was posted.
            if (LowPowerCleanActivity.this.extendedRoot.getVisibility() != View.VISIBLE) {
                LowPowerCleanActivity.this.closeActivity();
            }
        }
    };
    private View.OnClickListener closeListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Records the close in statistics, then leaves through the slide-out close.
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_lowpower_unshow"));
            closeActivity();
        }
    };
    private View.OnClickListener settingListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Removing the pending auto-close keeps the screen open while the user is in settings.
            // autoHideRunnable also checks visibility as a second guard.
            LowPowerCleanActivity.this.scanCard.removeCallbacks(LowPowerCleanActivity.this.autoHideRunnable);
            LowPowerCleanActivity.this.animateOut(LowPowerCleanActivity.this.scanCard,
                    new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animator) {
                            // The main card is hidden only once it has slid fully out, so the two
                            // cards are never visible together.
                            LowPowerCleanActivity.this.scanCard.setVisibility(View.GONE);
                            // The settings content is attached before its slide-in starts, so the
                            // card arrives filled.
                            LowPowerCleanActivity.this.showExtendedCard();
                            LowPowerCleanActivity.this.animateIn(LowPowerCleanActivity.this.extendedRoot,
                                    new AnimatorListenerAdapter(){
                                        public void onAnimationStart(Animator animator) {
                                            LowPowerCleanActivity.this.extendedRoot.setVisibility(View.VISIBLE);
                                        }
                                    });
                        }
                    });
        }
    };
    private View.OnClickListener backListener = new View.OnClickListener() {
        public void onClick(View view) {
            LowPowerCleanActivity.this.animateOut(LowPowerCleanActivity.this.extendedRoot,
                    new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animator) {
                            // When settings close, the main card slides back and, at its end, may
                            // schedule the auto-close again. scheduleAutoHide() posts it only if
                            // the result card is the current content.
                            LowPowerCleanActivity.this.extendedRoot.setVisibility(View.GONE);
                            LowPowerCleanActivity.this.animateIn(
                                    LowPowerCleanActivity.this.scanCard, new AnimatorListenerAdapter(){
                                        public void onAnimationStart(Animator animator) {
                                            LowPowerCleanActivity.this.scanCard.setVisibility(View.VISIBLE);
                                        }
                        public void onAnimationEnd(Animator animator) {
                                            LowPowerCleanActivity.this.scheduleAutoHide();
                                        }
                                    });
                        }
                    });
        }
    };
    private ShortcutEvents.HomeCallback scanCallback = new ShortcutEvents.HomeCallback() {
        @Override
        public void onHomeClicked() {
            // Pressing Home plays the same slide-out close before the default handling runs.
            LowPowerCleanActivity.this.closeActivity();
            super.onHomeClicked();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_low_power_clean);
        // Registration is needed for onBoostFinished() to receive events, and it is matched by the
        // unregister call in onDestroy().
        EventBus.getDefault().register(this);
        AdManager.getInstance().onAppPaused(BlueBatteryApplication.getAppContext());
        initViews();
        initListeners();
        StatisticsHelper.getInstance()
                .uploadCommonStatistics(new CommonStatisticsBean("f000_lowpower"));
    }

    private void initViews() {
        scanCard = (LinearLayout) findViewById(R.id.ll_low_power_card_root);
        cardContent = (RelativeLayout) findViewById(R.id.ll_low_power_card_content_root);
        extendedRoot = (LinearLayout) findViewById(R.id.ll_low_power_extended_root);
        extendedContent = (RelativeLayout) findViewById(R.id.ll_low_power_extended_content_root);
        // Settings start hidden, so only the main card is shown at first.
        extendedRoot.setVisibility(View.GONE);
        closeButton = (ImageView) findViewById(R.id.iv_low_power_card_close_btn);
        settingButton = (ImageView) findViewById(R.id.iv_low_power_card_setting_btn);
        backButton = (ImageView) findViewById(R.id.iv_low_power_back_btn);
        closeButton.setOnClickListener(this.closeListener);
        settingButton.setOnClickListener(this.settingListener);
        backButton.setOnClickListener(this.backListener);
        // Each card view is created once and moved in and out of the containers, so its state
        // survives the swaps.
        this.scanCardView = new LowPowerScanView(this);
        this.adCardView = new LowPowerResultView(this);
        this.extendedCardView = new LowPowerSettingView(this);
    }

    private void scheduleAutoHide() {
        // The close is posted only when the result view is the current content, the card and the
        // result are both visible, and no ad is showing. Removing the runnable first stops two
        // delayed closes from stacking. The delay is 2000 ms, that is 2 seconds.
        if (this.scanCard != null && this.scanCard.getChildCount() > 0
                && this.cardContent.getChildAt(0).equals(this.adCardView)
                && this.scanCard.getVisibility() == View.VISIBLE
                && this.adCardView.getVisibility() == View.VISIBLE
                && !this.adCardView.isAdShown()) {
            this.scanCard.removeCallbacks(this.autoHideRunnable);
            this.scanCard.postDelayed(this.autoHideRunnable, 2000L);
        }
    }

    private void showScanCard() {
        if (this.scanCard != null) {
            // A view can have only one parent, and the card views are reused, so the container is
            // emptied before adding.
            this.cardContent.removeAllViews();
            this.cardContent.addView(this.scanCardView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void showAdCard() {
        if (this.scanCard != null) {
            this.cardContent.removeAllViews();
            this.cardContent.addView(this.adCardView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void showExtendedCard() {
        if (this.extendedContent != null) {
            this.extendedContent.removeAllViews();
            this.extendedContent.addView(this.extendedCardView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void initListeners() {
        this.scanCardView.setScanActionListener(new LowPowerScanView.ScanListener() {
            @Override
            public void onScanStart() {
                // startBoost runs off the main thread, so the scan animation is not blocked.
                ThreadUtils.runInBackground(new Runnable() {
                    public void run() {
                        BoostEngine.startBoost(BlueBatteryApplication.getAppContext());
                    }
                });
            }

            @Override
            public void onScanEnd() {
                // The end of the scan is what swaps in the result card.
                LowPowerCleanActivity.this.hideCardAndShowAd();
            }
        });
        this.adCardView.setOnAdClickListener(new LowPowerResultView.OnAdClickListener() {
            @Override
            public void onAdClicked() {
                // Clicking the ad closes the screen with the normal slide-out.
                LowPowerCleanActivity.this.closeActivity();
            }
        });
        // The controller receives the Home callback and is released in onDestroy().
        this.scanTaskController = new ScanTaskController(this, this.scanCallback);
    }

    private void hideCardAndShowAd() {
        animateOut(this.scanCard, new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                LowPowerCleanActivity.this.showAdCard();
                // The result content is swapped in while the card is out of sight. If settings
                // opened meanwhile, the card is not slid back in, and the back button later brings
                // it in.
                if (LowPowerCleanActivity.this.extendedRoot.getVisibility() != View.VISIBLE) {
                    LowPowerCleanActivity.this.animateIn(LowPowerCleanActivity.this.scanCard,
                            new AnimatorListenerAdapter() {
                                public void onAnimationEnd(Animator animator) {
                                    LowPowerCleanActivity.this.scheduleAutoHide();
                                }
                            });
                }
            }
        });
    }

    protected void onResume() {
        super.onResume();
        if (this.firstResume) {
            animateIn(this.scanCard, new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animator) {
                    // The scan view is attached when the slide starts, so the card moves in with
                    // content.
                    LowPowerCleanActivity.this.showScanCard();
                }

                public void onAnimationEnd(Animator animator) {
                    // The scan starts only after the card has fully arrived.
                    LowPowerCleanActivity.this.scanCardView.startScan();
                }
            });
            this.firstResume = false;
        }
    }

    private void animateIn(View ll, AnimatorListenerAdapter listener) {
        ObjectAnimator animator = createSlideInAnimator(ll);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        // The view is made visible only after start(), so it appears at the off-screen start
        // position rather than at its resting place.
        ll.setVisibility(View.VISIBLE);
    }

    private void animateOut(View ll, AnimatorListenerAdapter listener) {
        // Visibility is not changed here. Callers hide the view in onAnimationEnd when they need
        // it gone.
        ObjectAnimator animator = createSlideOutAnimator(ll);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    private ObjectAnimator createSlideInAnimator(View target) {
        // The view slides down from slideDistance above its resting place to 0 over 600 ms,
        // slowing as it lands.
        ObjectAnimator valueAnimator = ObjectAnimator.ofPropertyValuesHolder(target,
                new PropertyValuesHolder[]{
                        PropertyValuesHolder.ofFloat("translationY",
                                new float[]{-DisplayUtil.slideDistance, 0.0F})});
        valueAnimator.setDuration(600L);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        if (valueAnimator.isRunning()) {
            valueAnimator.end();
        }
        return valueAnimator;
    }

    private ObjectAnimator createSlideOutAnimator(View target) {
        // The reverse move from rest to slideDistance above it, speeding up as it leaves.
        ObjectAnimator valueAnimator = ObjectAnimator.ofPropertyValuesHolder(target,
                new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("translationY",
                        new float[]{0.0F, -DisplayUtil.slideDistance})});
        valueAnimator.setDuration(600L);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        if (valueAnimator.isRunning()) {
            valueAnimator.end();
        }
        return valueAnimator;
    }

    private void closeActivity() {
        animateOut(this.scanCard, new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                // finish() waits for the slide-out, so the close button, back key, Home and ad
                // click all leave with the same animation.
                LowPowerCleanActivity.this.finish();
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the default finish cannot skip the slide-out.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onDestroy() {
        // Runs only when the result card actually showed an ad.
        if (adCardView != null && adCardView.isAdShown()) {
            AdConfig.getInstance().disableAvoidSameTime();
        }

        if (scanTaskController != null) {
            scanTaskController.release();
        }

        // Matches the register call in onCreate().
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, because setKillSize updates the result view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBoostFinished(BoostMessages.BoostFinishedEvent event) {
        int killSize = event.getKillSize();
        if (adCardView != null) {
            adCardView.setKillSize(killSize);
        }
    }
}
