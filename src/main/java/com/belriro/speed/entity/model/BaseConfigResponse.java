/*
 * Gson model for a config reply in which every setting arrives as a string and each getter
 * substitutes a fixed default when the key was missing.
 */
package com.belriro.speed.entity.model;

import com.google.gson.annotations.SerializedName;

public class BaseConfigResponse {


    /**
     * All fields stay strings that callers must parse; the getters never return null, though an
     * empty string in the reply passes through.
     */
    @SerializedName("icon_time")
    private String mIconTime;
    @SerializedName("remark_time")
    private String mRemarkTime;
    @SerializedName("recommend_topmaster")
    private String mRecommendTopMaster;
    @SerializedName("cpu")
    private String mCpu;
    @SerializedName("consumption_reminder")
    private String mConsumptionReminder;
    @SerializedName("remark_ga1")
    private String mRemarkGa;
    @SerializedName("boost_scantime")
    private String mBoostScanTime;
    @SerializedName("remark_style")
    private String mReamrkStyle;
    @SerializedName("remark_country2")
    private String mRemarkCountry;

    /**
     * Gives "10" only when boost_scantime is absent, otherwise the raw value.
     */
    public String getBoostScanTime() {
        return mBoostScanTime == null ? "10" : mBoostScanTime;
    }

    public String getRemarkGa() {
        return mRemarkGa == null ? "1" : mRemarkGa;
    }

    public String getRemarkCountry() {
        return mRemarkCountry == null ? "1" : mRemarkCountry;
    }

    public String getRemarkTime() {
        return mRemarkTime == null ? "1" : mRemarkTime;
    }

    public String getReamrkStyle() {
        return mReamrkStyle == null ? "1" : mReamrkStyle;
    }

    /**
     * The "-1" default here and in getCpu differs from the "1" used by the remark getters and the
     * "3" used by getIconTime.
     */
    public String getConsumptionReminder() {
        return mConsumptionReminder == null ? "-1" : mConsumptionReminder;
    }

    public String getCpu() {
        return mCpu == null ? "-1" : mCpu;
    }

    public String getIconTime() {
        return mIconTime == null ? "3" : mIconTime;
    }

    public String getRecommendTopMaster() {
        // The default "0;3;3" is one semicolon-separated string, left for the caller to split.
        return mRecommendTopMaster == null ? "0;3;3" : mRecommendTopMaster;
    }
}
