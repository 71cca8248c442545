/*
 * Robolectric test of the battery page fragment. It checks that the page shows level, temperature
 * and voltage from the sticky battery broadcast, that its time left scales with the level, and
 * that the temperature unit follows the setting. The engine manager singleton is created after the
 * first broadcast, so it starts from 80%, and is released after the test. Time left is read back
 * as minutes from the page's hour and minute fields.
 */
package com.belriro.speed.activity.main.battery;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.battery.EngineManager;
import com.belriro.speed.entity.model.SettingTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Android reports temperature in tenths of a degree Celsius and voltage in millivolts, so 315
     * is 31.5 °C, shown as 31, and 4200 is shown as 4.2.
     */
    private void battery(int level, int plugged, int temperature) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Hours times 60 plus minutes, e.g. "3" and "20" give 200.
     */
    private static int minutesLeft(View page) {
        return Integer.parseInt(text(page, R.id.tv_main_battery_hour)) * 60
                + Integer.parseInt(text(page, R.id.tv_main_battery_minute));
    }

    @After
    public void release() {
        EngineManager.getInstance().release();
    }

    @Test
    public void showsTheBroadcastBatteryAndATimeLeftThatFollowsTheLevel() {
        battery(80, BatteryManager.BATTERY_PLUGGED_USB, 315);
        EngineManager.getInstance();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        BatteryFragment page = BatteryFragment.newInstance(0);
        // commitNow attaches the fragment synchronously, so getView is ready below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        View view = page.getView();
        assertEquals("80%", text(view, R.id.tv_battery));
        assertEquals("31", text(view, R.id.tv_main_battery_temperature));
        assertEquals("\u00b0C", text(view, R.id.tv_main_battery_temperature_unit));
        assertEquals("4.2", text(view, R.id.tv_main_battery_voltage));
        int at80 = minutesLeft(view);
        assertTrue(at80 > 0);

        battery(40, 0, 315);
        assertEquals("40%", text(view, R.id.tv_battery));
        // At half the level, unplugged, the time left is half that at 80%, to within one minute of
        // rounding; 600 minutes at 80% would need 299 to 301 at 40%.
        assertEquals(at80 / 2, minutesLeft(view), 1);

        // the temperature follows the unit chosen in settings
        SettingTable.setTemperatureMark(app, 2);
        // Called directly so the page reads the setting again.
        page.onResume();
        assertEquals("87", text(view, R.id.tv_main_battery_temperature));
        assertEquals("\u00b0F", text(view, R.id.tv_main_battery_temperature_unit));
    }
}
