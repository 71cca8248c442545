// Stand-in for the buy channel SDK's entry (init and the install's buy channel); no server is reached.
package com.cs.bd.buychannel;

import android.content.Context;

import com.cs.bd.buychannel.buyChannel.bean.a;

/**
 * The buy channel is a setting kept in the "buy_channel_sdk" preferences (keys: success_check,
 * buy_channel, first_user_type, second_user_type, campaign, campaign_id); with nothing kept, the
 * install is an organic user.
 */
public class c {
    /** Init; nothing to fetch, as the channel is never asked of a server. */
    public static void a(boolean mainProcess, Context context) {
    }

    /** The kept buy channel bean. */
    public static a a(Context context) {
        return new a(context.getSharedPreferences("buy_channel_sdk", Context.MODE_PRIVATE));
    }
}
