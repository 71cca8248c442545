/*
 * Native ad for the daily recommendation slot. Close clicks go to an OnAdCloseListener set by the
 * owner instead of closing anything here. It has only the Context constructor and overrides no
 * Yahoo getter, so the base yahoo_native_ad_layout applies.
 */
package com.belriro.speed.widget.ad;

import android.content.Context;
import android.view.View;

import com.belriro.speed.cleaner.R;

/**
 * @describe 每日推荐的原生广告位。
 *
 */
public class DailyRecommandAdView extends BaseAdView {
    private OnAdCloseListener closeListener;

    public DailyRecommandAdView(Context context) {
        super(context);
    }

    /**
     * The listener reads closeListener at click time, so a listener set after setup still receives
     * clicks, and a null one turns clicks into no-ops.
     */
    private OnClickListener closeClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null != closeListener) {
                closeListener.onAdClose();
            }
        }
    };

    @Override
    protected void setupCloseButton() {
        // 每日推荐的关闭按钮处理
        View closeBtn = findViewById(R.id.ad_close);
        if (null != closeBtn) {
            // A type-1 ad gets the listener only when getFacebookClickArea returns 0. With the
            // base default of 1, the button gets no listener here. Every other type always gets
            // it.
            if (getAdType() == 1) {//Facebook
                if (getFacebookClickArea() == 0) {
                    closeBtn.setOnClickListener(closeClickListener);
                }
            } else {
                closeBtn.setOnClickListener(closeClickListener);
            }

        }
    }

    @Override
    protected int getAdmobContentLayoutId() {
        return R.layout.ad_admob_content_daily_recommand;
    }

    @Override
    protected int getAdmobInstallLayoutId() {
        return R.layout.ad_admob_install_daily_recommand;
    }

    @Override
    protected int getFbLayoutId() {
        return R.layout.ad_fb_daily_recommand;
    }

    @Override
    protected int getOffineLayoutId() {
        return R.layout.ad_offine_daily_recommand;
    }

    /**
     * Only the last listener is kept, and passing null stops close clicks reaching anyone.
     */
    public void setOnAdCloseListener(OnAdCloseListener listener) {
        this.closeListener = listener;
    }

    public interface OnAdCloseListener {
        void onAdClose();
    }
}
