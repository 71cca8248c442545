package com.belriro.speed.activity.boostshortcut;

import android.view.View;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.boost.BoostHost;
import com.belriro.speed.engine.db.WhiteListRepository;
import com.belriro.speed.entity.model.WhiteListApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostHost.class)
public class BoostShortcutActivityTest {

    @Test
    public void oneTapBoostStopsTheOtherAppsShowsWhatWasFreedAndASecondTapSoonAfterDoesNot() {
        BoostHost.run("com.example.mail", "com.example.game", "com.example.notes");
        WhiteListRepository.getInstance().addWhiteListApp(new WhiteListApp(null, "com.example.notes"));

        // The effect's frames come only as the clock moves on, so it ends after the boost has
        // run, not within the start.
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        BoostShortcutActivity activity = Robolectric.setupActivity(BoostShortcutActivity.class);
        BoostHost.settle(3500);

        assertEquals(Arrays.asList("com.example.mail", "com.example.game"), BoostHost.killed);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vg_boost_shortcut_result_page_no_ad).getVisibility());
        assertEquals("200.0MB freed", ((TextView) activity.findViewById(R.id.tv_boost_memory_size_no_ad)).getText().toString());
        // The page without an ad closes by itself.
        BoostHost.settle(2500);
        assertTrue(activity.isFinishing());

        // Within the 3 minutes after a boost, a tap only plays the short effect.
        BoostHost.killed.clear();
        BoostShortcutActivity again = Robolectric.setupActivity(BoostShortcutActivity.class);
        BoostHost.settle(1500);
        assertTrue(BoostHost.killed.isEmpty());
        assertEquals(again.getString(R.string.boost_complete),
                ((TextView) again.findViewById(R.id.tv_boost_memory_size_no_ad)).getText().toString());
    }
}
