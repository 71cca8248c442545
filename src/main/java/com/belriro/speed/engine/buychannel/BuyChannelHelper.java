package com.belriro.speed.engine.buychannel;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.cs.bd.buychannel.buyChannel.bean.a;

/**
 * The install's buy channel, as the buy channel SDK keeps it.
 */
public class BuyChannelHelper {

    public static a getBuyChannelBean() {
        return com.cs.bd.buychannel.c.a(BlueBatteryApplication.getAppContext());
    }
}
