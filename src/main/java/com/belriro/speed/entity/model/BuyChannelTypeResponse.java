/*
 * Gson model whose one getter returns the buychanneltype string, or "0" when the key is missing.
 */
package com.belriro.speed.entity.model;

import com.google.gson.annotations.SerializedName;

public class BuyChannelTypeResponse {

    @SerializedName("buychanneltype")
    private String mBuychanneltype;


    public String getBuychanneltype() {
        return mBuychanneltype == null ? "0" : mBuychanneltype;
    }

}
