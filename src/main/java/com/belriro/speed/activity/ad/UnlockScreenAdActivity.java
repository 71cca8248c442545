package com.belriro.speed.activity.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.AdManager;
import com.belriro.speed.entity.msg.ad.AdClickEvent;
import com.belriro.speed.widget.ad.UnlockScreenAdView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Shows the cached banner ad in the unlock screen ad layout. The AdClickEvent subscriber does
 * nothing with the event.
 */
public class UnlockScreenAdActivity extends FragmentActivity {
    /**
     * AdManager's banner slot, the one UnlockScreenAdView has a banner layout for.
     */
    private static final int REQUEST_CODE = 4112;

    /**
     * Called when the user unlocks the screen: asks for the ad, and opens the screen once one is
     * cached (a load that answers later shows at the next unlock).
     */
    public static void start(Context context) {
        AdManager.getInstance().loadAd(context, REQUEST_CODE);
        if (AdManager.getInstance().hasValidAd(REQUEST_CODE)) {
            Intent intent = new Intent(context, UnlockScreenAdActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_unlock_screen_ad);
        UnlockScreenAdView adView = (UnlockScreenAdView) findViewById(R.id.ad_view);
        adView.refreshAd(AdManager.getInstance().getCachedAd(REQUEST_CODE), REQUEST_CODE);
        // Nothing to show (the cached ad expired meanwhile): no screen without a close button
        if (!adView.hasAdType()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onAdClick(AdClickEvent event) {
    }
}
