/*
 * Checks how the charging screen reads sticky ACTION_BATTERY_CHANGED broadcasts: battery() sends a
 * level out of 100 with a plug state and drains the main looper so the activity has handled it.
 * The first test follows a charge from 40 to 70 and then an unplug. The second unplugs at full
 * charge, moves the clock past the trickle countdown and expects the not-charging text.
 */
package com.belriro.speed.activity.charging;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargingActivityTest {

    /**
     * A sticky broadcast is also handed to receivers registered later, so a state sent before the
     * activity is built is what the activity reads at start; EXTRA_SCALE 100 makes the level a
     * percentage.
     */
    private static void battery(int level, int plugged) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        // Draining the looper delivers the broadcast before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(ChargingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsLevelStateAndATimeToFullThatDropsAsTheLevelRises() {
        battery(40, BatteryManager.BATTERY_PLUGGED_AC);
        ChargingActivity activity = Robolectric.buildActivity(ChargingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("40", text(activity, R.id.tv_battery_level));
        assertEquals(activity.getString(R.string.charge_status), text(activity, R.id.tv_title));
        assertEquals(activity.getString(R.string.charging_estimate_time), text(activity, R.id.tv_charge_status_tip));
        // no level timed yet: 60 levels of 60 s each
        assertEquals("01:00", text(activity, R.id.tv_charge_hour) + ":" + text(activity, R.id.tv_charge_minute));

        // At the same 60 s per level, 70% leaves 30 levels: 30 × 60 s = 30 minutes, shown as hours
        // and minutes "00:30".
        battery(70, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("70", text(activity, R.id.tv_battery_level));
        assertEquals("00:30", text(activity, R.id.tv_charge_hour) + ":" + text(activity, R.id.tv_charge_minute));

        // A plug value of 0 means no power source, so the screen switches to its not-charging
        // text.
        battery(70, 0);
        assertEquals(activity.getString(R.string.no_charge), text(activity, R.id.tv_no_charge));
    }

    @Test
    public void unpluggingInTheTrickleCountdownStaysNotCharging() {
        battery(100, BatteryManager.BATTERY_PLUGGED_AC);
        ChargingActivity activity = Robolectric.buildActivity(ChargingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        battery(100, 0);
        // Eleven minutes of looper time runs every delayed task the full-charge state scheduled,
        // so the check sees the state left after they ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));

        assertEquals(activity.getString(R.string.no_charge), text(activity, R.id.tv_no_charge));
    }
}
