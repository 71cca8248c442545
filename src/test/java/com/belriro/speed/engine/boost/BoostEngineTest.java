/*
 * Tests BoostEngine against a shadowed ActivityManager. setUp installs two user apps and one
 * system app, whitelists one user app, and reports five running processes, including this app and
 * a package that is not installed. The kill recorder logs each kill and sets the available memory,
 * so the finished event and the final broadcast can be checked for kill count and memory freed.
 */
package com.belriro.speed.engine.boost;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.belriro.speed.engine.db.WhiteListRepository;
import com.belriro.speed.entity.model.RunningAppInfo;
import com.belriro.speed.entity.model.WhiteListApp;
import com.belriro.speed.entity.msg.BoostMessages;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostEngineTest.KillRecorder.class)
public class BoostEngineTest {
    /** Records every kill; the system frees 10 MB for each. */
    @Implements(ActivityManager.class)
    public static class KillRecorder extends ShadowActivityManager {
        /**
         * Static because Robolectric creates the shadow instance; setUp clears it so each test
         * starts empty.
         */
        static final List<String> killed = new ArrayList<>();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            // Available memory is set from the kill count, not added to it, so n kills give n
            // times 10 MB; one kill gives 10485760 bytes.
            memory.availMem = killed.size() * 10L * 1024 * 1024;
            setMemoryInfo(memory);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private BoostMessages.BoostFinishedEvent finished;

    @Before
    public void setUp() {
        KillRecorder.killed.clear();
        install("com.user.one", 0);
        install("com.user.white", 0);
        install("com.vendor.system", ApplicationInfo.FLAG_SYSTEM);
        // Whitelists com.user.white, which the boost must then spare.
        WhiteListRepository.getInstance().addWhiteListApp(new WhiteListApp(null, "com.user.white"));
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // Each process carries one package, named like the process; com.not.installed has no
        // installed package info.
        for (String pkg : new String[]{app.getPackageName(), "com.user.one", "com.user.white",
                "com.vendor.system", "com.not.installed"}) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            process.processName = pkg;
            process.pkgList = new String[]{pkg};
            processes.add(process);
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(processes);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onBoostFinished(BoostMessages.BoostFinishedEvent event) {
        finished = event;
    }

    private void install(String pkg, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void boostKillsOnlyTheRunningAppsThatAreNotSystemOwnOrWhiteListed() {
        HashSet<String> running = new HashSet<>();
        for (RunningAppInfo info : BoostEngine.getRunningApps(app)) {
            running.add(info.getPkgName());
        }
        // The running apps keep this app and drop the system app, the whitelisted app and the
        // uninstalled one.
        assertEquals(new HashSet<>(Arrays.asList(app.getPackageName(), "com.user.one")), running);

        BoostEngine.startBoost(app);

        assertEquals(Arrays.asList("com.user.one"), KillRecorder.killed);
        assertEquals(1, finished.getKillSize());
        // Matches the single 10 MB step the recorder sets after its only kill.
        assertEquals(10L * 1024 * 1024, finished.getCleanedMemory());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The kill-finish broadcast is expected to be the last one sent, with kill_app_size
        // matching the one kill.
        Intent killFinish = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.belriro.speed.cleaner.ACTION_KILL_PROCESS_FINISH", killFinish.getAction());
        assertEquals(1, killFinish.getIntExtra("kill_app_size", 0));
    }

    @Test
    public void ownAndWhiteListedPackagesAreExcludedAndLeftOutOfTheDefaultApps() {
        // This app is excluded even though it appears among the running apps.
        assertTrue(BoostEngine.isExcludedPackage(app.getPackageName()));
        assertTrue(BoostEngine.isExcludedPackage("com.user.white"));
        assertFalse(BoostEngine.isExcludedPackage("com.user.one"));

        List<String> defaults = new ArrayList<>();
        for (ApplicationInfo info : AppListProvider.getDefaultApps()) {
            defaults.add(info.packageName);
        }
        // The default apps hold only the installed app that is neither a system app nor
        // whitelisted.
        assertEquals(Arrays.asList("com.user.one"), defaults);
    }
}
