/*
 * Checks TemperatureSettingActivity: it ticks the box for the unit passed in "TemperatureResult",
 * returns the tapped unit with RESULT_OK, and ends with RESULT_CANCELED on cancel.
 */
package com.belriro.speed.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.belriro.speed.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TemperatureSettingActivityTest {

    @Test
    public void opensOnTheCurrentUnitAndReturnsThePickedOneButNothingOnCancel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemperatureSettingActivity.class)
                .putExtra("TemperatureResult", 2);
        TemperatureSettingActivity activity = Robolectric.buildActivity(TemperatureSettingActivity.class, intent).setup().get();
        assertTrue(((CheckBox) activity.findViewById(R.id.check_fahrenheit)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.check_centigrade)).isChecked());

        activity.findViewById(R.id.linear_centigrade).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Centigrade comes back as 1; the default of 0 would mean the extra is missing.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("TemperatureResult", 0));

        // A second instance built from the same intent, so its result is not mixed with the first
        // one's.
        TemperatureSettingActivity cancelled = Robolectric.buildActivity(TemperatureSettingActivity.class, intent).setup().get();
        cancelled.findViewById(R.id.cancel).performClick();
        assertTrue(cancelled.isFinishing());
        // Cancel ends with RESULT_CANCELED rather than a picked unit.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }
}
