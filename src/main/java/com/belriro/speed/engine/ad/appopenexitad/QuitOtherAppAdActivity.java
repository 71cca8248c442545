package com.belriro.speed.engine.ad.appopenexitad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.belriro.speed.engine.ad.AdManager;
import com.belriro.speed.widget.ad.QuitOtherAppAdView;

/**
 * 退出其他应用时的广告页: the cached banner ad in a QuitOtherAppAdView, whose close finishes it.
 */
public class QuitOtherAppAdActivity extends FragmentActivity {
    /**
     * AdManager's banner slot, the one QuitOtherAppAdView has a banner layout for.
     */
    private static final int REQUEST_CODE = 4112;

    /**
     * Asks for the ad, and opens the screen once one is cached (a load that answers later shows
     * at the next quit).
     */
    public static void start(Context context) {
        AdManager.getInstance().loadAd(context, REQUEST_CODE);
        if (AdManager.getInstance().hasValidAd(REQUEST_CODE)) {
            Intent intent = new Intent(context, QuitOtherAppAdActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuitOtherAppAdView adView = new QuitOtherAppAdView(this);
        setContentView(adView);
        adView.refreshAd(AdManager.getInstance().getCachedAd(REQUEST_CODE), REQUEST_CODE);
        // Nothing to show (the cached ad expired meanwhile): no screen without a close button
        if (!adView.hasAdType()) {
            finish();
        }
    }
}
