/*
 * Runs a deep clean over a list of packages. The page reads the list from its intent, shows a
 * full-screen float window and asks BoostAccessibilityService to clean one package at a time. Each
 * AppCleanFinishedEvent from EventBus records the boost time and starts the next package while
 * cleanInProgress holds. When the list runs out, or an 8-second guard fires before the first
 * result, finishClean stops the service, broadcasts the count and schedules finish one second
 * later. The Home and Recent keys call prepareBackgroundMode and close the page, while the back
 * key returns to DeepCleanActivity.
 */
package com.belriro.speed.engine.deepclean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.belriro.speed.activity.BaseActivity;
import com.belriro.speed.activity.deepclean.DeepCleanActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.deepclean.model.ValueHolder;
import com.belriro.speed.entity.msg.clean.CleanFinishedEvent;
import com.belriro.speed.entity.msg.deepclean.AppCleanFinishedEvent;
import com.belriro.speed.util.AdSwitchUtil;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.util.ScanTaskController;
import com.belriro.speed.util.ShortcutEvents;
import com.belriro.speed.util.ThreadUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class AccessibilityBoostAidActivity extends BaseActivity implements ShortcutEvents {

    /**
     * Package names from the launching intent; the clean order follows list order.
     */
    private List<String> appList;
    private ScanTaskController keyWatcher;
    /**
     * Index of the next package to clean. After each step it also equals the number of packages
     * requested, which is the count the broadcast and CleanFinishedEvent report.
     */
    private int cleanIndex;
    private BoostFloatWindowController floatWindow;

    /**
     * Posted 8 seconds after the first clean request and removed when the first
     * AppCleanFinishedEvent arrives, so a service that reports nothing still ends the clean.
     */
    private Runnable safeGuardRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.debug("sh_blue", "run safe guard runnable");

            finishClean();
        }
    };

    /**
     * True while the guard runnable is pending; it is cleared by the first result or by onDestroy.
     */
    private boolean running;
    /**
     * Set by prepareBackgroundMode; the next result with status 1 or 3 clears it and schedules
     * finish.
     */
    private boolean deferredFinish;
    /**
     * True from the first clean request until finishClean; while it holds, each result starts the
     * next package.
     */
    private boolean cleanInProgress;

    @SuppressLint({"NewApi", "InflateParams"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything is posted and unregistered in onDestroy, so results arrive
        // only while the page exists.
        EventBus.getDefault().register(this);
        View contentView =
                getLayoutInflater().inflate(R.layout.boost_accessibility_aid_activity, null);

        if (AdSwitchUtil.canHideNavigation && AdSwitchUtil.hasNavigationBar()) {
            contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // 隐藏虚拟导航
        }

        setContentView(contentView);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Paired with the ValueHolder(2) that finish posts.
        EventBus.getDefault().post(new ValueHolder(1));

        Intent intent = getIntent();
        if (intent != null) {
            appList = intent.getStringArrayListExtra("com.belriro.speed.cleaner.EXTRA_RUNNING_APP_LIST");
            // With no packages, the page reports 0 cleaned and closes without showing the window
            // or starting the guard.
            if (appList == null || appList.isEmpty()) {
                LogUtil.debug("sh_blue", "application list is empty");
                sendKillFinishBroadcast(this, 0);
                finish();
            } else {
                keyWatcher = new ScanTaskController(getApplicationContext(), this);
                floatWindow = new BoostFloatWindowController(this);
                floatWindow.show(appList);

                cleanInProgress = true;
                cleanNextApp();

                // Started only after the first request is sent, so the 8 seconds cover the first
                // package.
                ThreadUtils.postDelayed(safeGuardRunnable, 8000);

                running = true;
            }
        }
    }

    private void cleanNextApp() {
        // Example: with 3 packages, the third result arrives when cleanIndex is 3, so finishClean
        // runs instead of requesting more.
        if (appList.size() <= cleanIndex) {
            finishClean();
            return;
        }

        String currentApp = null;
        String nextApp = null;
        // The package after the current one, shown as "next", or -1 when the current one is last.
        // With 3 apps and cleanIndex 2 the value is -1, so nextApp stays null.
        int index = (cleanIndex + 1) < appList.size() ? cleanIndex + 1 : -1;
        // cleanIndex + 1 is at least 1, so index > 0 just separates a real next position from -1.
        if (index > 0) {
            nextApp = appList.get(index);
        }
        currentApp = appList.get(cleanIndex);

        // Incremented before the window updates, so progress counts from 1: the first package
        // shows progress 1 of the total.
        cleanIndex += 1;

        if (floatWindow != null) {
            floatWindow.updateProgress(cleanIndex);
            floatWindow.updateCurrentApp(currentApp, nextApp);
        }

        // Sends the request; its result returns later as an AppCleanFinishedEvent handled below.
        BoostAccessibilityService.cleanApp(getApplicationContext(), currentApp);
    }

    private void finishClean() {
        floatWindow.updateDrawState(false);

        // requestKill sends command 65535, which makes the service perform a global back action.
        BoostAccessibilityService.requestKill(getApplicationContext());
        finishAfterDelay();
        // Reports how many packages were requested, for example 2 when the guard fires during the
        // second package.
        sendKillFinishBroadcast(this, cleanIndex);

        // Cleared so any later results no longer start new packages.
        cleanInProgress = false;
    }

    /**
     * Several paths schedule this: finishClean, the key callbacks and deferred results. The
     * isFinishing check stops a second finish, but each scheduled run posts its own
     * CleanFinishedEvent.
     */
    private void finishAfterDelay() {
        LogUtil.info("深度清理", "发送结束信息");
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
                // Reads cleanIndex when the runnable runs, one second later, not when it was
                // scheduled.
                postCleanFinished(cleanIndex);
            }
        }, 1000);
    }

    @Override
    public void finish() {
        super.finish();
        if (floatWindow != null) {
            floatWindow.hide();
        }
        LogUtil.info("深度清理", "清理辅助页面结束！");
        EventBus.getDefault().post(new ValueHolder(2));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (keyWatcher != null) {
            keyWatcher.release();
        }
        // Removes the guard so it cannot call finishClean after the page is destroyed.
        ThreadUtils.removeCallbacks(safeGuardRunnable);
        running = false;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void singleApplicationCleanFinished(AppCleanFinishedEvent event) {
        LogUtil.debug("sh_blue", "singleApplicationCleanFinished: " + event.getResult());

        BoostRecordHelper.recordBoostTime(event.getPackageName());
        handleCleanResult(event);
        if (cleanInProgress) {
            cleanNextApp();
        }

        if (running) {
            ThreadUtils.removeCallbacks(safeGuardRunnable);
            running = false;
        }
    }

    private void handleCleanResult(AppCleanFinishedEvent event) {
        // Events without a package name skip the deferred-finish check here, but they still
        // advance the list in the caller.
        if (TextUtils.isEmpty(event.getPackageName())) return;

        int status = event.getResult();
        // Only statuses 1 and 3 end a deferred finish; any other status leaves deferredFinish set
        // for a later result.
        if ((status == 1 || status == 3)
                && deferredFinish) {
            deferredFinish = false;
            finishAfterDelay();
        }
    }

    private void prepareBackgroundMode() {
        // The flag makes cleanAll run once until a matching result clears it.
        if (!deferredFinish) {
            deferredFinish = true;
            BoostAccessibilityService.cleanAll(this);
        }
    }

    private void postCleanFinished(int size) {
        LogUtil.info("DeepClean", "发送清理完成消息");

        CleanFinishedEvent cleanFinished = new CleanFinishedEvent();
        cleanFinished.setCleanCount(size);
        EventBus.getDefault().post(cleanFinished);
    }

    /**
     * Sent with 0 from the empty-list path and with cleanIndex from finishClean; the deep-clean
     * extra is always true.
     */
    public void sendKillFinishBroadcast(Context context, int killAppSize) {
        Intent it = new Intent();
        it.setAction("com.belriro.speed.cleaner.ACTION_KILL_PROCESS_FINISH");
        it.putExtra("kill_app_size", killAppSize);
        it.putExtra("com.belriro.speed.cleaner.EXTRA_IS_DEEP_CLEAN", true);
        context.sendBroadcast(it);
    }

    @Override
    public void onHomeKeyPressed() {
        LogUtil.debug("sh_blue", "Home key pressed");
        // Hands the work to the service and closes the page one second later.
        prepareBackgroundMode();
        finishAfterDelay();
    }

    @Override
    public void onRecentKeyPressed() {
        prepareBackgroundMode();
        finishAfterDelay();
    }

    @Override
    public void onBackKeyPressed() {
        returnToDeepClean();
    }

    private void returnToDeepClean() {
        // Ignores the back key once the page is already closing.
        if (isFinishing()) {
            return;
        }
        // After finishClean has run, the back key only closes the page.
        if (!cleanInProgress) {
            finishAfterDelay();
            return;
        }

        prepareBackgroundMode();

        // NEW_TASK is required when starting from the application context; CLEAR_TOP reuses an
        // existing DeepCleanActivity, and TASK_ON_HOME returns to the home screen when that task
        // ends.
        Intent intent = new Intent(this, DeepCleanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);

        getApplicationContext().startActivity(intent);
        finishAfterDelay();
    }

    /**
     * The system back action is ignored, so back handling reaches this page only through the
     * ShortcutEvents callbacks.
     */
    @Override
    public void onBackPressed() {
        /* Do nothing */
    }
}
