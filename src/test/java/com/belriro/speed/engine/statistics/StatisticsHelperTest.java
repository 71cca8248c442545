/*
 * Checks that statistics records reach a line-based file in the app's files directory, with fields
 * joined by "||". It also checks that the helper's upload alarm is scheduled and that its
 * broadcast writes the basic-info record. Records are picked by their leading prefix.
 */
package com.belriro.speed.engine.statistics;

import android.app.AlarmManager;
import android.app.Application;
import android.os.Looper;

import com.belriro.speed.util.ChannelUtil;
import com.cs.statistic.IdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatisticsHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The records the statistics stand-in keeps, one a line. */
    private List<String> records(String prefix) throws Exception {
        List<String> found = new ArrayList<>();
        // get(0) in the tests takes the first line that starts with the prefix, so the oldest
        // matching record in the file is the one checked.
        File store = new File(app.getFilesDir(), "cs_statistics.txt");
        for (String line : Files.readAllLines(store.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith(prefix)) {
                found.add(line);
            }
        }
        return found;
    }

    @Test
    public void aLoggedEventAndTheStaticInfoReachTheStoreWithTheirFields() throws Exception {
        CommonStatistics.logEvent("f000_notibar_show");
        StatisticsHelper.uploadStaticInfo(app);

        assertEquals("101||2104||2104||||f000_notibar_show||1||||||||||", records("101||").get(0));
        // A split limit of -1 keeps trailing empty strings, so a record ending in "||" still
        // yields all 24 fields; a plain split would drop them and break the count.
        String[] info = records("103||").get(0).split("\\|\\|", -1);
        assertEquals(24, info.length);
        assertEquals(IdManager.doGetGOId(app), info[2]);
        // Field 4 must be a timestamp in yyyy-MM-dd HH:mm:ss form.
        assertTrue(info[4].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(ChannelUtil.getChannel(app), info[6]);
        assertEquals("584", info[14]);
        assertEquals("force_install", info[16]);
        assertEquals("184", info[18]);
    }

    @Test
    public void theStartSetsTheUploadAlarmAndItsBroadcastUploadsTheBasicInfo() throws Exception {
        // Nothing in this test starts the helper, so the alarm has to exist already once the
        // application under test is up.
        boolean alarmSet = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // The result is ORed over every alarm, so one alarm with the upload action and an
            // eight-hour repeat is enough. That repeat is 8 × 3,600,000 = 28,800,000 ms.
            alarmSet |= "com.belriro.speed.cleaner.upload.19.statistics".equals(
                    shadowOf(alarm.operation).getSavedIntent().getAction())
                    && alarm.interval == 8 * AlarmManager.INTERVAL_HOUR;
        }
        assertTrue(alarmSet);

        // Idling the main looper runs the work queued there, so the basic record must be in the
        // file once it returns.
        shadowOf(Looper.getMainLooper()).idle();
        String[] basic = records("basic||").get(0).split("\\|\\|", -1);
        assertEquals("520", basic[1]);
        assertEquals(ChannelUtil.getChannel(app), basic[2]);
    }
}
