/*
 * Gson model for an A/B test reply: a success flag, status, message and a datas object holding
 * four groups, each under its own JSON key. Each group carries filter and test ids plus a cfgs
 * list whose entry shape differs by group: ad scheduling fields, a single switch string, or scheme
 * and force settings. Fields a reply omits stay null, zero or false, so callers must check
 * getDatas, each group and each cfgs list before use.
 */
package com.belriro.speed.entity.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ABTestResponse {

    /**
     * Each field maps one JSON key; a group missing from the reply makes its getter return null.
     */
    public static class Datas {

        @SerializedName("infos_854")
        private Infos854 mInfos854;
        @SerializedName("infos_853")
        private Infos853 mInfos853;
        @SerializedName("infos_76")
        private Infos76 mInfos76;
        @SerializedName("infos_855")
        private Infos855 mInfos855;


        public Infos854 getInfos854() {
            return mInfos854;
        }

        public Infos853 getInfos853() {
            return mInfos853;
        }

        public Infos76 getInfos76() {
            return mInfos76;
        }

        public Infos855 getInfos855() {
            return mInfos855;
        }

        /**
         * Each cfgs entry carries a location id, a switch string, two begin and end time pairs, an
         * interval, a probability and a click area.
         */
        public static class Infos853 {

            @SerializedName("filter_id")
            private int mFilterId;
            @SerializedName("abtest_id")
            private int mAbtestId;
            @SerializedName("cfgs")
            private List<Cfgs> mCfgs;

            public List<Cfgs> getCfgs() {
                return mCfgs;
            }

            public static class Cfgs {

                @SerializedName("ad_location_id")
                private String mAdLocationId;
                @SerializedName("ad_switch")
                private String mAdSwitch;
                @SerializedName("ad_time_end2")
                private int mAdTimeEnd2;
                @SerializedName("ad_time_end1")
                private int mAdTimeEnd1;
                @SerializedName("ad_time_begin2")
                private int mAdTimeBegin2;
                @SerializedName("ad_time_begin1")
                private int mAdTimeBegin1;
                @SerializedName("ad_interval")
                private int mAdInterval;
                /**
                 * The JSON key ad_probability fills the field that getAdRate returns.
                 */
                @SerializedName("ad_probability")
                private int mAdRate;
                /**
                 * Kept as the raw JSON string and converted only by parseClickArea.
                 */
                @SerializedName("ad_click_area")
                private String mClickArea;

                public int getAdRate() {
                    return mAdRate;
                }

                public int getAdInterval() {
                    return mAdInterval;
                }

                public int getAdTimeBegin1() {
                    return mAdTimeBegin1;
                }

                public int getAdTimeBegin2() {
                    return mAdTimeBegin2;
                }

                public int getAdTimeEnd1() {
                    return mAdTimeEnd1;
                }

                public int getAdTimeEnd2() {
                    return mAdTimeEnd2;
                }

                /**
                 * Falls back to 2 when the value is null, empty or not a whole number: "3" gives
                 * 3, while "" or "3.5" gives 2.
                 */
                public int parseClickArea(){
                    if(TextUtils.isEmpty(mClickArea)){
                        return 2;
                    }
                    try {
                        return Integer.parseInt(mClickArea);
                    }catch (Exception ex){
                        return 2;
                    }
                }

                public String getAdLocationId() {
                    return mAdLocationId;
                }

                public String getAdSwitch() {
                    return mAdSwitch;
                }
            }
        }

        /**
         * Infos854 and Infos855 share one shape: each cfgs entry holds a single string from the
         * JSON key switch, and its setter lets callers replace it after parsing.
         */
        public static class Infos854 {

            @SerializedName("filter_id")
            private int mFilterId;
            @SerializedName("abtest_id")
            private int mAbtestId;
            @SerializedName("cfgs")
            private List<Cfgs> mCfgs;

            public List<Cfgs> getCfgs() {
                return mCfgs;
            }

            public static class Cfgs {
                public void setSwitch(String aSwitch) {
                    this.mSwitch = aSwitch;
                }

                @SerializedName("switch")
                private String mSwitch;

                public String getSwitch() {
                    return mSwitch;
                }

            }
        }

        public static class Infos855 {

            @SerializedName("filter_id")
            private int mFilterId;
            @SerializedName("abtest_id")
            private int mAbtestId;
            @SerializedName("cfgs")
            private List<Cfgs> mCfgs;

            public List<Cfgs> getCfgs() {
                return mCfgs;
            }

            public static class Cfgs {
                public void setSwitch(String aSwitch) {
                    this.mSwitch = aSwitch;
                }

                @SerializedName("switch")
                private String mSwitch;

                public String getSwitch() {
                    return mSwitch;
                }

            }
        }
        /**
         * The only group exposing its filter and test ids; each cfgs entry carries a scheme
         * string, two numeric ids and a force string.
         */
        public static class Infos76 {

            @SerializedName("filter_id")
            private int mFilterId;
            @SerializedName("abtest_id")
            private int mAbtestId;
            @SerializedName("cfgs")
            private List<Cfgs> mCfgs;


            public int getFilterId() {
                return mFilterId;
            }

            public int getAbtestId() {
                return mAbtestId;
            }

            public List<Cfgs> getCfgs() {
                return mCfgs;
            }

            public static class Cfgs {

                @SerializedName("scheme")
                private String mScheme;
                @SerializedName("cfg_tb_id")
                private int mCfgTbId;
                @SerializedName("cfg_id")
                private int mCfgId;
                @SerializedName("force")
                private String mForce;

                public int getCfgId() {
                    return mCfgId;
                }

                public int getCfgTbId() {
                    return mCfgTbId;
                }

                public String getScheme() {
                    return mScheme;
                }

                public String getForce() {
                    return mForce;
                }
            }
        }
    }

    /**
     * False when the success key is absent, since a missing boolean keeps its default.
     */
    public boolean isSuccess() {
        return mSuccess;
    }

    /**
     * Gson matches these by their SerializedName keys, so their place after the nested classes
     * does not matter.
     */
    @SerializedName("success")
    private boolean mSuccess;
    @SerializedName("datas")
    private Datas mDatas;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("status")
    private int mStatus;

    public Datas getDatas() {
        return mDatas;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getStatus() {
        return mStatus;
    }


}
