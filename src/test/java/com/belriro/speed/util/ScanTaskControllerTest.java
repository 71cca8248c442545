/*
 * Checks that ScanTaskController passes an ACTION_CLOSE_SYSTEM_DIALOGS broadcast with reason
 * "homekey" to its HomeCallback and ignores other reasons. It also checks that after release() no
 * broadcast reaches the callback.
 */
package com.belriro.speed.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanTaskControllerTest {

    @Test
    public void onlyTheHomeKeyReachesAHomeCallbackAndNothingAfterRelease() {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array serves as the counter because the anonymous callback can only
        // capture effectively final locals.
        final int[] homes = new int[1];
        ScanTaskController controller = new ScanTaskController(context, new ShortcutEvents.HomeCallback() {
            @Override
            public void onHomeClicked() {
                homes[0]++;
            }
        });
        // The "recentapps" reason must be ignored, so after both broadcasts the count is 1, not 2.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Receivers run only when the main looper is idled, so the count is read after this.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, homes[0]);

        controller.release();
        // After release, the same homekey broadcast must leave the count at 1.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, homes[0]);
    }
}
