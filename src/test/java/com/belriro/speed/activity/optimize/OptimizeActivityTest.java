/*
 * Robolectric tests for the Battery page's Optimize flow: tapping Optimize opens OptimizeActivity,
 * which lists the running apps, stops the picked ones and shows the time gained. Two shadows stand
 * in for the device. ShadowAndroidProcesses returns the first `running` entries of APPS, and
 * ShadowMemoryInfo gives blank memory figures and makes killBackgroundProcesses remove a package
 * from the ActivityManager's process list. batteryPage() installs the apps, fills that list, sends
 * a full-battery broadcast and hosts the fragment; optimize() taps the button and builds the
 * activity it starts. The work runs off the main thread, so waitUntil and waitForResult poll with
 * real sleeps while idling the main looper.
 */
package com.belriro.speed.activity.optimize;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belriro.speed.activity.main.battery.BatteryFragment;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.battery.EngineManager;
import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.engine.optimize.scan.OptimizeManager;
import com.belriro.speed.entity.model.optimize.JunkInfo;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric applies shadows only to instrumented classes, so listing the library's package lets
 * ShadowAndroidProcesses replace its static method.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {OptimizeActivityTest.ShadowAndroidProcesses.class, OptimizeActivityTest.ShadowMemoryInfo.class},
        instrumentedPackages = "com.jaredrummler.android.processes")
public class OptimizeActivityTest {
    private static final String[] APPS = {"com.example.game", "com.example.music", "com.example.mail"};
    // Static so that the static shadow method can read it; each test sets it before building the
    // page, to 3 for every app or to 0 for none.
    private static int running = APPS.length;

    /** The device's /proc, which the test host has not: the running apps. */
    @Implements(AndroidProcesses.class)
    public static class ShadowAndroidProcesses {
        @Implementation
        protected static List<AndroidAppProcess> getRunningAppProcesses() {
            List<AndroidAppProcess> processes = new ArrayList<>();
            // The loop runs up to `running`, so a value of 0 yields an empty list; the value must
            // stay between 0 and APPS.length.
            for (int i = 0; i < running; i++) {
                Parcel parcel = Parcel.obtain();
                // A name, an int, a byte and an int are written in the order
                // AndroidAppProcess.CREATOR reads them back; for i = 2 that is mail with 4002 and
                // 10042.
                parcel.writeString(APPS[i]);
                parcel.writeInt(4000 + i);
                parcel.writeByte((byte) 0);
                parcel.writeInt(10040 + i);
                // Rewinds to the start; without this, createFromParcel would read from the end of
                // the written data.
                parcel.setDataPosition(0);
                processes.add(AndroidAppProcess.CREATOR.createFromParcel(parcel));
            }
            return processes;
        }
    }

    /** The memory each running process holds, which Robolectric leaves out; a stopped app leaves the list. */
    @Implements(ActivityManager.class)
    public static class ShadowMemoryInfo extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // One default MemoryInfo per pid keeps the result the same length as the request, and
            // an empty pids array gives an empty result.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
            }
            return infos;
        }

        @Implementation
        protected void killBackgroundProcesses(String pkg) {
            // Keeps every process whose name differs from the package and writes the rest back, so
            // three running apps less two stopped ones leave the single process the first test
            // counts.
            List<ActivityManager.RunningAppProcessInfo> left = new ArrayList<>();
            for (ActivityManager.RunningAppProcessInfo process : getRunningAppProcesses()) {
                if (!process.processName.equals(pkg)) {
                    left.add(process);
                }
            }
            setProcesses(left);
        }
    }

    // Polls up to 1500 times at 20 ms each, about 30 s, idling the main looper every round so
    // results posted from background work reach the adapter; on timeout it returns quietly and
    // leaves the check to the caller's assert.
    private static void waitUntil(RecyclerView list, int rows) throws InterruptedException {
        for (int i = 0; i < 1500 && list.getAdapter().getItemCount() != rows; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void release() {
        EngineManager.getInstance().release();
    }

    /** The Battery page, as MainActivity holds it, with the apps installed and running. */
    private BatteryFragment batteryPage() {
        // the app's prefs helper outlives each test's application: no optimize yet
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance().openPrefs("sp_tool_user");
        prefs.putLong("sp_key_last_optimize_time", 0);
        prefs.applyChanges();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String pkg : APPS) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            // The label is the name from index 12 onward, past "com.example.", which gives game,
            // music and mail.
            info.applicationInfo.nonLocalizedLabel = pkg.substring(12);
            shadowOf(app.getPackageManager()).installPackage(info);
            // This ActivityManager list is separate from the AndroidProcesses shadow; every entry
            // shares pid 4000, and this is the list that killBackgroundProcesses shrinks.
            processes.add(new ActivityManager.RunningAppProcessInfo(pkg, 4000, new String[]{pkg}));
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(processes);
        // A sticky broadcast is what a later registerReceiver for battery changes returns at once;
        // a level of 100 on a scale of 100 reads as full.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 100));
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        BatteryFragment page = BatteryFragment.newInstance(1);
        // commitNow attaches the fragment synchronously, so its view already exists when the page
        // is returned.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    /** Taps the page's Optimize and opens the screen it starts. */
    private OptimizeActivity optimize(BatteryFragment page) {
        page.getView().findViewById(R.id.tv_main_battery_optimize).performClick();
        Intent next = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(OptimizeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(OptimizeActivity.class, next).setup().get();
    }

    private static String waitForResult(OptimizeActivity activity) throws InterruptedException {
        // Runs at most 100 rounds, each sleeping 20 ms of real time and advancing the looper 200
        // ms, so about 20 s of looper time pass before the assert below fails.
        for (int i = 0; i < 100 && activity.findViewById(R.id.ll_optimize_ad_area).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_optimize_ad_area).getVisibility());
        return ((TextView) activity.findViewById(R.id.tv_result)).getText().toString();
    }

    private int optimizeColor(BatteryFragment page) {
        // Calling onResume directly makes the page run its resume code again before the colour is
        // read.
        page.onResume();
        return ((TextView) page.getView().findViewById(R.id.tv_main_battery_optimize)).getCurrentTextColor();
    }

    @Test
    public void theBatteryPagesOptimizeStopsThePickedAppsAndShowsTheResult() throws Exception {
        running = APPS.length;
        BatteryFragment page = batteryPage();
        assertEquals(app.getResources().getColor(R.color.boostTextRed), optimizeColor(page));
        OptimizeActivity activity = optimize(page);
        RecyclerView list = activity.findViewById(R.id.rv_tree_list);
        // Four rows: one leading row, then the three apps at positions 1 to 3, as the click at
        // position 3 on the third app shows.
        waitUntil(list, 4);
        assertEquals(4, list.getAdapter().getItemCount());
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create its holders;
        // before that, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // unpick the third app, then optimize the two picked
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        activity.findViewById(R.id.iv_optimize_btn).performClick();
        // the clean runs in the background; on a phone it ends long before the rows slide out
        for (int i = 0; i < 1500 && !shadowOf(app).getBroadcastIntents().toString().contains("ACTION_KILL_PROCESS_FINISH"); i++) {
            Thread.sleep(20);
        }
        String result = waitForResult(activity);
        // the picked apps are stopped and the result shows the minutes they gained
        assertEquals(1, app.getSystemService(ActivityManager.class).getRunningAppProcesses().size());
        // The pattern needs a whole number with no leading zero, such as "Battery time extended by
        // 12 min"; a gain of 0 does not match.
        assertTrue(result, result.matches("Battery time extended by [1-9]\\d* min"));
        List<JunkInfo> left = OptimizeManager.getInstance().getAllJunk();
        assertEquals(1, left.size());
        assertEquals(APPS[2], left.get(0).getPkgName());

        // back on the Battery page, it shows as optimized
        activity.finish();
        // After the activity finishes and the page resumes, the button turns blue.
        assertEquals(app.getResources().getColor(R.color.boostTextBlue), optimizeColor(page));
    }

    @Test
    public void withNothingToOptimizeItSaysSoAndStopsNothing() throws Exception {
        // With `running` at 0 the process shadow returns no apps, so the scan finds nothing to
        // stop.
        running = 0;
        OptimizeActivity activity = optimize(batteryPage());

        assertEquals(app.getString(R.string.has_reached_best_state), waitForResult(activity));
        // All three entries of the ActivityManager list stay, since no app was stopped.
        assertEquals(APPS.length, app.getSystemService(ActivityManager.class).getRunningAppProcesses().size());
    }
}
