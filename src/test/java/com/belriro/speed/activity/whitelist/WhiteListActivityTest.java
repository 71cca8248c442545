/*
 * Checks the whitelist screens together with a boost. Apps picked in the add screen appear in the
 * list, and a deleted row leaves it. A fresh WhiteListActivity shows the same remaining choice.
 * BoostEngine then kills every running app except the whitelisted one. BoostHost, installed as a
 * shadow, supplies the running packages and records the kills.
 */
package com.belriro.speed.activity.whitelist;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.boost.BoostEngine;
import com.belriro.speed.engine.boost.BoostHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostHost.class)
public class WhiteListActivityTest {

    @Test
    public void addedAppsAreListedARemovedOneDropsTheChoiceLastsAndABoostSparesIt() {
        // Seeds three running packages; the add screen is expected to list them by name as game,
        // mail, notes, not in this run order.
        BoostHost.run("com.example.mail", "com.example.game", "com.example.notes");
        WhiteListActivity list = Robolectric.setupActivity(WhiteListActivity.class);

        list.findViewById(R.id.iv_more).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        WhiteListAddActivity add = Robolectric.buildActivity(WhiteListAddActivity.class, addIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("game", "mail", "notes"), names(add));
        row(add, "mail").findViewById(R.id.cb_app_select).performClick();
        row(add, "notes").findViewById(R.id.cb_app_select).performClick();
        add.finish();
        // The add screen is closed with a canceled result and no data, yet mail and notes are
        // expected in the list, so the picks must reach it without the result intent.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("mail", "notes"), names(list));

        row(list, "mail").findViewById(R.id.iv_app_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("notes"), names(list));

        // A new instance that reads the stored whitelist must show only notes, which proves the
        // delete was kept.
        WhiteListActivity again = Robolectric.setupActivity(WhiteListActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("notes"), names(again));

        BoostEngine.startBoost(RuntimeEnvironment.getApplication());
        // Mail was removed from the whitelist and game was never added, so both are expected to be
        // killed and only notes is left running.
        assertEquals(Arrays.asList("com.example.mail", "com.example.game"), BoostHost.killed);
        assertEquals(Arrays.asList("com.example.notes"), BoostHost.running());
    }

    /**
     * Reads the app name of each row currently attached to the RecyclerView, in child order; rows
     * that are not laid out are not counted.
     */
    private static List<String> names(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_white_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_app_name)).getText().toString());
        }
        return names;
    }

    private static View row(Activity activity, String name) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_white_list);
        // indexOf gives -1 for an absent name, and ViewGroup.getChildAt returns null for an index
        // out of range.
        return list.getChildAt(names(activity).indexOf(name));
    }
}
