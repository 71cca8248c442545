/*
 * List entry carrying the ad module that ChargingAdHolder reads when it binds an ad card.
 */
package com.belriro.speed.activity.charging.card;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.adapter.IntHolder;

public class ChargingAdItem extends IntHolder {

    private AdModuleInfoBean adInfo;

    public AdModuleInfoBean getAdInfo() {
        return adInfo;
    }
}
