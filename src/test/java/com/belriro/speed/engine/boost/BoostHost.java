package com.belriro.speed.engine.boost;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.belriro.speed.util.ThreadUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's side of a boost: installed apps with running processes, and an ActivityManager whose
 * killBackgroundProcesses ends the app's process and frees its 100 MB.
 */
@Implements(ActivityManager.class)
public class BoostHost extends ShadowActivityManager {
    public static final List<String> killed = new ArrayList<>();
    private static long availMem;

    @Implementation
    protected void killBackgroundProcesses(String packageName) {
        killed.add(packageName);
        List<ActivityManager.RunningAppProcessInfo> left = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo process : getRunningAppProcesses()) {
            if (!Arrays.asList(process.pkgList).contains(packageName)) {
                left.add(process);
            }
        }
        setProcesses(left);
        availMem += 100L * 1024 * 1024;
    }

    @Implementation
    protected void getMemoryInfo(ActivityManager.MemoryInfo outInfo) {
        outInfo.availMem = availMem;
    }

    /** Installs the packages and starts their processes; a name ending in ".system" is a system app. */
    public static void run(String... packages) {
        Context context = RuntimeEnvironment.getApplication();
        killed.clear();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String pkg : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
            info.applicationInfo.flags = pkg.endsWith(".system") ? ApplicationInfo.FLAG_SYSTEM : 0;
            shadowOf(context.getPackageManager()).installPackage(info);
            processes.add(new ActivityManager.RunningAppProcessInfo(pkg, processes.size() + 100, new String[]{pkg}));
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(processes);
    }

    /** Packages still running. */
    public static List<String> running() {
        Context context = RuntimeEnvironment.getApplication();
        return BoostEngine.getRunningPackages(context);
    }

    /**
     * Lets the background work and the main looper run for the given time of the clock. Each step
     * first waits (a while at most) for the app's pool to run what it was given.
     */
    public static void settle(long millis) {
        ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(ThreadUtils.class, "EXECUTOR");
        for (long t = 0; t < millis; t += 100) {
            long end = System.currentTimeMillis() + 2000;
            do {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            } while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }
}
