/*
 * Tests the power rank screen against a faked process list. setUp drops the PowerRankManager
 * singleton by reflection, installs five packages with uids, flags and process importances, adds
 * the app's own process, hands the list to the shadow ActivityManager and white-lists the chat
 * app. The main test starts sampling, advances the clock, and checks the list order and shares,
 * that the shares sum to 100, the redraw after the screen's refresh and after the system-app
 * toggle, and the first row's dialog with its link to the system's app settings. A second test
 * reads an entry back from ListenerRegistry.
 */
package com.belriro.speed.activity.consumption;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.db.WhiteListRepository;
import com.belriro.speed.entity.model.WhiteListApp;
import com.belriro.speed.powerrank.manager.PowerRankManager;
import com.belriro.speed.powerrank.service.AppPowerItem;
import com.belriro.speed.powerrank.service.ListenerRegistry;
import com.belriro.speed.powerrank.service.RankEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsumptionRankListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by run() and setUp; the shadow ActivityManager reports the processes in the order
     * they are added here.
     */
    private final List<RunningAppProcessInfo> processes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // each test starts a new day's figures
        Field instance = PowerRankManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        run("com.example.game", "Game", 10001, 0, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        run("com.example.music", "Music", 10002, 0, RunningAppProcessInfo.IMPORTANCE_SERVICE);
        run("com.example.mail", "Mail", 10003, 0, RunningAppProcessInfo.IMPORTANCE_CACHED);
        // FLAG_SYSTEM marks Phone as a system app, so it stays out of the list until the toggle.
        run("com.android.phone", "Phone", 10004, ApplicationInfo.FLAG_SYSTEM, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        run("com.example.chat", "Chat", 10005, 0, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // The app's own process carries its real uid, which the screen uses to leave it out of the
        // list.
        RunningAppProcessInfo own = new RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        own.uid = app.getApplicationInfo().uid;
        processes.add(own);
        // Set after every process is added, since the shadow reports only the list it is given
        // here.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        WhiteListRepository.getInstance().addWhiteListApp(new WhiteListApp(null, "com.example.chat"));
    }

    /**
     * Registers the package with the package manager, with its label, uid and flags, and adds a
     * running process for it with the given importance.
     */
    private void run(String pkg, String label, int uid, int flags, int importance) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Maps the uid back to its package so code that starts from a process uid can find the
        // package.
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, pkg);
        RunningAppProcessInfo process = new RunningAppProcessInfo(pkg, uid, new String[]{pkg});
        process.uid = uid;
        process.importance = importance;
        processes.add(process);
    }

    @Test
    public void listRanksRunningAppsByTheirUseAndTheDialogStopsTheTappedOne() {
        // Sampling must start before the clock moves, or the two minutes below record nothing.
        PowerRankManager.getInstance().start();
        // three one-minute samples
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.MINUTES);
        ConsumptionRankListActivity activity = Robolectric.buildActivity(ConsumptionRankListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.appListView);

        // white-listed and own apps are left out; the system app is hidden by default
        assertEquals("[Game, Music, Mail]", labels(list.getAdapter()));
        // Row 1 is Music; percentText inflates a fresh view for it from the adapter rather than
        // reading a drawn row.
        assertEquals("9.0%", percentText(list, 1));
        double sum = 0;
        for (AppPowerItem item : PowerRankManager.getInstance().getRankList()) {
            sum += item.getInfo().percentage;
        }
        // The shares are summed over the manager's whole rank list, not only the visible rows, and
        // must total 100 within rounding.
        assertEquals(100, sum, 1e-9);

        // the screen's own refresh a minute later, then the toggle, draw again into the rows it made
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MINUTES);
        // rows reads the views already on screen, so Music's bar at 9 and its 9.0% show that the
        // refresh rebound the existing rows.
        assertEquals("[Game, Music 9 9.0%, Mail]", rows(list));
        activity.findViewById(R.id.consumption_hide_sysapp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once system apps are shown, Phone ranks second, between Game and Music.
        assertEquals("[Game, Phone, Music, Mail]", labels(list.getAdapter()));
        assertEquals("[Game, Phone, Music 9 9.0%, Mail]", rows(list));

        // getView with a null convertView inflates a new row for position 0, Game, and clicking
        // its item area opens the detail dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.applist_item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppDetailDialog);
        // 500 mW for 4 minutes
        assertEquals("120.0 J", ((TextView) dialog.findViewById(R.id.power_cons_cpu_time_total_tx_id)).getText().toString());
        // 500 mW over 240 s gives 0.5 W × 240 s = 120 J, and the screen time is shown as h:mm:ss.
        assertEquals("0:04:00", ((TextView) dialog.findViewById(R.id.power_cons_screen_time_total_tx_id)).getText().toString());
        // Force stop sends the user to the system's details page for the game package and closes
        // the dialog.
        dialog.findViewById(R.id.app_detail_force_stop).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.example.game", settings.getDataString());
        assertFalse(dialog.isShowing());
    }

    /**
     * Reads the labels from the adapter's items, so the result does not depend on which rows are
     * drawn.
     */
    private static String labels(ListAdapter adapter) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(((AppPowerItem) adapter.getItem(i)).getLabel(RuntimeEnvironment.getApplication()));
        }
        return labels.toString();
    }

    /** Each drawn row's name, with its bar and share for the music app. */
    private static String rows(ListView list) {
        // Only Music's row gets its bar and share appended, so one row's values are checked
        // without listing all of them.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.appName)).getText().toString();
            rows.add(name.equals("Music") ? name + " " + ((ProgressBar) row.findViewById(R.id.consumption_middle_Progress)).getProgress()
                    + " " + ((TextView) row.findViewById(R.id.consumptionValue)).getText() : name);
        }
        return rows.toString();
    }

    /**
     * Builds an unattached row for the position, so it works even for a row that is not on screen.
     */
    private static String percentText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.consumptionValue)).getText().toString();
    }

    @Test
    public void anEntryAddedToTheListenerRegistryIsReadBackFromIt() {
        // An empty anonymous RankEntry is enough here; the assertion expects the registry to keep
        // it under key -1.
        RankEntry entry = new RankEntry() {
        };
        ListenerRegistry.getInstance().addListener(entry);
        assertSame(entry, ListenerRegistry.getInstance().getListeners().get(-1));
    }
}
