/*
 * Robolectric tests for StartUpActivity's first-run path: a permission dialog whose Start button
 * asks for each CHAIN permission in turn, then the licence panel, then MainActivity after a timed
 * delay. The toast_permission_dialog and key_is_agree_license flags in the sp_tool_user store
 * decide whether the dialog shows and whether the licence counts as accepted. The looper is
 * advanced by hand through idle(), so the delays pass in fake time.
 */
package com.belriro.speed.activity.startup;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.belriro.speed.activity.license.LicenseAgreementActivity;
import com.belriro.speed.activity.main.MainActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.db.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {
    /**
     * The order in which the activity asks for permissions, checked one by one in the
     * denied-permissions test.
     */
    private static final String[] CHAIN = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    private static SharedPrefsHelper prefs() {
        return SharedPrefsHelper.getInstance().openPrefs("sp_tool_user");
    }

    /** The helper keeps the first test's application context, so its stores outlive a test. */
    @Before
    public void clearStore() {
        // The store is cleared before each test rather than after, so every test starts from a
        // first run even if an earlier one failed.
        prefs().getEditor().clear().commit();
    }

    private static StartUpActivity tapStartInPermissionDialog() {
        StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        // Idling with zero delay runs the posted tasks, which shows the dialog that the fragment
        // lookup below needs.
        idle(0);
        PermissionDialogFragment dialog = (PermissionDialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(R.id.start).performClick();
        return activity;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void firstRunGoesFromThePermissionDialogThroughTheLicenceToMain() {
        Application app = RuntimeEnvironment.getApplication();
        // With every permission granted nothing is asked, so Start goes straight to the licence
        // panel.
        shadowOf(app).grantPermissions(CHAIN);
        StartUpActivity activity = tapStartInPermissionDialog();

        assertTrue(prefs().getBoolean("toast_permission_dialog", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_license).getVisibility());
        // Nothing has started yet; MainActivity comes only after the delay below.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.tv_license_declare).performClick();
        assertEquals(LicenseAgreementActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // 1500 ms of looper time is enough for the timed entry to MainActivity, which also marks
        // the licence as agreed.
        idle(1500);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs().getBoolean("key_is_agree_license", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingBeforeTheTimedEntryOpensNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CHAIN);
        ActivityController<StartUpActivity> controller = Robolectric.buildActivity(StartUpActivity.class).setup();
        idle(0);
        ((PermissionDialogFragment) controller.get().getFragmentManager().findFragmentByTag("dialog"))
                .getView().findViewById(R.id.start).performClick();
        // The activity is torn down before the 1500 ms elapse, so the pending entry must not fire.
        controller.pause().stop().destroy();
        idle(1500);

        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertFalse(prefs().getBoolean("key_is_agree_license", false));
    }

    @Test
    public void eachDeniedPermissionMovesTheChainOnToTheLicence() {
        StartUpActivity activity = tapStartInPermissionDialog();
        // The request codes sent back with each permission, in CHAIN order.
        int[] codes = {11, 17, 18, 10};
        for (int i = 0; i < CHAIN.length; i++) {
            // 300 ms lets the next permission request be made before it is checked.
            idle(300);
            String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            assertEquals(CHAIN[i], asked[0]);
            // Each denial moves on to the next permission, and after the last one the licence
            // panel shows.
            activity.onRequestPermissionsResult(codes[i], asked, new int[]{PackageManager.PERMISSION_DENIED});
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_license).getVisibility());
        idle(1500);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreedLicenceGoesThroughTheAdLoaderWithoutTheDialog() {
        // Setting both flags skips the dialog; commit2 stores them before the activity is built.
        prefs().putBoolean("toast_permission_dialog", true).putBoolean("key_is_agree_license", true).commit2();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CHAIN);
        StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        assertNull(activity.getFragmentManager().findFragmentByTag("dialog"));
        // Ten seconds of looper time cover the ad loader's wait before MainActivity opens.
        idle(10000);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
