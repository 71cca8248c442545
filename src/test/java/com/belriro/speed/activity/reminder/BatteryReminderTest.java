/*
 * Robolectric tests for BatteryReminder, which is fed by sticky battery broadcasts. A climb to
 * 100% posts one notification unless the full-charge notice is off, and a hot battery opens
 * HightTemperatureTipActivity once per spell with the reading in its text. Both singletons are
 * released after each test.
 */
package com.belriro.speed.activity.reminder;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.belriro.speed.activity.temperature.HightTemperatureTipActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.battery.EngineManager;
import com.belriro.speed.entity.model.SettingTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends a sticky ACTION_BATTERY_CHANGED on AC power, with the level out of 100 and the given
     * temperature, then idles so that the registered receivers handle it.
     */
    private void battery(int level, int temperature) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void release() {
        BatteryReminder.getInstance().release();
        EngineManager.getInstance().release();
    }

    @Test
    public void fullChargeNotifiesOnlyWhenTheNoticeIsOn() {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        battery(99, 300);
        // The reminder is created after the 99% reading is already sticky, so the later 100%
        // reading is a change it receives.
        BatteryReminder.getInstance();
        battery(100, 300);
        assertEquals(1, shadowOf(notifications).size());

        notifications.cancelAll();
        // State 0 turns the full-charge notice off; the 99 reading first drops the level again, so
        // that 100 is a new climb.
        SettingTable.setPowerFullTipState(app, 0);
        battery(99, 300);
        battery(100, 300);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aHotBatteryOpensTheTipWithTheTemperature() {
        battery(60, 300);
        BatteryReminder.getInstance();
        battery(60, 470);
        battery(59, 471);
        // Five seconds of looper time let any delayed start of the tip run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HightTemperatureTipActivity.class.getName(), started.getComponent().getClassName());
        // the second hot reading came within the same spell: one tip only
        assertNull(shadowOf(app).getNextStartedActivity());
        HightTemperatureTipActivity tip = Robolectric.buildActivity(HightTemperatureTipActivity.class, started).setup().get();
        String text = ((TextView) tip.findViewById(R.id.hight_temperature_tip_id)).getText().toString();
        assertTrue(text, text.contains("46.0\u00b0C"));
        // The centre button closes the tip.
        tip.findViewById(R.id.btn_center).performClick();
        assertTrue(tip.isFinishing());
    }
}
