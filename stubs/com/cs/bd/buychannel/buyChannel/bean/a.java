// Stand-in for the buy channel SDK's bean (recognised, channel, user types, campaign).
package com.cs.bd.buychannel.buyChannel.bean;

import android.content.SharedPreferences;

public class a {
    private final boolean successCheck;
    private final String buyChannel;
    private final String firstUserType;
    private final int secondUserType;
    private final String campaign;
    private final String campaignId;

    public a(SharedPreferences sp) {
        successCheck = sp.getBoolean("success_check", true);
        buyChannel = sp.getString("buy_channel", "organic");
        firstUserType = sp.getString("first_user_type", "organic");
        secondUserType = sp.getInt("second_user_type", 1);
        campaign = sp.getString("campaign", "");
        campaignId = sp.getString("campaign_id", "");
    }

    /** Whether the buy channel has been recognised. */
    public boolean a() {
        return successCheck;
    }

    /** Second user type (user from). */
    public int c() {
        return secondUserType;
    }

    /** First user type. */
    public String d() {
        return firstUserType;
    }

    /** Buy channel. */
    public String f() {
        return buyChannel;
    }

    public String g() {
        return campaign;
    }

    public String h() {
        return campaignId;
    }
}
