/*
 * Native ad card for the charging screen. Once an ad type is set, the close button is shown or
 * hidden by channel checks, and a click inside ChargingActivity asks that activity to remove the
 * card. Only the single-argument constructor exists, so the view can be created in code but not
 * inflated from XML.
 */
package com.belriro.speed.widget.ad;

import android.content.Context;
import android.view.View;

import com.belriro.speed.activity.charging.ChargingActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.util.ChannelUtil;

/**
 * @describe 充电屏保页的原生广告位。
 *
 */
public class ChargingAdView extends BaseAdView {
    public ChargingAdView(Context context) {
        super(context);
    }

    @Override
    protected void setupCloseButton() {
        // 充电屏的关闭按钮处理
        View closeBtn = findViewById(R.id.ad_close);
        if (null != closeBtn) {
            // The button is hidden only when the channel is restricted and not whitelisted.
            // INVISIBLE keeps the button's space in the layout, unlike the GONE used by
            // PowerNewsPaperAdView.
            boolean isHideCloseBtn = ChannelUtil.isRestrictedChannel() && !ChannelUtil.isWhitelistedChannel();
            closeBtn.setVisibility(isHideCloseBtn ? View.INVISIBLE : View.VISIBLE);
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any other context, including a wrapper around that activity, makes the click
                    // a no-op.
                    if (getContext() != null && getContext() instanceof ChargingActivity) {
                        ((ChargingActivity) getContext()).removeAdCard();
                    }
                }
            });
        }
    }

    @Override
    protected int getAdmobContentLayoutId() {
        return R.layout.ad_admob_content_charge;
    }

    @Override
    protected int getAdmobInstallLayoutId() {
        return R.layout.ad_admob_install_charge;
    }

    @Override
    protected int getFbLayoutId() {
        return R.layout.ad_fb_charge;
    }

    @Override
    protected int getOffineLayoutId() {
        return R.layout.ad_offine_charge;
    }

    @Override
    protected int getYahooNativeLayoutId() {
        return R.layout.ad_yahoo_charge;
    }

}
