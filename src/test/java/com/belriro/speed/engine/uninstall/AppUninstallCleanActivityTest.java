/*
 * Drives the leftover-clean flow from a package broadcast to the result that
 * AppUninstallCleanActivity shows. setUp writes three folders on external storage and turns the
 * popup switch on. It then installs a package, sends the package-added broadcast through
 * PackageChangeReceiver, and removes the package again. Each test loads its own residue rows,
 * opens the activity from the intent the receiver started, and taps clean. It then runs the main
 * looper until the final view appears, and checks the result text and which folders remain.
 */
package com.belriro.speed.engine.uninstall;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.optimize.db.ResidueRows;
import com.belriro.speed.entity.model.ABTestResponse;
import com.belriro.speed.util.SdkUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUninstallCleanActivityTest {
    private Application app;
    private File ext;
    private File cacheFolder;
    private File logFolder;
    private File otherFolder;
    /**
     * Kept so tearDown can end whichever activity a test opened; it stays null in tests that open
     * none.
     */
    private ActivityController<AppUninstallCleanActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ext = Environment.getExternalStorageDirectory();
        // The 1 MiB cache file and the 2 MiB log file add up to the 3 MiB the clean test expects.
        // The 1 KiB file under keep sits outside every residue row.
        cacheFolder = write("gone/cache/a.bin", 1024 * 1024).getParentFile();
        logFolder = write("gone/log/b.log", 2 * 1024 * 1024).getParentFile();
        otherFolder = write("gone/keep/c.bin", 1024).getParentFile();
        // A switch of "1" turns the popup on; the switch-off test saves "0" over it.
        ABTestResponse.Datas.Infos854.Cfgs config = new ABTestResponse.Datas.Infos854.Cfgs();
        config.setSwitch("1");
        AppUninstallManager.savePopupCleanWindowConfig(config);

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.gone";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.gone";
        info.applicationInfo.nonLocalizedLabel = "Gone app";
        shadowOf(app.getPackageManager()).installPackage(info);
        // The added broadcast is sent while the package is installed, and the package is removed
        // only afterwards. So a lookup made for the added broadcast finds it, and one made for the
        // removed broadcast does not.
        broadcast(Intent.ACTION_PACKAGE_ADDED);
        shadowOf(app.getPackageManager()).removePackage("com.example.gone");
    }

    /** A live page keeps observing the residue data, which the next test replaces. */
    @After
    public void tearDown() {
        if (controller != null) {
            // Pause, stop and destroy run in lifecycle order from the resumed state that setup()
            // leaves.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void cleansTheRemovedAppsLeftoverFolders() throws Exception {
        // The rows name only the cache and log folders, as paths relative to external storage.
        ResidueRows.load("Gone app", "com.example.gone", "gone/cache", "gone/log");
        AppUninstallCleanActivity activity = openFromRemovedBroadcast();
        assertEquals("Gone app", text(activity, R.id.tv_app_name));

        String result = clean(activity);

        // Worked number: 1 MiB + 2 MiB deleted = 3 MiB, shown as 3m. The keep folder survives
        // because no row names it.
        assertEquals("残留的3m垃圾已清理", result);
        assertFalse(cacheFolder.exists());
        assertFalse(logFolder.exists());
        assertTrue(otherFolder.exists());
    }

    @Test
    public void withNoLeftoverRowsItReportsARandomSizeAndDeletesNothing() throws Exception {
        // A row with only the label and package lists no folders, so the clean has nothing on disk
        // to remove.
        ResidueRows.load("Gone app", "com.example.gone");
        AppUninstallCleanActivity activity = openFromRemovedBroadcast();

        String result = clean(activity);

        // The code shows 2 to 12 MiB when it found nothing to delete.
        assertTrue(result, result.matches("残留的([2-9]|1[0-2])m垃圾已清理"));
        assertTrue(cacheFolder.exists());
        assertTrue(logFolder.exists());
    }

    @Test
    public void doesNotOpenWhenThePopupIsSwitchedOff() {
        ABTestResponse.Datas.Infos854.Cfgs config = new ABTestResponse.Datas.Infos854.Cfgs();
        config.setSwitch("0");
        AppUninstallManager.savePopupCleanWindowConfig(config);
        broadcast(Intent.ACTION_PACKAGE_REMOVED);
        // With the switch at "0", the removed broadcast records no activity start.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anUpdateOpensNothing() {
        // EXTRA_REPLACING set to true is the flag the system puts on a removal that is part of an
        // update.
        new PackageChangeReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.parse("package:com.example.gone")).putExtra(Intent.EXTRA_REPLACING, true));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private AppUninstallCleanActivity openFromRemovedBroadcast() {
        broadcast(Intent.ACTION_PACKAGE_REMOVED);
        // The intent the receiver started is reused to build the activity, so its extras reach the
        // activity as they would in a real launch.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AppUninstallCleanActivity.class.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // for findViewById.
        controller = Robolectric.buildActivity(AppUninstallCleanActivity.class, started).setup();
        return controller.get();
    }

    /** Taps clean and runs the clock until the result shows; returns its text. */
    private static String clean(AppUninstallCleanActivity activity) throws Exception {
        // The last tap time outlives a test: start the 500 ms double-tap window now and let it pass.
        SdkUtil.isFastDoubleClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.tv_clean).performClick();
        // The loop runs at most 3000 rounds, each moving the looper clock 100 ms and sleeping 10
        // ms of real time so background threads can post back. That allows up to 300 s of looper
        // time and about 30 s of real time before the assertion below fails.
        for (int i = 0; i < 3000 && activity.findViewById(R.id.iv_close_final) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        View result = activity.findViewById(R.id.iv_close_final);
        assertNotNull("no result shown", result);
        // The text comes from the tv_clean found under the close button's parent, looked up from
        // the result view rather than from the whole activity.
        return ((TextView) ((View) result.getParent()).findViewById(R.id.tv_clean)).getText().toString();
    }

    private void broadcast(String action) {
        // The package is named through a package: data URI, the form the system uses for package
        // broadcasts.
        new PackageChangeReceiver().onReceive(app, new Intent(action, Uri.parse("package:com.example.gone")));
    }

    private static String text(AppUninstallCleanActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private File write(String path, int size) throws Exception {
        // Missing parent folders are created, the file is filled with size zero bytes, and it is
        // returned. Callers keep its parent as the folder under test.
        File file = new File(ext, path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }
}
