/*
 * Drives the app under Robolectric as a scripted session. It grants the requested permissions,
 * optionally fakes a battery broadcast, launches a first activity and then applies each tap, back
 * or swipe step. After every step, follow advances the main-looper clock, records the screen and
 * launches any in-app activity that was started. The screens stack mirrors the back stack: launch
 * pushes, back pops, and lower screens are stopped with their windows hidden. show prints the text
 * of the visible windows and writes a composite PNG named by the step counter.
 */
package com.belriro.speed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would, for the README's start command; not part of the test run.
 * -Dstart.activity=class name (default: the manifest's launcher), -Dstart.taps=id,id,...
 * (views tapped in order, by id name; "back" presses back, "swipe" turns the shown pager one
 * page on), -Dstart.wait=ms the clock runs after each step, -Dstart.battery=percent the battery
 * level the device reports.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Counts recorded screens. The count appears in the log and in the file-name prefix, so the
     * third screen is written as "03-...".
     */
    private int step;
    /**
     * The top entry is the current activity. Entries below it are paused and stopped, with their
     * decor views hidden.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            // Every permission the manifest requests is granted, so runtime permission checks pass
            // without dialogs.
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        String battery = System.getProperty("start.battery", "");
        if (!battery.isEmpty()) {
            // The broadcast is sticky, so receivers registered later still get it. With a scale of
            // 100 the level reads as a percent. The temperature is in tenths of a degree (30.0 °C)
            // and the voltage in millivolts. A value that is not a number makes parseInt throw.
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(battery))
                    .putExtra(BatteryManager.EXTRA_SCALE, 100)
                    .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300)
                    .putExtra(BatteryManager.EXTRA_VOLTAGE, 4000));
        }
        String name = System.getProperty("start.activity", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        Activity activity = launch(intent);
        String taps = System.getProperty("start.taps", "");
        // Splitting an empty property gives a single empty element, which the isEmpty check skips.
        // For example, "btn_a, back ,swipe" becomes three steps after trimming.
        for (String tap : taps.split(",")) {
            String id = tap.trim();
            if (id.isEmpty()) {
                continue;
            }
            if (id.equals("back")) {
                System.out.println("== back");
                activity = back(activity);
                continue;
            }
            if (id.equals("swipe")) {
                System.out.println("== swipe");
                ViewPager pager = findPager(activity.getWindow().getDecorView());
                if (pager != null) {
                    // If no pager is shown, nothing moves, but follow still runs the clock and
                    // records the screen.
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
                activity = follow(activity);
                continue;
            }
            View view = findView(app.getResources().getIdentifier(id, "id", app.getPackageName()));
            // An unknown id name, or a view that is not shown, ends the whole run, and the
            // remaining steps are skipped.
            if (view == null) {
                System.out.println("== no view with id " + id + " on screen");
                break;
            }
            System.out.println("== tap " + id);
            // performClick runs the click listeners at once. follow then lets posted work and
            // timers run.
            view.performClick();
            activity = follow(activity);
        }
    }

    private Activity launch(Intent intent) throws Exception {
        // The activity class is loaded from the intent's component name. A class that is not an
        // Activity fails asSubclass with a ClassCastException.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> previous = screens.peek();
        // setup drives the new activity through create, start, resume and visible before the
        // previous one is paused, which is the order on a device.
        ActivityController<? extends Activity> current = Robolectric.buildActivity(cls, intent).setup();
        screens.push(current);
        if (previous != null) {
            // the screen below goes to the background as on a device; a finished one is destroyed
            previous.pause().stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
                // A finished screen is removed from the stack, so back cannot return to it.
                screens.remove(previous);
            } else {
                previous.get().getWindow().getDecorView().setVisibility(View.GONE);
            }
        }
        // follow can call launch again, so an activity that at once starts another one is followed
        // through the chain.
        return follow(current.get());
    }

    /** Presses back; when the screen closes, the one below it comes back. */
    private Activity back(Activity activity) throws Exception {
        activity.onBackPressed();
        // Idling the looper lets finish and any posted work take effect before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The check on size greater than 1 keeps the bottom screen. Back on it leaves it as
        // current, logged as finishing.
        if (activity.isFinishing() && screens.size() > 1) {
            screens.pop().pause().stop().destroy();
            ActivityController<? extends Activity> below = screens.peek();
            below.get().getWindow().getDecorView().setVisibility(View.VISIBLE);
            // restart followed by resume matches the return of a stopped activity to the
            // foreground.
            below.restart().resume();
            activity = below.get();
        }
        return follow(activity);
    }

    private static ViewPager findPager(View view) {
        // Finds the first shown pager in depth-first order, checking parents before their
        // children.
        if (view instanceof ViewPager && view.isShown()) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = findPager(((ViewGroup) view).getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }

    /** Runs the clock, shows the screen, and moves on to an activity that was started. */
    private Activity follow(Activity activity) throws Exception {
        // start.wait is read as milliseconds, with a default of 3000. idleFor advances the fake
        // clock and runs every task due by then, so delayed handlers and animations fire.
        shadowOf(Looper.getMainLooper()).idleFor(Long.getLong("start.wait", 3000), TimeUnit.MILLISECONDS);
        show(activity);
        // The activity's own started intents are checked first, then the application's, which
        // catches starts made through the application context. Only components in this app's
        // package are followed.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals(activity.getPackageName())) {
            return launch(next);
        }
        return activity;
    }

    private void show(Activity activity) throws Exception {
        step++;
        System.out.println("== screen " + step + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        // Screen windows come first and dialogs after them, so the printed text and the drawing
        // follow the stacking order.
        List<View> roots = roots();
        for (View root : roots) {
            if (!root.isShown()) {
                continue;
            }
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            for (String text : texts) {
                System.out.println("   " + text);
            }
        }
        View decor = activity.getWindow().getDecorView();
        // Clamped to at least 1, because Bitmap.createBitmap rejects a width or height of zero.
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill makes transparent areas appear white in the PNG.
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            if (!root.isShown()) {
                continue;
            }
            canvas.save();
            if (!isScreen(root)) {
                // a dialog window: centred over the screen, as the window manager places it
                canvas.translate((width - root.getWidth()) / 2f, (height - root.getHeight()) / 2f);
            }
            root.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, step 3 on MainActivity writes 03-MainActivity.png. A later run with the
        // same step number overwrites the file.
        File png = new File(dir, String.format("%02d-%s.png", step, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + png.getPath());
    }

    private View findView(int id) {
        List<View> roots = roots();
        // the top window first, so a dialog's button wins over the screen below it
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            // Only a shown view counts, so a hidden match in an upper window does not hide a
            // visible one below it.
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private static List<View> roots() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        List<View> roots = new ArrayList<>();
        for (String rootName : global.getViewRootNames()) {
            roots.add(global.getRootView(rootName));
        }
        // activity windows below the dialogs shown over them
        roots.sort((a, b) -> Boolean.compare(!isScreen(a), !isScreen(b)));
        return roots;
    }

    private static boolean isScreen(View root) {
        // TYPE_BASE_APPLICATION marks an activity's main window. Any other window type, such as a
        // dialog, is treated as an overlay.
        return root.getLayoutParams() instanceof WindowManager.LayoutParams
                && ((WindowManager.LayoutParams) root.getLayoutParams()).type
                == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown also checks ancestors, so a hidden subtree contributes nothing. Non-empty texts
        // are collected depth-first, parents before children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
