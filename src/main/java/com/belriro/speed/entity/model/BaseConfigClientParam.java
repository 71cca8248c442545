/*
 * Collects language, country, channel and version values and writes them out as a JSON object
 * string.
 */
package com.belriro.speed.entity.model;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.util.ChannelUtil;

import org.json.JSONObject;

public class BaseConfigClientParam {

    /**
     * en and US stay until the setters run; the channel is read from the application context when
     * an instance is created, so that context must exist by then.
     */
    private String mLang = "en";
    private String mCountry = "US";
    private String mChannel = ChannelUtil.getChannel(BlueBatteryApplication.getAppContext());
    /**
     * Version name and code have no setters, so every instance sends these values.
     */
    private String mVersionName = "1.0.0";
    private int mVersionCode = 1;

    public void setLang(String aLang) {
        this.mLang = aLang;
    }

    public void setCountry(String aCountry) {
        this.mCountry = aCountry;
    }

    public void setChannel(String aChannel) {
        this.mChannel = aChannel;
    }

    /**
     * Returns null instead of a string if building the object throws.
     */
    public String toJsonString() {

        String json = null;
        try {
            JSONObject object = new JSONObject();
            object.put("lang", mLang);
            object.put("country", mCountry);
            object.put("channel", mChannel);
            object.put("cversion_name", mVersionName);
            object.put("cversion_number", mVersionCode);
            json = object.toString();
        } catch (Exception e) {

        }
        return json;
    }
}
