/*
 * Checks how PermissionHelper splits a permission result into granted and denied lists for the
 * callback. It also checks when the result runs the method annotated with @AfterPermissionGranted
 * for that request code. A last test checks that a missing permission is requested from the
 * activity under the given code. Screen records every call as one string, so content and order are
 * checked together.
 */
package com.belriro.speed.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionHelperTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /** A screen as JunkCleanActivity wires it: callbacks plus one annotated step per code. */
    static class Screen implements PermissionHelper.PermissionGrantCallback {
        /**
         * Each entry holds the callback name, the request code and the permission list, in the
         * order received.
         */
        final List<String> calls = new ArrayList<>();

        @AfterPermissionGranted(17)
        public void readStep() {
            calls.add("after 17");
        }

        /**
         * This step is private, and no result below reaches it: code 18 always has a denied
         * permission here.
         */
        @AfterPermissionGranted(18)
        private void writeStep() {
            calls.add("after 18");
        }

        @Override
        public void onPermissionGranted(int requestCode, List<String> perms) {
            calls.add("granted " + requestCode + " " + perms);
        }

        @Override
        public void onPermissionDenied(int requestCode, List<String> perms) {
            calls.add("denied " + requestCode + " " + perms);
        }
    }

    @Test
    public void theAnnotatedMethodOfACodeRunsOnlyWhenAllItsPermissionsAreGranted() {
        Screen screen = new Screen();
        // A single grant for code 17 gives the granted callback with [READ] first, then the
        // annotated step.
        PermissionHelper.onRequestPermissionsResult(17, new String[]{READ}, new int[]{GRANTED}, screen);
        assertEquals(Arrays.asList("granted 17 [" + READ + "]", "after 17"), screen.calls);

        screen.calls.clear();
        PermissionHelper.onRequestPermissionsResult(18, new String[]{WRITE}, new int[]{DENIED}, screen);
        assertEquals(Arrays.asList("denied 18 [" + WRITE + "]"), screen.calls);

        screen.calls.clear();
        // Worked case: READ is granted and WRITE denied, so the callback gets granted [READ] and
        // then denied [WRITE]. No "after 18" follows, because the step needs every permission
        // granted.
        PermissionHelper.onRequestPermissionsResult(18, new String[]{READ, WRITE}, new int[]{GRANTED, DENIED}, screen);
        assertEquals(Arrays.asList("granted 18 [" + READ + "]", "denied 18 [" + WRITE + "]"), screen.calls);
    }

    @Test
    public void aMissingPermissionIsAskedOfTheSystemUnderItsCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric grants no dangerous permission by default, so READ starts out missing.
        assertFalse(PermissionHelper.hasPermissions(activity, READ));
        // The rationale text is not checked; only the request that reaches the activity is.
        PermissionHelper.requestPermission(activity, "rationale", 17, new String[]{READ});
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(17, request.requestCode);
        assertArrayEquals(new String[]{READ}, request.requestedPermissions);

        // Granting on the shadow application is what hasPermission sees afterwards.
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(READ);
        assertTrue(PermissionHelper.hasPermission(activity, READ));
    }
}
