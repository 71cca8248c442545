/*
 * Drives BoostAccessibilityService through one app clean with hand-built windows. The intent that
 * cleanApp starts is handed to onStartCommand, which opens the app's details page, and
 * window-state events with clickable nodes then play the Settings screens. A shadow of
 * AccessibilityNodeInfo answers text searches from the root's direct children. A stub Resources
 * for the Settings package maps string names to the button labels the service looks for. Clicks
 * are recorded in clicked, and the finished clean is observed through an EventBus subscriber.
 */
package com.belriro.speed.engine.deepclean;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.belriro.speed.entity.msg.deepclean.AppCleanFinishedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostAccessibilityServiceTest.ShadowWindowNode.class)
public class BoostAccessibilityServiceTest {
    private static final String SETTINGS = "com.android.settings";
    private static final String DETAILS_PAGE = "com.android.settings.applications.InstalledAppDetailsTop";
    private static final String APP = "com.example.music";

    /** Finds a window's buttons by text, as the system does for a connected service. */
    @Implements(AccessibilityNodeInfo.class)
    public static class ShadowWindowNode extends ShadowAccessibilityNodeInfo {
        /**
         * Only direct children of the node are searched, never deeper descendants, and matching is
         * a case-insensitive substring test, so searching "ok" finds a button labelled "OK"; every
         * child needs text, which button() always sets.
         */
        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
            List<AccessibilityNodeInfo> found = new ArrayList<>();
            for (int i = 0; i < getChildCount(); i++) {
                AccessibilityNodeInfo child = getChild(i);
                if (child.getText().toString().toLowerCase().contains(text.toLowerCase())) {
                    found.add(child);
                }
            }
            return found;
        }

        /**
         * View-id lookups always find nothing, so the service can only reach buttons through their
         * text.
         */
        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String viewId) {
            return new ArrayList<>();
        }
    }

    /**
     * Collects every AppCleanFinishedEvent posted on the default EventBus; it is registered inside
     * the test and unregistered in tearDown so no later test keeps it subscribed.
     */
    public static class Results {
        final List<AppCleanFinishedEvent> events = new ArrayList<>();

        @Subscribe
        public void onResult(AppCleanFinishedEvent event) {
            events.add(event);
        }
    }

    private final Results results = new Results();
    /**
     * Texts of the buttons the service clicked, in click order, filled by the listeners that
     * button() attaches.
     */
    private final List<String> clicked = new ArrayList<>();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(results);
    }

    @Test
    public void clicksForceStopThenOkAndReportsTheAppStopped() {
        Application app = RuntimeEnvironment.getApplication();
        // Names and labels alternate: "force_stop" gets id 1 and getString(1) returns "Force
        // stop", and "dlg_ok" gets id 3 and yields "OK".
        installSettingsWithLabels("force_stop", "Force stop", "dlg_ok", "OK");
        PackageInfo music = installApp(APP);
        EventBus.getDefault().register(results);

        // setupService only creates the service, so the connect callback is called by hand.
        BoostAccessibilityService service = Robolectric.setupService(BoostAccessibilityService.class);
        service.onServiceConnected();
        // cleanApp only starts the service; the queued intent is passed to onStartCommand by hand,
        // and that is what opens APP's details page.
        BoostAccessibilityService.cleanApp(app, APP);
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + APP, details.getDataString());

        // Uninstall comes before Force stop, so the service has to pick the button by its label,
        // not by its position.
        service.onAccessibilityEvent(window(DETAILS_PAGE, button("Uninstall"), button("Force stop")));
        // The confirm dialog also offers Cancel first, and only OK may be clicked.
        service.onAccessibilityEvent(window("android.app.AlertDialog", button("Cancel"), button("OK")));
        assertEquals(Arrays.asList("Force stop", "OK"), clicked);

        // The system stops the app and the details page comes back.
        music.applicationInfo.flags |= ApplicationInfo.FLAG_STOPPED;
        // Reinstalling the same PackageInfo with FLAG_STOPPED set is how the package manager
        // reports the app as stopped when the details page returns.
        shadowOf(app.getPackageManager()).installPackage(music);
        service.onAccessibilityEvent(window(DETAILS_PAGE));
        // The result reaches the subscriber through the main looper, which is run 100 ms forward
        // before the events are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(1, results.events.size());
        assertEquals(1, results.events.get(0).getResult());
        assertEquals(APP, results.events.get(0).getPackageName());
    }

    /**
     * Builds a clickable, enabled node that logs its text on ACTION_CLICK; every action returns
     * true, so the service sees each action succeed.
     */
    private AccessibilityNodeInfo button(final String text) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        node.setClickable(true);
        node.setEnabled(true);
        shadowOf(node).setOnPerformActionListener(new ShadowAccessibilityNodeInfo.OnPerformActionListener() {
            @Override
            public boolean onPerformAccessibilityAction(int action, Bundle arguments) {
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    clicked.add(text);
                }
                return true;
            }
        });
        return node;
    }

    /**
     * Adds the buttons as direct children of a new root and makes that root the source of a
     * window-state event whose class name tells the service which screen is showing.
     */
    private AccessibilityEvent window(String className, AccessibilityNodeInfo... buttons) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        for (AccessibilityNodeInfo button : buttons) {
            shadowOf(root).addChild(button);
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setClassName(className);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(root);
        return event;
    }

    /** The device's Settings app, of which only the labels of the named strings are read. */
    private void installSettingsWithLabels(final String... namesAndTexts) {
        // Settings is installed first, then its resources are put in ShadowPackageManager's static
        // map under the package name.
        installApp(SETTINGS);
        ShadowPackageManager.resources.put(SETTINGS, new Resources(new AssetManager(), null, null) {
            @Override
            public int getIdentifier(String name, String type, String packageName) {
                // A name's array index plus one points at the label that follows it: "dlg_ok" sits
                // at index 2, so id 3 and getString(3) gives "OK"; an unknown name yields 0, and
                // getString(0) returns the first name, not a label.
                return Arrays.asList(namesAndTexts).indexOf(name) + 1;
            }

            @Override
            public String getString(int id) {
                return namesAndTexts[id];
            }
        });
    }

    /**
     * Returns the PackageInfo so the test can later change flags on the same object and reinstall
     * it.
     */
    private PackageInfo installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }
}
