/*
 * Keeps per-ad-slot configuration from A/B test responses and decides whether an ad slot may
 * request an ad. refresh replaces the in-memory list, posts an AdConfigEvent, and then hands the
 * list to ThreadUtils to be written as JSON to a cache file. findCfg reads that file back whenever
 * the list is empty. shouldShowAd looks up the slot's config by virtual id and runs these checks
 * in order: switch, hour window, interval, full-screen frequency and probability. It tests them
 * against show times that recordShowTime stores in SharedPreferences under a key built from the
 * virtual id.
 */
package com.belriro.speed.widget.newAd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cs.bd.utils.FileUtils;
import com.google.gson.reflect.TypeToken;
import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.engine.ad.newAd.AdConfigEvent;
import com.belriro.speed.entity.model.ABTestResponse;
import com.belriro.speed.entity.model.ABTestResponse.Datas.Infos853.Cfgs;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.util.ThreadUtils;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告配置管理类
 */
public class AdConfigManager {
    private static SharedPreferences prefs;
    /**
     * The path is resolved once, when the class loads, from the application context's external
     * cache directory; refresh writes to it and findCfg reads from it.
     */
    private static final String cacheFilePath = BlueBatteryApplication.getAppContext().getExternalCacheDir() + "/ad_config_json";
    /**
     * The list is copy-on-write, so hasCfg can iterate it without the class lock while refresh or
     * findCfg replace its contents.
     */
    private static List<Cfgs> cfgList = new CopyOnWriteArrayList<>();

    /**
     * 刷新A/B测试的广告配置
     */
    public static synchronized void refresh(ABTestResponse response) {
        LogUtil.log("InnerAdConfigManager", "刷新广告配置数据");
        final List<Cfgs> cfgs = response.getDatas().getInfos853().getCfgs();
        // A null list returns before clearing, so the previous configuration stays in memory and
        // in the cache file.
        if (cfgs == null) {
            return;
        }
        cfgList.clear();
        cfgList.addAll(cfgs);
        // The event goes out before the JSON is handed to ThreadUtils for writing.
        org.greenrobot.eventbus.EventBus.getDefault().post(new AdConfigEvent());
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    String json = gson.toJson(cfgs);
                    if (!TextUtils.isEmpty(json)) {
                        // The same list that was just copied into cfgList is serialized here, so a
                        // later findCfg with an empty list rebuilds the same entries.
                        FileUtils.saveStringToSDFile(json, cacheFilePath);
                        LogUtil.log("InnerAdConfigManager", "缓存广告配置数据成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 是否需要递交广告请求, 规则如下
     * <p>
     * 1.如果没有广告位开关数据，就不加载广告
     * <p>
     * 2.如果广告位开关为0, 即广告位关闭，则不加载广告
     * <p>
     * 3.如果当前时间不满足配置中指定的小时，则不加载广告
     * <p>
     * 4.根据广告位上一次显示的时间间隔，判断，如果广告位与上一次显示之间的时间间隔小于指定时间间隔，则不加载广告
     * <p>
     * 5.根据展示频率限制广告请求，目前仅支持8小时内展示不能超过6次
     * <p>
     * 6.根据概率控制广告加载
     *
     * @param requestCode 广告位id
     */
    public static boolean shouldShowAd(int requestCode) {
        // 无该广告位数据，不展示广告
        Cfgs cfg = findCfg(AdRequestCodeRegistry.getInstance().getVirtualIdOrDefault(requestCode));
        if (cfg == null) {
            InnerAdHelper.logAd(requestCode, "没有该广告配置，不允许请求");
            return false;
        }
        // 广告位开关为关闭状态，不展示广告
        if (!TextUtils.equals("1", cfg.getAdSwitch())) {
            InnerAdHelper.logAd(requestCode, "广告位开关已关闭，不允许请求");
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The hour is 0 to 23 in the device's default time zone.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // 当前时间不在指定时间段内，不展示广告
        if ((hour < cfg.getAdTimeBegin1() || hour > cfg.getAdTimeEnd1())
                && (hour < cfg.getAdTimeBegin2() || hour > cfg.getAdTimeEnd2())) {
            if (LogUtil.isDebug()) {
                InnerAdHelper.logAd(requestCode, "当前小时:" + hour + "不在指定开启时间:["
                        + cfg.getAdTimeBegin1() + " - " + cfg.getAdTimeEnd1() + "], ["
                        + cfg.getAdTimeBegin2() + " - " + cfg.getAdTimeEnd2() + "]");
            }
            return false;
        }
        // The times are sorted ascending, so the last element is the most recent show. The result
        // is null when a stored entry fails to parse, and then both the interval check and the
        // frequency check are skipped.
        long[] showTimes = loadShowTimes(requestCode);
        // 根据上次展示时间与当前的间隔判断，如果小于指定时间间隔，则不展示
        if (showTimes != null && showTimes.length > 0) {
            long lastShowTime = showTimes[showTimes.length - 1];
            // adInterval is in minutes: 30 gives 1,800,000 ms, so a show 20 minutes ago blocks the
            // request. The 60L keeps the product in long arithmetic.
            if (System.currentTimeMillis() - lastShowTime < cfg.getAdInterval() * 60L * 1000L) {
                InnerAdHelper.logAd(requestCode, "上次展示时间为:" + lastShowTime + ", 小于指定间隔:" + cfg.getAdInterval());
                return false;
            }
        }

        // 目前只针对全屏广告处理
        if (InnerAdHelper.isFullScreenId(requestCode)) {
            // 全屏广告展示频率控制，8小时内展示不超过6次
            if (isOverFrequency(showTimes)) {
                InnerAdHelper.logAd(requestCode, "当前广告位为全屏广告，8小时内展示超过6次");
                return false;
            }
        }

        // 根据概率判断，最大是100，这里考虑到配置问题，也做限制
        int rate = cfg.getAdRate();
        // A rate of zero or below is rejected outright; values above 100 are clamped next, so 150
        // behaves like 100.
        if (rate <= 0) {
            // 概率为0时，不请求广告
            InnerAdHelper.logAd(requestCode, "概率为0, 不允许加载");
            return false;
        }
        rate = Math.min(100, rate);
        // [0, 99]
        // 生成数据若小于等于概率，为命中，否则不显示广告
        int r = (int) (Math.random() * 100);
        // r is 0 to 99 and passes when r <= rate, so rate 30 accepts 31 of the 100 possible draws
        // and rate 100 always passes.
        if (r > rate) {
            InnerAdHelper.logAd(requestCode, "掷骰子:" + r + ", 大于" + rate);
            return false;
        }

        InnerAdHelper.logAd(requestCode, "所有条件均已通过，允许加载");
        return true;
    }

    /**
     * 全屏广告的展示时间数组，8小时内展示不能超过6次
     */
    private static boolean isOverFrequency(long[] showTimes) {
        // With fewer than six recorded shows, the limit can never be exceeded.
        if (showTimes == null || showTimes.length <= 5) {
            return false;
        }
        // Because the times are sorted ascending, this is the sixth most recent show; with seven
        // entries it is index 1. If it is less than 28,800,000 ms old, six shows fell inside the
        // last 8 hours and the request is refused.
        long time6PeriodAgo = showTimes[showTimes.length - 6];
        // 8小时展示超过6次
        return System.currentTimeMillis() - time6PeriodAgo < 8 * 60 * 60 * 1000;
    }

    public synchronized static Cfgs findCfg(int virtualId) {
        // When nothing has been loaded yet, the list is restored from the cache file. A missing or
        // unparsable file throws, the catch absorbs it, and the list stays empty.
        if (cfgList.isEmpty()) {
            try {
                String json = FileUtils.readFileToString(cacheFilePath);
                com.google.gson.Gson gson = new com.google.gson.Gson();
                Type listType = new TypeToken<List<Cfgs>>() {}.getType();
                List<Cfgs> cfgList = gson.fromJson(json, listType);
                AdConfigManager.cfgList.addAll(cfgList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (Cfgs item : cfgList) {
            // Matching compares the virtual id as a string against each configured location id and
            // returns the first hit.
            if (String.valueOf(virtualId).equals(item.getAdLocationId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * This reads only the in-memory list, with no cache-file fallback, so it returns false until
     * refresh or findCfg has filled the list.
     */
    public static boolean hasCfg(int virtualId) {
        for (Cfgs item : cfgList) {
            if (String.valueOf(virtualId).equals(item.getAdLocationId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 记录广告位上一次的展示时间
     */
    @SuppressLint("ApplySharedPref")
    public static void recordShowTime(int requestCode) {
        // The key uses the virtual id, so request codes that map to the same virtual id share one
        // show history.
        String key = "key_ad_last_show_time_" + AdRequestCodeRegistry.getInstance().getVirtualIdOrDefault(requestCode);
        Set<String> times = getShowTimes(key);
        // Two timestamps from the same millisecond collapse into one set entry.
        times.add(String.valueOf(System.currentTimeMillis()));
        // commit writes synchronously, which is why the lint warning is suppressed; the next
        // loadShowTimes sees the new time.
        getPrefs().edit().putStringSet(key, times).commit();
    }

    private static long[] loadShowTimes(int requestCode) {
        String key = "key_ad_last_show_time_" + AdRequestCodeRegistry.getInstance().getVirtualIdOrDefault(requestCode);
        Set<String> showTimes = getShowTimes(key);
        long[] times = new long[showTimes.size()];
        int i = 0;
        for (String item : showTimes) {
            // 如果有坏数据，则直接返回null
            try {
                times[i++] = Long.parseLong(item);
            } catch (Exception e) {
                return null;
            }
        }
        Arrays.sort(times);
        return times;
    }

    private static Set<String> getShowTimes(String key) {
        // The result is copied into a new HashSet so callers can add to it without modifying the
        // set instance returned by SharedPreferences.
        return new HashSet<>(getPrefs().getStringSet(key, new HashSet<String>()));
    }

    /**
     * Lazy initialization is synchronized so that concurrent first callers share one instance.
     */
    private synchronized static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = BlueBatteryApplication.getAppContext()
                    .getSharedPreferences("ab_config_control", Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
