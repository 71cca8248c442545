/*
 * Fills two text views from events on the default EventBus and places ads in its own slot or in a
 * full-screen view supplied by the caller. It is subscribed only while attached to a window, so
 * events posted while it is detached are not seen. Both subscribers run on the main thread and can
 * set text directly. showWithAds tries the second contract in the full-screen view first and falls
 * back to the first contract in its own slot through attachAd, which records whether that ad
 * showed.
 */
package com.belriro.speed.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.newAd.AdRequestContract;
import com.belriro.speed.entity.msg.battery.AvailableTimeEvent;
import com.belriro.speed.entity.msg.clean.CleanFinishedEvent;
import com.belriro.speed.widget.newAd.NewAdBaseView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Result of the deep clean: how many apps were stopped and the battery time gained, taken from
 * the events the clean posts, and the result ads.
 */
public class DeepCleanResultView extends LinearLayout {

    private TextView countText;
    private TextView timeText;
    private NewAdBaseView adView;
    private NewAdBaseView fullScreenAdView;
    /**
     * True only after attachAd ran and its request reported it was shown. An ad shown in the
     * full-screen view does not set it.
     */
    private boolean adAttached;

    public DeepCleanResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        countText = (TextView) findViewById(R.id.tv_deep_clean_result_count);
        timeText = (TextView) findViewById(R.id.tv_deep_clean_result_time);
        adView = (NewAdBaseView) findViewById(R.id.ad_deep_clean_result);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering in onDetachedFromWindow keeps the subscription
        // balanced when the view is attached and detached more than once.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCleanFinished(CleanFinishedEvent event) {
        // The string is parsed as HTML, so markup in the resource is styled. The clean count is
        // formatted into it.
        countText.setText(Html.fromHtml(
                getContext().getString(R.string.stop_certain_bg_apps, event.getCleanCount())));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvailableTime(AvailableTimeEvent event) {
        // The event's extend time is formatted into the resource string exactly as the event
        // carries it.
        timeText.setText(getContext().getString(R.string.deep_clean_time_gained,
                event.getExtendTime()));
    }

    /**
     * This must be set before showWithAds runs with a loaded second ad, because that path shows
     * the ad here.
     */
    public void setFullScreenAdView(NewAdBaseView fullScreenAdView) {
        this.fullScreenAdView = fullScreenAdView;
    }

    public boolean isAdAttached() {
        return adAttached;
    }

    public void attachAd(AdRequestContract request) {
        request.showAd(adView);
        adAttached = request.isShown();
    }

    public void playAnimation() {
        // Alpha goes to 0 before the view becomes visible, so no frame is drawn at full opacity.
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(500).start();
    }

    /** The full-screen ad goes first when it has loaded; else the result's own ad. */
    public void showWithAds(AdRequestContract firstAd, AdRequestContract secondAd) {
        // If neither ad has loaded, nothing is shown and adAttached keeps its earlier value.
        if (secondAd.isAdLoaded()) {
            secondAd.showAd(fullScreenAdView);
        } else if (firstAd.isAdLoaded()) {
            attachAd(firstAd);
        }
    }
}
