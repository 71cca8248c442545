/*
 * Runs DataService under Robolectric and checks what it does on start, on a connectivity change
 * and on power connection. The checks read alarms from the shadow AlarmManager, and broadcasts and
 * activity starts from the shadow application. A shadow ContentResolver, registered for every test
 * through @Config, answers the sync-status listener calls that Robolectric cannot serve. Each test
 * builds its own service and destroys it at the end. Every broadcast is followed by idling the
 * main looper, because receivers only see an intent when that looper runs.
 */
package com.belriro.speed.engine.service;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.belriro.speed.activity.charging.ChargingActivity;
import com.belriro.speed.engine.setting.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DataServiceTest.SyncStatusShadow.class)
public class DataServiceTest {
    /** Robolectric has no sync status service, which BatteryHelper listens to. */
    @Implements(ContentResolver.class)
    public static class SyncStatusShadow extends ShadowContentResolver {
        /**
         * Any non-null object serves as the listener handle, and the matching removal below
         * ignores whatever handle it is given.
         */
        @Implementation
        protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
            return new Object();
        }

        @Implementation
        protected static void removeStatusChangeListener(Object handle) {
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the action of every alarm the shadow AlarmManager holds, taken from the intent saved
     * in each alarm's PendingIntent. Duplicates stay in the list, and the order is the shadow's.
     */
    private List<String> alarmActions() {
        List<String> actions = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            actions.add(shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        return actions;
    }

    @Test
    public void startingTheServiceSetsTheNoticeChecksAndTheAbTestAlarm() {
        // startCommand(0, 1) passes no flags and start id 1. The alarms are read right after it,
        // so they must be set during create or onStartCommand.
        ServiceController<DataService> service = Robolectric.buildService(DataService.class).create().startCommand(0, 1);

        // containsAll ignores order and any other alarms, so the service may set more alarms than
        // these six without failing the test.
        assertTrue(alarmActions().containsAll(Arrays.asList(
                "com.belriro.speed.cleaner.ACTION_NOTIFICATION_FIRST_START_CHECK",
                "com.belriro.speed.cleaner.ACTION_NOTIFICATION_DAILY_CHECK",
                "com.belriro.speed.cleaner.ACTION_CHECK_CONSUM_NOTIFY",
                "com.belriro.speed.cleaner.ACTION_CHECK_CPU_TEMP",
                "com.belriro.speed.cleaner.ACTION_CHECK_CLEAN_NOTIFY",
                "com.belriro.speed.cleaner_action_send_abtest_reqeust")));

        // a connect hands the records on to the upload
        shadowOf(app).clearBroadcastIntents();
        // The broadcast list was cleared just before this, so what is read below holds only
        // intents sent from here on, including any sent by work that idling queues.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Without this idle, no registered receiver would have run yet and the upload broadcast
        // could not appear.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            sent.add(intent.getAction());
        }
        assertTrue(sent.contains("com.belriro.speed.cleaner.upload.19.statistics"));
        // Ending the service's lifecycle keeps it from living on into the next test.
        service.destroy();
    }

    @Test
    public void powerConnectedOpensTheChargingPageAtMostOnceInThreeMinutes() {
        // Only create is run, with no start command, so whatever reacts to power connection must
        // be set up at creation.
        ServiceController<DataService> service = Robolectric.buildService(DataService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the start it returns, so each later null means no new
        // start happened since this one.
        Intent charging = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargingActivity.class.getName(), charging.getComponent().getClassName());
        // The start comes from outside an activity, which needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((charging.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Two minutes on the shadow clock stays inside the three-minute window, so this second
        // connect must start nothing.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // with the charge-screen setting off, a connect past the 3 minutes opens nothing
        UserSettings.setLauncherChargeStatus(false);
        // The time since the first opening is now 2 + 2 = 4 minutes, so the window alone no longer
        // blocks a start; only the setting turned off above can.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        service.destroy();
    }
}
