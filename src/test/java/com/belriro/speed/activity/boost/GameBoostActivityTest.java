/*
 * Runs the game boost screen to its end: the main looper is moved on seven seconds so its posted
 * animation steps all run. Then the result text and its full alpha are checked, a back press must
 * finish the activity, and the result record and the back-press record must both appear in
 * cs_statistics.txt in the app's files directory.
 */
package com.belriro.speed.activity.boost;

import android.widget.TextView;

import com.belriro.speed.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameBoostActivityTest {
    @Test
    public void gameBoostRunsItsAnimationToTheResultAndLogsTheBackPress() throws Exception {
        GameBoostActivity activity = Robolectric.setupActivity(GameBoostActivity.class);
        // idleMainLooper moves the fake clock and runs every task due in that span; seven seconds
        // is enough for the result to reach full alpha.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);

        TextView result = (TextView) activity.findViewById(R.id.tv_result);
        assertEquals("Game boosted", result.getText().toString());
        assertEquals(1f, result.getAlpha(), 0f);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The whole file is read as text and each record is matched as a substring between its ||
        // marks, so their order and any other records do not matter.
        String records = new String(Files.readAllBytes(new File(activity.getFilesDir(), "cs_statistics.txt").toPath()), "UTF-8");
        assertTrue(records.contains("||f000_boost_game_result||"));
        assertTrue(records.contains("||c000_boost_game_result_back||"));
    }
}
