/*
 * Robolectric tests of the app's small helpers: channel and target SDK values, temperature and
 * byte-size formatting, folder sizing and deletion, CPU temperature read from a thermal-zone
 * folder tree, battery state read from a sticky broadcast, and the remaining-time estimate. Every
 * test runs against the one application context, and the file tests create their trees under the
 * TemporaryFolder rule. `ContextHolder` must be initialised before `SdkUtil` is asked, because
 * that call takes no context. The thermal test points the `thermal.dir` system property at its
 * tree and clears it in `finally`, so later tests in the same JVM do not see it.
 */
package com.belriro.speed.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.belriro.speed.adapter.ContextHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The Robolectric application. Shared preferences written through it, such as the buy-channel
     * entry, are what the `ChannelUtil` calls in the same test read back.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void targetSdkAndChannelComeFromTheAppsOwnSettings() {
        ContextHolder.init(context);
        // the manifest's targetSdkVersion picks StartUpActivity's runtime-permission flow
        assertEquals(26, SdkUtil.getTargetSdkVersion());
        // the shipped channel is not the store channel 261
        assertEquals("200", ChannelUtil.getChannel(context));
        // The numeric form of the "200" channel string checked just above.
        assertEquals(200, ChannelUtil.getChannelCode(context));
        assertFalse(ChannelUtil.isWhitelistedChannel());
        // an organic install keeps the ad close button; a paid campaign's install does not
        assertFalse(ChannelUtil.isRestrictedChannel());
        // Writing `first_user_type` = `apkbuy` into `buy_channel_sdk` turns the same install into
        // a restricted one. `commit` finishes the write before the next check runs.
        context.getSharedPreferences("buy_channel_sdk", Context.MODE_PRIVATE).edit()
                .putString("first_user_type", "apkbuy").commit();
        assertTrue(ChannelUtil.isRestrictedChannel());
    }

    @Test
    public void temperatureAndSizesAreConvertedForDisplay() {
        // 46 °C × 9/5 + 32 = 82.8 + 32 = 114.8 °F. At -40 both scales meet, which checks the
        // offset and the factor together.
        assertEquals(114.8, TemperatureUtils.celsiusToFahrenheit(46), 1e-9);
        assertEquals(-40.0, TemperatureUtils.celsiusToFahrenheit(-40), 1e-9);

        // Under 1024 bytes the value keeps no decimal and the unit is B. Above that, one decimal
        // is kept: 1536 / 1024 = 1.5 KB, and 5 × 1024² gives 5.0 MB.
        assertEquals("800B", FileUtils2.formatSize(800));
        assertEquals("1.5KB", FileUtils2.formatSize(1536));
        assertEquals("5.0MB", FileUtils2.formatSize(5L * 1024 * 1024));
        TextView size = new TextView(context);
        TextView unit = new TextView(context);
        // 3 × 1024³ bytes is split into a number view ("3.0") and a unit view ("GB") instead of
        // one string.
        FileUtils2.setSizeText(3L * 1024 * 1024 * 1024, size, unit);
        assertEquals("3.0", size.getText().toString());
        assertEquals("GB", unit.getText().toString());
    }

    @Test
    public void aFolderIsSizedAndDeletedWithEverythingInIt() throws IOException {
        File dir = tmp.newFolder("cache");
        write(new File(dir, "a"), "12345");
        File sub = new File(dir, "sub");
        sub.mkdir();
        write(new File(sub, "b"), "123");
        // 5 bytes in `a` plus 3 in `sub/b` gives 8. Files in subfolders are counted, and the
        // folders themselves add nothing.
        assertEquals(8, FileUtils2.getFolderSize(dir));
        // The folder is not empty, so a true result and a missing folder show that its contents
        // were removed as well.
        assertTrue(FileUtils2.deleteFile(dir.getPath()));
        assertFalse(dir.exists());
    }

    @Test
    public void cpuTemperatureIsReadFromTheCpuThermalZone() throws IOException {
        File dir = tmp.newFolder("thermal");
        // The battery zone comes first and has its own temperature. A 45 result shows that the
        // zone is chosen by its type, `cpu-thermal`, not by its order. Its 45000 reading is
        // divided by 1000.
        write(new File(dir, "thermal_zone0/type"), "battery");
        write(new File(dir, "thermal_zone0/temp"), "30000");
        write(new File(dir, "thermal_zone1/type"), "cpu-thermal");
        write(new File(dir, "thermal_zone1/temp"), "45000");
        System.setProperty("thermal.dir", dir.getPath());
        try {
            assertEquals(45, CpuTempReader.getCpuTemperature());
            // A folder that does not exist gives -1 rather than an exception.
            System.setProperty("thermal.dir", new File(dir, "none").getPath());
            assertEquals(-1, CpuTempReader.getCpuTemperature());
        } finally {
            System.clearProperty("thermal.dir");
        }
    }

    @Test
    public void batteryLevelIsAPercentOfTheScale() {
        // A sticky broadcast stays available to later readers, so the helpers can read it without
        // a live receiver. Level 150 on a scale of 200 is 75 %.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 150).putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        assertEquals(75, BatteryUtil.getBatteryLevel(context));
        assertTrue(BatteryUtil.isUsbCharging(context));
        assertFalse(BatteryUtil.isAcCharging(context));
    }

    @Test
    public void availableTimeIsTheLevelOverTheDrainOfTheSwitchersOn() {
        Map<String, Double> weights = new HashMap<>();
        weights.put("base", 0.05);
        weights.put("wifi", 0.01);
        weights.put("process", 0.002);
        weights.put("brightness", 0.04);
        List<Map<String, Double>> list = Collections.singletonList(weights);
        // 50 % / (base 0.05 + wifi 0.01 + 5 processes * 0.002 + auto brightness 0.5 * 0.04) = 555.5 min
        assertEquals(555, AvailableTimeCalculator.calculate(context, 50, 5, 1, 0, 0, 0, 0, -2, 8.0, 0, list));
        // wifi off, 10 processes, manual brightness 0: 50 / 0.07 = 714.3; factor 16 doubles it
        assertEquals(1428, AvailableTimeCalculator.calculate(context, 50, 10, 0, 0, 0, 0, 0, 0, 16.0, 0, list));
    }

    /**
     * Creates the parent folders first, which paths such as `thermal_zone0/type` need.
     * `FileWriter` replaces any earlier content.
     */
    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }
}
