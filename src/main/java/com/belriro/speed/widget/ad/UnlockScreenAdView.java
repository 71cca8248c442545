/*
 * Ad view whose close button acts according to its host. It finishes an UnlockScreenAdActivity,
 * but inside MainActivity it only hides itself. Like QuitOtherAppAdView, it also overrides
 * getBannerLayoutId besides the Fb, offine and Yahoo getters.
 */
package com.belriro.speed.widget.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belriro.speed.activity.ad.UnlockScreenAdActivity;
import com.belriro.speed.activity.main.MainActivity;
import com.belriro.speed.cleaner.R;

public class UnlockScreenAdView extends BaseAdView {

    public UnlockScreenAdView(Context context) {
        super(context);
    }

    public UnlockScreenAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnlockScreenAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private OnClickListener closeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The checks go by exact context type. An UnlockScreenAdActivity is finished, in
            // MainActivity only this view is hidden so the rest of the page stays, and any other
            // context, including null, does nothing.
            Context context = getContext();
            if (context instanceof UnlockScreenAdActivity) {
                ((UnlockScreenAdActivity) context).finish();
            } else if (context instanceof MainActivity) {
                // GONE also frees the space the ad took in the MainActivity layout.
                setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void setupCloseButton() {
        // Runs on each refreshAd that has a type set, reusing the single field listener each time.
        View closeBtn = findViewById(R.id.ad_close);
        if (null != closeBtn) {
            closeBtn.setOnClickListener(closeClickListener);
        }
    }

    @Override
    protected int getBannerLayoutId() {
        return R.layout.ad_mopub_banner_unlock_screen;
    }

    @Override
    protected int getFbLayoutId() {
        return R.layout.ad_fb_unlock_screen;
    }

    @Override
    protected int getOffineLayoutId() {
        return R.layout.ad_offine_unlock_screen;
    }

    @Override
    protected int getYahooNativeLayoutId() {
        return R.layout.ad_yahoo_unlock_screen;
    }
}
