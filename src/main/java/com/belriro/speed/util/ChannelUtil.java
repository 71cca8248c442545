package com.belriro.speed.util;

import android.content.Context;
import android.os.Build;

import com.belriro.speed.adapter.ContextHolder;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.entity.model.WhiteListAdapterBean;

import java.text.Collator;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The channel the app is published on, a number kept in the string resource "channel", and the
 * ids derived from it. The members without a context use ContextHolder's application context.
 */
public class ChannelUtil extends ContextHolder {
    /** The channel of the store build: the startup shows the license agreement there. */
    private static final int STORE_CHANNEL = 261;
    /** The product id the app's services know it by (statistics, AB test). */
    private static final String CID = "520";

    /** The channel as a number string, e.g. "200". */
    public static String getChannel(Context context) {
        return context.getString(R.string.channel);
    }

    public static int getChannelCode(Context context) {
        return Integer.parseInt(getChannel(context));
    }

    public static String getCid(Context context) {
        return CID;
    }

    /** The extra parameter of the floating-window ad SDK: the channel. */
    public static String getFwadParam(Context context) {
        return getChannel(context);
    }

    /** Maker, model and Android version, e.g. "Google Pixel 7, Android 14". */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }

    /** True when the install came from a paid campaign, not an organic one (the buy channel). */
    public static boolean isRestrictedChannel() {
        return !"organic".equalsIgnoreCase(com.cs.bd.buychannel.c.a(appContext).d());
    }

    /** True on the store channel, which shows every ad with its close button. */
    public static boolean isWhitelistedChannel() {
        return getChannelCode(appContext) == STORE_CHANNEL;
    }

    /** True when both times fall on the same local calendar day. */
    public static boolean isSameDay(long time1, long time2) {
        Calendar day1 = Calendar.getInstance();
        day1.setTimeInMillis(time1);
        Calendar day2 = Calendar.getInstance();
        day2.setTimeInMillis(time2);
        return day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR)
                && day1.get(Calendar.DAY_OF_YEAR) == day2.get(Calendar.DAY_OF_YEAR);
    }

    /** Sorts the rows by app name in the order of the user's language. */
    public static void sortApps(List<WhiteListAdapterBean> apps) {
        final Collator collator = Collator.getInstance();
        Collections.sort(apps, new Comparator<WhiteListAdapterBean>() {
            @Override
            public int compare(WhiteListAdapterBean a, WhiteListAdapterBean b) {
                return collator.compare(String.valueOf(a.getAppName()), String.valueOf(b.getAppName()));
            }
        });
    }
}
