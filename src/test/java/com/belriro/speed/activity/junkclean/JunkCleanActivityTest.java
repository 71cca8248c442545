/*
 * Robolectric tests of the junk clean screen: its two-step storage permission request, the tree of
 * junk the scan finds, how group and item checkboxes drive each other, and what a clean deletes.
 * setUp fakes a device by installing two packages in the shadow package manager and writing files
 * on shadow external storage. These are an app cache file, two APK files whose archive info names
 * an older build of an installed app and an app that is not installed, and a log file. Each test
 * opens the screen and uses waitUntil to pump the main looper while the scan runs in the
 * background, until the clean button shows. rows() then reads every tree row by name, and tearDown
 * backs out of the screen.
 */
package com.belriro.speed.activity.junkclean;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.engine.optimize.db.ResidueRows;
import com.belriro.speed.widget.IndeterminateCheckbox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanActivityTest {
    /**
     * The fixture files are kept so a test can check after a clean which of them are gone.
     */
    private File ext;
    private File appCache;
    private File oldApk;
    private File newApk;
    private File log;
    /**
     * Set by each test before tearDown uses it.
     */
    private JunkCleanActivity activity;

    @Before
    public void setUp() throws Exception {
        // A clean within the last 20 s skips the scan; the prefs outlive a test.
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance().openPrefs("sp_tool_user");
        prefs.putLong("sp_key_last_junk_clean_time", 0L);
        prefs.applyChanges();

        ext = Environment.getExternalStorageDirectory();
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // "Old app" is installed at version 5, so the version-3 archive of the same package
        // written below counts as an obsolete APK.
        pm.installPackage(pkg("com.example.cached", "Cached app", 1));
        pm.installPackage(pkg("com.example.old", "Old app", 5));
        // 4096 bytes inside the cached app's cache folder, the folder the residue row below
        // registers under that app's label and package.
        appCache = write("Android/data/com.example.cached/cache/a.bin", 4096);
        oldApk = write("old.apk", 3000);
        newApk = write("new.apk", 5000);
        log = write("crash.log", 700);
        pm.setPackageArchiveInfo(oldApk.getPath(), pkg("com.example.old", "Old app", 3));
        // This package is not installed, which is why this APK file differs from the old one.
        pm.setPackageArchiveInfo(newApk.getPath(), pkg("com.example.new", "New app", 1));
        ResidueRows.load("Cached app", "com.example.cached", "Android/data/com.example.cached/cache");
    }

    /** Leaves by back, which ends the scan session that observes the residue data. */
    @After
    public void tearDown() {
        activity.onBackPressed();
    }

    @Test
    public void scanStartsOnceBothStoragePermissionsAreGrantedAndDenialCloses() throws Exception {
        activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        // Without storage permissions the screen asks for read first with code 17, then for write
        // with code 18, and starts no scan until both are granted.
        assertEquals(17, shadowOf(activity).getLastRequestedPermission().requestCode);

        grant(Manifest.permission.READ_EXTERNAL_STORAGE, 17);
        assertEquals(18, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("no scan yet", 0, rows().size());

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, 18);
        waitForScan();

        // With the scan done, a denial of the write request finishes the screen.
        activity.onRequestPermissionsResult(18, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanFindsJunkByKindAndCleansOnlyTheCheckedItems() throws Exception {
        open();
        // Each item under its kind; the other junk group does not expand. APKs come in folder order.
        Map<String, View> rows = rows();
        List<String> names = new ArrayList<>(rows.keySet());
        // Rows come in tree order with each item under its kind; the two APK rows are compared as
        // a set because they follow folder listing order.
        assertEquals(Arrays.asList("App junk", "Cached app", "Obsolete APK files"), names.subList(0, 3));
        assertEquals(new HashSet<>(Arrays.asList("New app", "Old app")), new HashSet<>(names.subList(3, 5)));
        assertEquals(Arrays.asList("Other junk"), names.subList(5, names.size()));
        // Row sizes use 1000-byte units: 4096 bytes shows as 4.10 kB, and the APK group shows 3000
        // + 5000 = 8000 bytes as 8.00 kB.
        assertEquals("4.10 kB", size(rows.get("Cached app")));
        assertEquals("3.00 kB", size(rows.get("Old app")));
        assertEquals("5.00 kB", size(rows.get("New app")));
        assertEquals("8.00 kB", size(rows.get("Obsolete APK files")));
        assertEquals("700 B", size(rows.get("Other junk")));

        // Leave the log file: uncheck its group.
        rows.get("Other junk").findViewById(R.id.icb_select_status).performClick();
        TextView cleanButton = (TextView) activity.findViewById(R.id.iv_optimize_btn);
        // Checked now are the cache (4096) and the old APK (3000), since the new APK starts
        // unchecked; 7096 bytes / 1024 = 6.93, so the button shows 6.9KB in 1024-byte units.
        assertEquals("Clean (6.9KB)", cleanButton.getText().toString());
        cleanButton.performClick();
        // The clean runs off the main thread; the ad area becoming visible marks its end.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.ll_junk_clean_ad_area).getVisibility() == View.VISIBLE;
            }
        });

        assertEquals("6.9KB freed", ((TextView) activity.findViewById(R.id.tv_clean_result)).getText().toString());
        // The whole cache folder is removed, not just its file, while the unchecked new APK and
        // log survive.
        assertFalse(appCache.getParentFile().exists());
        assertFalse(oldApk.exists());
        assertTrue(newApk.exists());
        assertTrue(log.exists());
    }

    @Test
    public void checkingAGroupOrAChildUpdatesTheOther() throws Exception {
        open();
        // The new APK starts unchecked and the old one checked, so their group is partly checked.
        assertEquals(1, state(rows().get("Obsolete APK files")));
        assertEquals(0, state(rows().get("New app")));

        rows().get("Obsolete APK files").findViewById(R.id.icb_select_status).performClick();
        assertEquals(0, state(rows().get("Old app")));
        assertEquals(0, state(rows().get("New app")));

        rows().get("Obsolete APK files").findViewById(R.id.icb_select_status).performClick();
        assertEquals(2, state(rows().get("Old app")));
        assertEquals(2, state(rows().get("New app")));

        rows().get("New app").findViewById(R.id.icb_select_status).performClick();
        // Unchecking one child drops its group back to partly checked, while the top "App junk"
        // group still reads as checked.
        assertEquals(1, state(rows().get("Obsolete APK files")));
        assertEquals(2, state(rows().get("App junk")));
        // Checked now are the cache 4096, the old APK 3000 and the log 700 (its group was never
        // unchecked in this test): 7796 / 1024 = 7.61, shown as 7.6KB.
        assertEquals("Clean (7.6KB)", ((TextView) activity.findViewById(R.id.iv_optimize_btn)).getText().toString());
    }

    private void open() throws Exception {
        // Both permissions are granted before launch, so the scan starts at once with no
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        waitForScan();
    }

    private void grant(String permission, int requestCode) {
        // The shadow grant comes first, so a permission check the activity makes while handling
        // the result sees it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        activity.onRequestPermissionsResult(requestCode, new String[]{permission},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    private void waitForScan() throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.iv_optimize_btn).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Each row of the tree as the list's own adapter binds it, by name. */
    private Map<String, View> rows() {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_tree_list);
        RecyclerView.Adapter adapter = list.getAdapter();
        Map<String, View> rows = new LinkedHashMap<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder is made for each position so every returned row keeps its own bound
            // view; rows sharing a name would overwrite one another, and the linked map keeps
            // adapter order.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.put(((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString(), holder.itemView);
        }
        return rows;
    }

    private static String size(View row) {
        return ((TextView) row.findViewById(R.id.tv_size)).getText().toString();
    }

    private static int state(View row) {
        return ((IndeterminateCheckbox) row.findViewById(R.id.icb_select_status)).getState();
    }

    /**
     * Writes a zero-filled file of exactly size bytes under external storage, creating its folders
     * first.
     */
    private File write(String path, int size) throws Exception {
        File file = new File(ext, path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    private static PackageInfo pkg(String name, String label, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = versionCode;
        info.versionName = String.valueOf(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        return info;
    }

    /** Runs the main looper, 100 ms at a time, while the scan and delete threads work. */
    private static void waitUntil(Callable<Boolean> done) throws Exception {
        // At most 3000 rounds, each advancing 100 ms of looper time and sleeping 10 ms of real
        // time so the background threads can progress; the assert after the loop fails the test if
        // the condition never held.
        for (int i = 0; i < 3000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }
}
