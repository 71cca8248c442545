/*
 * Runs the network boost screen for seven seconds of looper time. It then checks that the shown
 * speed lies between 2.87 and 3.88, that the result text is fully faded in, and that the result
 * record was written to cs_statistics.txt in the files directory.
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
public class NetworkBoostActivityTest {
    @Test
    public void networkBoostCountsTheSpeedUpAndRunsToTheResult() throws Exception {
        NetworkBoostActivity activity = Robolectric.setupActivity(NetworkBoostActivity.class);
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);

        // The label is parsed as a plain number, so it must hold only the figure; any value in the
        // range passes, not one exact figure.
        double speed = Double.parseDouble(((TextView) activity.findViewById(R.id.tv_speed)).getText().toString());
        assertTrue(speed >= 2.87 && speed <= 3.88);
        TextView result = (TextView) activity.findViewById(R.id.tv_result);
        assertEquals("Network optimized", result.getText().toString());
        assertEquals(1f, result.getAlpha(), 0f);
        // Matched as a substring, so other records in the file do not affect the check.
        String records = new String(Files.readAllBytes(new File(activity.getFilesDir(), "cs_statistics.txt").toPath()), "UTF-8");
        assertTrue(records.contains("||f000_boost_net_result||"));
    }
}
