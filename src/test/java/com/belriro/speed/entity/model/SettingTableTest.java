/*
 * Checks that SettingTable getters return their defaults before any write. It also checks that
 * writing one setting leaves the row's other columns at their defaults, and that written values
 * survive a second BatteryBoosterProvider.initDatabase. The empty string and 0 are written on
 * purpose, to show such values are stored and read back rather than replaced by defaults.
 */
package com.belriro.speed.entity.model;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.belriro.speed.engine.provider.BatteryBoosterProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingTableTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsReadTheirDefaultsUntilWrittenThenKeepThroughANewDatabaseHelper() {
        // the provider's helper is static and may still hold an earlier test's database
        BatteryBoosterProvider.initDatabase(context);
        // Before any write, the temperature mark reads 1 and the low-power parameter reads the
        // system's default notification sound URI.
        assertEquals(1, SettingTable.getTemperatureMark(context));
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI.toString(), SettingTable.getPowerLowTipParam1(context));

        SettingTable.setTemperatureMark(context, 2);
        SettingTable.setPowerLowTipParam1(context, "");
        SettingTable.setPowerFullTipParam2(context, 0);
        // the row exists now; its other columns still read their defaults
        assertEquals(1, SettingTable.getPowerFullTipState(context));
        SettingTable.setPowerFullTipState(context, 0);

        // A second initDatabase gives a new helper over the same database, so the values below can
        // only come from storage.
        BatteryBoosterProvider.initDatabase(context);
        assertEquals(2, SettingTable.getTemperatureMark(context));
        assertEquals("", SettingTable.getPowerLowTipParam1(context));
        assertEquals(0, SettingTable.getPowerFullTipState(context));
        assertEquals(0, SettingTable.getPowerFullTipParam2(context));
    }
}
