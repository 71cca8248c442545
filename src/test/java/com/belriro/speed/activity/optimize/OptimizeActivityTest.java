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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.optimize.scan.OptimizeManager;
import com.belriro.speed.entity.model.optimize.JunkInfo;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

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

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {OptimizeActivityTest.ShadowAndroidProcesses.class, OptimizeActivityTest.ShadowMemoryInfo.class},
        instrumentedPackages = "com.jaredrummler.android.processes")
public class OptimizeActivityTest {
    private static final String[] APPS = {"com.example.game", "com.example.music"};

    /** The device's /proc, which the test host has not: two running apps. */
    @Implements(AndroidProcesses.class)
    public static class ShadowAndroidProcesses {
        @Implementation
        protected static List<AndroidAppProcess> getRunningAppProcesses() {
            List<AndroidAppProcess> processes = new ArrayList<>();
            for (int i = 0; i < APPS.length; i++) {
                Parcel parcel = Parcel.obtain();
                parcel.writeString(APPS[i]);
                parcel.writeInt(4000 + i);
                parcel.writeByte((byte) 0);
                parcel.writeInt(10040 + i);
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
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
            }
            return infos;
        }

        @Implementation
        protected void killBackgroundProcesses(String pkg) {
            List<ActivityManager.RunningAppProcessInfo> left = new ArrayList<>();
            for (ActivityManager.RunningAppProcessInfo process : getRunningAppProcesses()) {
                if (!process.processName.equals(pkg)) {
                    left.add(process);
                }
            }
            setProcesses(left);
        }
    }

    private static void waitUntil(RecyclerView list, int rows) throws InterruptedException {
        for (int i = 0; i < 1500 && list.getAdapter().getItemCount() != rows; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void scansCleansThePickedAppsAndShowsTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String pkg : APPS) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = pkg.substring(12);
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();
        for (String pkg : APPS) {
            running.add(new ActivityManager.RunningAppProcessInfo(pkg, 4000, new String[]{pkg}));
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(running);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 100));
        OptimizeActivity activity = Robolectric.setupActivity(OptimizeActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_tree_list);
        waitUntil(list, 3);
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // unpick the second app, then optimize
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        activity.findViewById(R.id.iv_optimize_btn).performClick();
        // the clean runs in the background; on a phone it ends long before the rows slide out
        for (int i = 0; i < 1500 && !shadowOf(app).getBroadcastIntents().toString().contains("ACTION_KILL_PROCESS_FINISH"); i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 100 && activity.findViewById(R.id.ll_optimize_ad_area).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_optimize_ad_area).getVisibility());
        // the picked app is stopped and the result shows the minutes it gained
        assertEquals(1, app.getSystemService(ActivityManager.class).getRunningAppProcesses().size());
        String result = ((TextView) activity.findViewById(R.id.tv_result)).getText().toString();
        assertTrue(result, result.matches("Battery time extended by [1-9]\\d* min"));
        List<JunkInfo> left = OptimizeManager.getInstance().getAllJunk();
        assertEquals(1, left.size());
        assertEquals(APPS[1], left.get(0).getPkgName());
    }
}
