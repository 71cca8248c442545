/*
 * Binds an ad card in the boost result list by loading a ChargingAdItem's ad info into the card's
 * BoostResultHalfAdView. If no ad type results, it hides the whole card and releases the ad view.
 * Otherwise it sets the card visible again, which a recycled holder hidden by an earlier bind
 * needs. Items of any other type leave the view untouched.
 */
package com.belriro.speed.activity.main.boost.card;

import android.view.View;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.activity.charging.card.ChargingAdItem;
import com.belriro.speed.adapter.IntHolder;
import com.belriro.speed.adapter.ItemViewHolder;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.widget.ad.BoostResultHalfAdView;

public class BoostResultAdHolder extends ItemViewHolder {

    public BoostResultAdHolder(View itemView) {
        super(itemView);
    }

    public void bind(IntHolder holder) {
        if (holder instanceof ChargingAdItem) {
            AdModuleInfoBean info = ((ChargingAdItem) holder).getAdInfo();
            BoostResultHalfAdView adView = (BoostResultHalfAdView) itemView.findViewById(R.id.ad_view_boost_result);
            adView.refreshAd(info, 4113);
            if (!adView.hasAdType()) {
                itemView.setVisibility(View.GONE);
                adView.release();
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
        }
    }
}
