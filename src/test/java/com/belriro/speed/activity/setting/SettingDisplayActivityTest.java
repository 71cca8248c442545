/*
 * Robolectric tests for the display settings screen. Its switches are stored in SettingTable and
 * read back by DataService and by a reopened screen. A picked ringtone is shown by name and stored
 * as a URI, and choosing Fahrenheit in TemperatureSettingActivity changes the units shown here and
 * on MainActivity. answer() stands in for the picked screen by returning RESULT_OK with the given
 * data to the activity that started it for a result.
 */
package com.belriro.speed.activity.setting;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.TextView;

import com.belriro.speed.activity.main.MainActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.engine.service.DataService;
import com.belriro.speed.engine.service.DataServiceTest;
import com.belriro.speed.entity.model.SettingTable;
import com.belriro.speed.widget.SwitchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingDisplayActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The prefs helper keeps the first test's context, so its store outlives a test. */
    @After
    public void clearUserSettings() {
        // Clearing through the editor and committing empties the store synchronously, before the
        // next test opens it.
        SharedPrefsHelper.getInstance().openPrefs("sp_user_setting").getEditor().clear().commit();
    }

    private static SettingDisplayActivity open() {
        return Robolectric.buildActivity(SettingDisplayActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Answers the activity the screen started for a result, as the user's pick. */
    private static Intent answer(SettingDisplayActivity activity, Intent data) {
        // Takes the latest start-for-result off the queue; receiveResult then delivers RESULT_OK
        // with its request code to onActivityResult.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        return started.intent;
    }

    @Test
    @Config(shadows = DataServiceTest.SyncStatusShadow.class)
    public void switchesAreKeptAndReadBackByTheirJobs() {
        SettingDisplayActivity activity = open();
        SwitchView chargeScreen = activity.findViewById(R.id.charging_pop_setting);
        assertTrue(chargeScreen.isChecked());
        // Both switches are turned off: the charging screen by its own click, and the low-power
        // tip by tapping its row.
        chargeScreen.performClick();
        activity.findViewById(R.id.low_power_prompt_layout).performClick();
        assertEquals(0, SettingTable.getPowerLowTipState(app));

        // DataService reads it: a power connection no longer opens the charging screen
        Robolectric.buildService(DataService.class).create();
        // Clears the starts queued so far, so that only a start caused by the broadcast would be
        // seen.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Runs the receivers the broadcast reached.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());

        SettingDisplayActivity again = open();
        // A fresh screen shows both switches as off, read back from storage.
        assertFalse(((SwitchView) again.findViewById(R.id.charging_pop_setting)).isChecked());
        assertFalse(((SwitchView) again.findViewById(R.id.low_power_prompt_switch)).isChecked());
    }

    @Test
    public void aPickedRingtoneShowsItsTitle() {
        SettingDisplayActivity activity = open();
        activity.findViewById(R.id.low_power_ringtone_layout).performClick();
        // The file name ends in beep.ogg; the title shown drops the extension, while the full URI
        // is stored.
        Intent picker = answer(activity, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI,
                Uri.parse("file:///sdcard/Notifications/beep.ogg")));
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        assertEquals("beep", text(activity, R.id.low_power_ringtone_name_text));
        assertEquals("file:///sdcard/Notifications/beep.ogg", SettingTable.getPowerLowTipParam1(app));
    }

    @Test
    public void fahrenheitChosenShowsTemperaturesInFahrenheit() {
        SettingDisplayActivity activity = open();
        activity.findViewById(R.id.temp_mark_setting_layout).performClick();
        // peek leaves the start in the queue, so answer() can take it after the picker returns.
        Intent unitScreen = shadowOf(activity).peekNextStartedActivityForResult().intent;
        TemperatureSettingActivity picker = Robolectric.buildActivity(TemperatureSettingActivity.class, unitScreen).setup().get();
        picker.findViewById(R.id.linear_fahrenheit).performClick();
        assertTrue(picker.isFinishing());
        // The picker's own result intent is handed back as if the system had delivered it.
        answer(activity, shadowOf(picker).getResultIntent());

        assertEquals(app.getString(R.string.battery_temperature_fahrenheit), text(activity, R.id.cur_temp_mark_text));
        // 114.8°F is 46 °C converted as 46 × 1.8 + 32, so the threshold text follows the chosen
        // unit.
        assertTrue(text(activity, R.id.high_temp_setting_content_text).contains("114.8°F"));
        // Mark 2 stands for Fahrenheit and 1 for Centigrade, as TemperatureSettingActivityTest
        // also shows.
        assertEquals(2, SettingTable.getTemperatureMark(app));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles so that MainActivity's posted work fills the temperature views.
        ShadowLooper.idleMainLooper();
        assertEquals("°F", text(main, R.id.tv_main_battery_temperature_unit));
    }
}
