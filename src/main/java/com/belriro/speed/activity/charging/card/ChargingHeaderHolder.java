/*
 * Holder for header or footer cards; it binds nothing and leaves the inflated layout as it is.
 */
package com.belriro.speed.activity.charging.card;

import android.view.View;

import com.belriro.speed.adapter.ItemViewHolder;

public class ChargingHeaderHolder extends ItemViewHolder {

    public ChargingHeaderHolder(View itemView) {
        super(itemView);
    }
}
