/*
 * Binds an ad card: for a ChargingAdItem it builds a fresh ChargingAdView, loads the item's ad
 * into it under id 4101 and swaps it into the card's ad container.
 */
package com.belriro.speed.activity.charging.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.adapter.IntHolder;
import com.belriro.speed.adapter.ItemViewHolder;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.widget.ad.ChargingAdView;

public class ChargingAdHolder extends ItemViewHolder {

    public ChargingAdHolder(View itemView) {
        super(itemView);
    }

    public void bind(IntHolder itemHolder) {
        if (itemHolder instanceof ChargingAdItem) {
            ChargingAdItem adItem = (ChargingAdItem) itemHolder;
            AdModuleInfoBean adInfo = adItem.getAdInfo();
            ChargingAdView adView = new ChargingAdView(itemView.getContext());
            adView.refreshAd(adInfo, 4101);
            replaceContent((ViewGroup) itemView.findViewById(R.id.vg_ad_content), adView);
        }
    }

    /**
     * Only a LinearLayout parent is changed; its old children are removed first so rebinding a
     * recycled card never stacks ads, and any other parent type leaves the card untouched.
     */
    private void replaceContent(View parentView, View childView) {
        if (parentView instanceof LinearLayout) {
            ((LinearLayout) parentView).removeAllViews();
            ((LinearLayout) parentView).addView(childView);
        }
    }
}
