/*
 * Inserts a setting row into BatteryBoosterProvider through the ContentResolver, reads it back
 * with a selection on name, and checks that an unknown path under the same authority gives a null
 * cursor.
 */
package com.belriro.speed.engine.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BatteryBoosterProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void theProviderAnswersAQueryForAStoredSettingUnderItsAuthority() {
        ContentValues values = new ContentValues();
        values.put("name", "power_low_tip");
        values.put("state", 0);
        values.put("param2", 15);
        Uri row = resolver.insert(BatteryBoosterProvider.SETTING_URI, values);
        // The returned row URI sits under the provider's authority and its setting path, with the
        // row's own part after the last slash.
        assertTrue(row.toString().startsWith("content://com.belriro.speed.cleaner.provider.BatteryBoosterProvider/setting/"));

        // The selection argument binds power_low_tip to the placeholder, so only the inserted row
        // matches, and its state and param2 must come back as 0 and 15.
        Cursor cursor = resolver.query(BatteryBoosterProvider.SETTING_URI, null, "name = ?",
                new String[]{"power_low_tip"}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals(0, cursor.getInt(cursor.getColumnIndexOrThrow("state")));
        assertEquals(15, cursor.getInt(cursor.getColumnIndexOrThrow("param2")));
        cursor.close();

        // A path the provider does not match yields null rather than an exception.
        assertNull(resolver.query(Uri.parse("content://com.belriro.speed.cleaner.provider.BatteryBoosterProvider/unknown"),
                null, null, null, null));
    }
}
