/*
 * Handles the statistics upload broadcast. The first time this instance sees it, it reads and
 * clears the persistent new-user flag and fetches the channel. Every time, it uploads basic info
 * with the fixed code 520, that channel, the user id and a user-source string. Other actions are
 * ignored.
 */
package com.belriro.speed.engine.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belriro.speed.engine.abtest.ABTest;
import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.util.AdSwitchUtil;
import com.belriro.speed.util.ChannelUtil;
import com.belriro.speed.util.LogUtil;

public class StatisticsReceiver extends BroadcastReceiver {
    private final boolean forceUpload = false;
    private final boolean skipUpload = false;
    private String channelId = null;
    private String userId = "";
    private boolean newUser;
    private boolean initialized = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.log("SpeedLog3", "<StatisticsReceiver> onReceive");
        if (action.equals("com.belriro.speed.cleaner.upload.19.statistics")) {
            LogUtil.log("SpeedLog3", "<StatisticsReceiver> onReceive ACTION_UPLOAD_19_STATISTICS");
            // The cached values live only as long as this object; a new instance reads the flag
            // again, and by then it is already stored false.
            if (!initialized) {
                initialized = true;
                newUser = consumeNewUserFlag();
                channelId = ChannelUtil.getChannel(context);
            }
            reportStatistics(context);
        }
    }

    private boolean consumeNewUserFlag() {
        SharedPrefsHelper helper = SharedPrefsHelper.getInstance().openPrefs("sp_statistics");
        // Defaults to true, so the first read ever returns true; it is then stored false, so every
        // later read returns false.
        boolean isNewUser = helper.getBoolean("sp_key_is_new_user", true);
        if (isNewUser) {
            helper.putBoolean("sp_key_is_new_user", false);
            helper.commit2();
        }
        return isNewUser;
    }

    private void reportStatistics(Context context) {
        // Three values joined by "||", as in type1||type2||campaign.
        String userSource = AdSwitchUtil.getUserSource(context) + "||" + AdSwitchUtil.getUserType(context) + "||" + AdSwitchUtil.getUserCampaign(context);
        // The id is fetched lazily and fetched again for as long as it stays empty.
        if (userId == null || userId.equals("")) {
            userId = ABTest.getInstance().getUser();
        }

        StatisticsHelper.getInstance().uploadBasicInfo(String.valueOf(520), channelId, forceUpload, false, userId, newUser, userSource);
    }
}
