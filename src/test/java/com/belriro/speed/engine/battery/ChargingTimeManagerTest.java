/*
 * Checks ChargingTimeManager's left-time estimate built from levels timed by DataCollector.
 * Plugged-in battery broadcasts are sent at chosen clock times, and the query result is caught
 * from a ChargingLeftTimeEvent.
 */
package com.belriro.speed.engine.battery;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.belriro.speed.entity.msg.charging.ChargingLeftTimeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargingTimeManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * -1 means that no event has been received yet.
     */
    private int leftTime = -1;

    @Subscribe
    public void onLeftTime(ChargingLeftTimeEvent event) {
        leftTime = event.getLeftTime();
    }

    private void battery(int level, int plugged) {
        // Sent sticky so the latest battery state can still be read by receivers that register
        // later, such as the collector created after the first broadcast.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leftTimeAddsTheTimedSecondsOfEachLevelAndSixtyForTheOthers() {
        battery(50, BatteryManager.BATTERY_PLUGGED_AC);
        DataCollector collector = new DataCollector(app);
        shadowOf(Looper.getMainLooper()).idle();
        // Thirty seconds spent at level 50, which stays untimed according to the comment below.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        battery(51, BatteryManager.BATTERY_PLUGGED_AC);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
        battery(52, BatteryManager.BATTERY_PLUGGED_AC);
        collector.release();
        // Unplugged at level 50 after the collector is released; the query starts from this state.
        battery(50, 0);

        // Registered only around the query, so the event must be posted during queryLeftTime.
        EventBus.getDefault().register(this);
        ChargingTimeManager.getInstance().queryLeftTime();
        EventBus.getDefault().unregister(this);

        // level 50 was already under way when timing began: untimed; level 51 took 90 s
        assertEquals(60 + 90 + 48 * 60, leftTime);
    }
}
