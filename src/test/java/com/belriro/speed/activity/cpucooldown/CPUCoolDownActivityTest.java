/*
 * Tests the CPU cool-down screen with BoostHost shadowing the process side. Each test writes a
 * fake thermal zone into a temporary folder, points the thermal.dir property at it, sets the
 * temperature unit, lists running packages, builds the activity and moves the clock with
 * BoostHost.settle. At 55 °C the apps that are not white-listed must be listed, then stopped, with
 * the result view shown; at 38 °C shown in Fahrenheit, the normal state must show with no list and
 * nothing stopped. setUp and tearDown clear the stored cool-down time and the property.
 */
package com.belriro.speed.activity.cpucooldown;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.boost.BoostHost;
import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.engine.db.WhiteListRepository;
import com.belriro.speed.entity.model.SettingTable;
import com.belriro.speed.entity.model.WhiteListApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostHost.class)
public class CPUCoolDownActivityTest {
    /**
     * A new folder for each test, deleted afterwards, so thermal_zone0 can be created again by the
     * next test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // The last cool-down was long ago: the temperature is read afresh.
        SharedPrefsHelper.getInstance().openPrefs("cpu_cool_down_conf").removeKey("key_cpu_cool_down_last_time");
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide; clearing this one stops a later test from reading a
        // deleted folder.
        System.clearProperty("thermal.dir");
    }

    @Test
    public void hotCpuListsTheRunningAppsAndCoolingDownStopsThemAndShowsTheResult() throws IOException {
        setCpuTemperature(55);
        // Mark 1 gives the °C symbol asserted below; the other test sets mark 2 and gets °F.
        SettingTable.setTemperatureMark(RuntimeEnvironment.getApplication(), 1);
        BoostHost.run("com.example.mail", "com.example.game", "com.example.notes");
        WhiteListRepository.getInstance().addWhiteListApp(new WhiteListApp(null, "com.example.notes"));
        CPUCoolDownActivity activity = Robolectric.setupActivity(CPUCoolDownActivity.class);
        // One second is enough for the screen to show the temperature and the app list.
        BoostHost.settle(1000);

        assertEquals("55", text(activity, R.id.tv_scan_cpu_temp));
        assertEquals("\u00B0C", text(activity, R.id.tv_temp_sym));
        RecyclerView apps = (RecyclerView) activity.findViewById(R.id.rv_running_app_container);
        // Three packages run, but the white-listed notes app is left out, leaving two rows with
        // mail first.
        assertEquals(2, apps.getChildCount());
        assertEquals("mail", ((TextView) apps.getChildAt(0).findViewById(R.id.txt_app_name)).getText().toString());

        // The scan runs three rounds, then the cool-down plays and the result shows.
        BoostHost.settle(12000);
        assertEquals(Arrays.asList("com.example.mail", "com.example.game"), BoostHost.killed);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cool_down_result_view).getVisibility());
    }

    @Test
    public void normalTemperatureShowsInFahrenheitWhenSetAndTheNormalStateWithoutAListOrACoolDown() throws IOException {
        setCpuTemperature(38);
        SettingTable.setTemperatureMark(RuntimeEnvironment.getApplication(), 2);
        BoostHost.run("com.example.mail");
        CPUCoolDownActivity activity = Robolectric.setupActivity(CPUCoolDownActivity.class);
        BoostHost.settle(12000);

        // 38 °C × 9/5 + 32 = 100.4 °F, shown as the whole number "100".
        assertEquals("100", text(activity, R.id.tv_scan_cpu_temp));
        assertEquals("\u00B0F", text(activity, R.id.tv_temp_sym));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_general_clean_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_running_app_container).getVisibility());
        assertTrue(BoostHost.killed.isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.cool_down_result_view).getVisibility());
    }

    /** The reader's thermal zone, as the kernel gives it in millidegrees. */
    private void setCpuTemperature(int celsius) throws IOException {
        // The zone's type file names it cpu-thermal, and its temp file gets the degrees followed
        // by "000", so 55 °C is written as 55000.
        File zone = folder.newFolder("thermal_zone0");
        write(new File(zone, "type"), "cpu-thermal");
        write(new File(zone, "temp"), celsius + "000");
        // The property points at the folder's root, the parent of thermal_zone0, not at the zone
        // itself.
        System.setProperty("thermal.dir", folder.getRoot().getPath());
    }

    /**
     * try-with-resources closes the writer, which flushes the text before the screen reads the
     * file.
     */
    private static void write(File file, String text) throws IOException {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    private static String text(CPUCoolDownActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
