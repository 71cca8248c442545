/*
 * Tests the deep clean flow, which steps through the system's app details pages with an
 * accessibility service. The first test runs three apps with the service on, unticks the second,
 * starts the clean, connects the service by reflection and opens the aid activity from the
 * captured intent. It then loops: each round feeds queued service commands to the service,
 * collects the details pages it opened and lets seven seconds pass. The second test starts with
 * the service off, expects the guide dialog that leads to accessibility settings, turns the
 * service on and checks that resuming starts the aid with the running app list.
 */
package com.belriro.speed.activity.deepclean;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.boost.BoostHost;
import com.belriro.speed.engine.deepclean.AccessibilityBoostAidActivity;
import com.belriro.speed.engine.deepclean.BoostAccessibilityService;
import com.belriro.speed.widget.CleanDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeepCleanActivityTest {
    /**
     * A package/class component name; setServiceOn writes it into the secure
     * ENABLED_ACCESSIBILITY_SERVICES setting so that the service reads as enabled.
     */
    private static final String SERVICE =
            "com.belriro.speed.cleaner/com.belriro.speed.engine.deepclean.BoostAccessibilityService";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cleansThePickedAppsOneDetailsPageAfterAnotherAndShowsHowManyStopped() throws Exception {
        BoostHost.run("com.example.mail", "com.example.music", "com.example.maps");
        setServiceOn(true);
        DeepCleanActivity activity = Robolectric.buildActivity(DeepCleanActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.rv_deep_clean_apps);
        // Three running apps give three rows; clicking row 1's box takes music out of the clean,
        // as the details pages collected below show.
        assertEquals(3, list.getAdapter().getItemCount());
        ((CheckBox) list.getChildAt(1).findViewById(R.id.ck_ischecked)).performClick();
        activity.findViewById(R.id.iv_start_deep_clean).performClick();

        Intent aid = shadowOf(app).getNextStartedActivity();
        assertEquals(AccessibilityBoostAidActivity.class.getName(), aid.getComponent().getClassName());
        // The clean animation can loop without end (by when Lottie's loader hands over each
        // step), and each frame asked for at once would keep the looper busy: frames now come
        // only as the clock moves on, one each 16 ms.
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        BoostAccessibilityService service = Robolectric.setupService(BoostAccessibilityService.class);
        // onServiceConnected is protected in AccessibilityService, so the test calls it by
        // reflection to make the service act as connected.
        Method connect = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connect.setAccessible(true);
        connect.invoke(service);
        // Built from the intent the deep clean screen started, so the aid activity gets that
        // intent's extras.
        Robolectric.buildActivity(AccessibilityBoostAidActivity.class, aid).setup();

        // The Settings app is not there to answer, so each app's step ends by its time-out.
        List<String> detailsPages = new ArrayList<>();
        // Three rounds give room for every step; the pages are whatever the service opened, not
        // one page per round.
        for (int i = 0; i < 3; i++) {
            Intent command;
            // The service is called by hand with each queued start intent; draining until null
            // also picks up commands queued one after another.
            while ((command = shadowOf(app).getNextStartedService()) != null) {
                service.onStartCommand(command, 0, 1);
            }
            Intent page;
            // Only details-settings intents are kept; other started activities are drained and
            // dropped.
            while ((page = shadowOf(app).getNextStartedActivity()) != null) {
                if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(page.getAction())) {
                    detailsPages.add(page.getDataString());
                }
            }
            // Seven seconds of clock per round lets the current app's time-out fire and the next
            // step be posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        }

        assertEquals(Arrays.asList("package:com.example.mail", "package:com.example.maps"), detailsPages);
        TextView count = activity.findViewById(R.id.tv_deep_clean_result_count);
        // Two stopped: mail and maps, the two apps still ticked.
        assertEquals("Stopped 2 background apps", count.getText().toString());
        // isShown is true only when the view and all its parents are visible, so this proves the
        // result page is on screen.
        assertTrue(count.isShown());
    }

    @Test
    public void withTheServiceOffTheGuideShowsAndTheCleanStartsOnceItIsOn() {
        BoostHost.run("com.example.mail", "com.example.music");
        setServiceOn(false);
        ActivityController<DeepCleanActivity> controller =
                Robolectric.buildActivity(DeepCleanActivity.class).setup();
        controller.get().findViewById(R.id.iv_start_deep_clean).performClick();

        Dialog guide = ShadowDialog.getLatestDialog();
        // The dialog must be the guide type and also still showing.
        assertTrue(guide instanceof CleanDialog && guide.isShowing());
        guide.findViewById(R.id.tv_clean_dialog_confirm).performClick();
        // Confirming the guide opens the system's accessibility details settings.
        assertEquals("android.settings.ACCESSIBILITY_DETAILS_SETTINGS",
                shadowOf(app).getNextStartedActivity().getAction());

        // The user turns the service on and comes back.
        setServiceOn(true);
        // Pausing and resuming runs onResume again, where the activity sees the service is now on
        // and starts the aid.
        controller.pause().resume();
        Intent aid = shadowOf(app).getNextStartedActivity();
        assertEquals(Arrays.asList("com.example.mail", "com.example.music"),
                aid.getStringArrayListExtra("com.belriro.speed.cleaner.EXTRA_RUNNING_APP_LIST"));
    }

    /**
     * Overlay permission is granted in both states, so the two states differ only in whether
     * SERVICE is listed in the setting.
     */
    private void setServiceOn(boolean on) {
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, on ? SERVICE : "");
    }
}
