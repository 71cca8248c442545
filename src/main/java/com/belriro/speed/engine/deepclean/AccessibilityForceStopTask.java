/*
 * Force-stops one target app by walking the system Settings screens with accessibility events, not
 * by calling a stop API. handleIntent starts a run with a package name (command 1) or resets it
 * (commands 2 and 3). handleEvent then moves taskState forward as windows change, clicking the
 * force-stop button and then the confirm button that forceStopGun finds. After every event and
 * every timer tick, updateTaskState turns the -1 failure marker or state 5 into a result posted on
 * EventBus, and removes timers that no longer apply. onServiceConnected must run before the first
 * event, because handleStateChange uses forceStopGun without a null check.
 */
package com.belriro.speed.engine.deepclean;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.belriro.speed.engine.deepclean.forcestop.ForceStopAccessibilityGun;
import com.belriro.speed.engine.deepclean.forcestop.ForceStopGunProxy;
import com.belriro.speed.entity.msg.deepclean.AppCleanFinishedEvent;
import com.belriro.speed.util.AccessibilityUtils;
import com.belriro.speed.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 封装无障碍深度清理（强行停止应用）的状态机。
 *
 * <p>状态机由无障碍事件驱动：
 * <ol>
 *   <li>{@code startTask()} → 打开应用详情页 → TASK_STATE_START（1）</li>
 *   <li>TYPE_WINDOW_STATE_CHANGED → 点击强行停止 → TASK_STATE_FORCE_STOP（2）</li>
 *   <li>TYPE_WINDOW_STATE_CHANGED → 点击确认 → TASK_STATE_CONFIRM_OK（3）</li>
 *   <li>回到详情页 → TASK_STATE_WAIT_APP_STOP（4），轮询应用的 STOPPED 标志</li>
 *   <li>应用已停止 → TASK_STATE_FINISH（5）</li>
 * </ol>
 * </p>
 *
 * <p>超时与轮询 Runnable（{@code stopTimeoutTask}、{@code taskTimeoutTask}、
 * {@code checkStopTask}）由 {@code updateTaskState()} 统一清理。</p>
 */
@SuppressLint("NewApi")
public class AccessibilityForceStopTask extends BoostEventHandler {

    // ---- 任务状态常量 ----
    private static final int TASK_STATE_INIT = 0;
    private static final int TASK_STATE_START = 1;   // 已打开应用详情页
    private static final int TASK_STATE_FORCE_STOP = 2;   // 已点击强制停止
    private static final int TASK_STATE_CONFIRM_OK = 3;   // 已点击确认
    private static final int TASK_STATE_WAIT_APP_STOP = 4;   // 等待应用停止
    private static final int TASK_STATE_FINISH = 5;   // 任务完成

    // ---- 超时 ----
    private static final int WAIT_APP_STOP_TIME_OUT = 2000;
    /**
     * Limit of 6000 ms for a whole run, counted from startTask. taskTimeoutTask is posted again on
     * each start and removed only when the state returns to INIT.
     */
    private static final int TASK_TIME_OUT = 6000;
    /**
     * Delay before the first STOPPED-flag check only. checkStopTask reposts itself with a literal
     * 100 ms, so changing this constant alters only the first poll.
     */
    private static final int CHECK_APP_STOP_FAST = 100;

    /**
     * Holds 0 to 5 or the -1 failure marker. -1 and 5 never outlast a call to updateTaskState,
     * which resets both to INIT after reporting them.
     */
    private int taskState;               // 当前任务状态
    private ForceStopAccessibilityGun forceStopGun;
    /**
     * Text passed to findForceStopNodeByText to find the button on the details page; set from the
     * package label on each command 1.
     */
    private String targetAppLabel;

    // 超时 + 检查任务
    private final Runnable stopTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // -1 is the failure marker. updateTaskState turns it into onCleanFailed and INIT. If the
            // task already left state 4, this call only clears timers.
            if (taskState == TASK_STATE_WAIT_APP_STOP) {
                LogUtil.d("StopAccessibility", "## WAIT_APP_STOP_TIME_OUT >>>>>>>>>>> " + tag);
                taskState = -1; // 标记为需要停止
            }
            updateTaskState();
        }
    };

    /**
     * Watchdog for the whole run: any state other than INIT, FINISH or -1 after 6000 ms counts as
     * failure, e.g. a run stuck in state 2 because the confirm dialog never appeared.
     */
    private final Runnable taskTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (taskState != TASK_STATE_INIT && taskState != TASK_STATE_FINISH && taskState != -1) {
                LogUtil.d("StopAccessibility", "## TASK_TIME_OUT >>>>>>>>>>> " + tag);
                taskState = -1; // 标记为需要停止
            }
            updateTaskState();
        }
    };

    /**
     * Polls the STOPPED flag while in state 4, reposting itself every 100 ms until the flag is
     * seen or the state changes. updateTaskState then removes it together with stopTimeoutTask, so
     * about 20 polls fit before the 2000 ms timeout.
     */
    private final Runnable checkStopTask = new Runnable() {
        @Override
        public void run() {
            if (taskState == TASK_STATE_WAIT_APP_STOP) {
                // isAppStopped treats a failed lookup as stopped, so a target that can no longer
                // be found ends the run as finished.
                boolean appStopped = isAppStopped(context.getApplicationContext(), tag);
                if (appStopped) {
                    // 应用已设置 STOPPED 标志 → 任务完成
                    taskState = TASK_STATE_FINISH;
                }
                LogUtil.d("StopAccessibility", "## mScheduleCheckAppStop >>>>> " + tag + " isStop " + appStopped);
            }

            if (taskState == TASK_STATE_WAIT_APP_STOP) {
                handler.postDelayed(this, 100);
            }

            updateTaskState();
        }
    };

    public AccessibilityForceStopTask(NodeInfoRecycler recycler, Context context) {
        super(recycler, context);
    }

    // ---- 状态转移 ----

    public void onServiceConnected() {
        LogUtil.d("StopAccessibility", "onServiceConnected");
        // Needs the service from the base class. The dispatcher calls this right after
        // construction, before any event is sent here.
        forceStopGun = new ForceStopGunProxy(context, service);
    }

    @Override
    public void handleEvent(AccessibilityEvent event) {
        int eventType = event.getEventType();
        switch (eventType) {
            case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
                handleStateChange(event);
                LogUtil.i("StopAccessibility", "receive event: AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED");
                break;
            case AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED:
                handleContentChanged(event);
                break;
            case AccessibilityEvent.TYPE_VIEW_FOCUSED:
                handleWaitStop(event);
                break;
        }

        // Nodes registered with addNode while the handlers ran are released only here, after the
        // handlers are done with them. updateTaskState runs last so a -1 or 5 set by a handler is
        // reported within the same event.
        service.recycleAll(); // 释放节点
        updateTaskState();
    }

    private void onWaitStopEvent(AccessibilityEvent event) {
    }

    @Override
    public void handleIntent(Intent intent) {
        LogUtil.d("StopAccessibility", "onStartCommand");

        if (intent == null) {
            return;
        }

        // Codes match the intents built by startBoost (1) and cancelBoost (2). A missing extra
        // reads as 0 and falls to default.
        int command = intent.getIntExtra("extra_key_command", 0);

        switch (command) {
            case 1:
                tag = intent.getStringExtra("extra_app_package_name");
                // The label is read before startTask, so the first window change can already match
                // the button text.
                targetAppLabel = getAppLabel(context, tag);
                LogUtil.d("StopAccessibility", "onStartCommand: COMMAND_BOOST_APP" + " -> " + tag);
                startTask(tag);
                break;

            case 2:
                LogUtil.d("StopAccessibility", "onStartCommand: COMMAND_BOOST_CANCEL" + " -> mTaskState:" + taskState + ", " + tag);
                // Nothing happens if the task is idle. Otherwise the state is set straight to
                // INIT, which skips onCleanFailed: a cancel posts no result and only clears the
                // timers.
                if (taskState != TASK_STATE_INIT) {
                    taskState = TASK_STATE_INIT;
                    updateTaskState();
                }
                break;

            case 3:
                LogUtil.d("StopAccessibility", "onStartCommand: COMMAND_BOOST_STOP" + " -> mTaskState:" + taskState + ", " + tag);
                if (taskState != TASK_STATE_INIT) {
                    taskState = TASK_STATE_INIT;
                    updateTaskState();
                }
                // Runs even when the task was idle, so listeners get state 4 for every command 3.
                onStopCommand();
                break;

            default:
                break;
        }
    }

    @Override
    public void handleStopIntent(Intent intent) {
        LogUtil.d("StopAccessibility", "onUnbind");
    }

    // ---- 启动/停止原语 ----

    /**
     * 打开目标应用的详情页并开始任务超时计时。
     */
    private void startTask(String packageName) {
        tag = packageName;
        taskState = TASK_STATE_START;
        LogUtil.d("StopAccessibility", "TASK_STATE_START>>>>>>>>>" + tag);
        // The next TYPE_WINDOW_STATE_CHANGED is expected to be this details page; any other window
        // in state 1 fails the run.
        AccessibilityUtils.openAppDetails(context, tag);
        // Removing before posting restarts the 6000 ms countdown when a run starts while another
        // timeout is queued, so only one stays pending.
        handler.removeCallbacks(taskTimeoutTask);
        handler.postDelayed(taskTimeoutTask, TASK_TIME_OUT);
    }

    // ---- 内部状态机 ----

    /**
     * 任务状态变化后执行清理。
     *
     * <ul>
     *   <li>taskState == -1 → 任务失败或超时，需要停止</li>
     *   <li>taskState == 5 → 任务完成</li>
     * </ul>
     */
    private void updateTaskState() {
        switch (taskState) {
            case -1: // 失败或超时
                taskState = TASK_STATE_INIT;
                onCleanFailed();
                break;

            case TASK_STATE_FINISH: // 任务完成
                taskState = TASK_STATE_INIT;
                onFinishClean();
                break;
        }

        // 移除与当前状态无关的定时任务
        if (taskState != TASK_STATE_WAIT_APP_STOP) {
            // Leaving state 4 for any reason stops both the poll and its timeout. While in state 4
            // they stay queued.
            handler.removeCallbacks(stopTimeoutTask);
            handler.removeCallbacks(checkStopTask);
        }
        if (taskState == TASK_STATE_INIT) {
            // The run timeout survives all active states and is dropped only once the state is
            // back at INIT, e.g. after 5 → INIT or -1 → INIT.
            handler.removeCallbacks(taskTimeoutTask);
        }
    }

    // ---- 事件处理 ----

    /**
     * TYPE_WINDOW_STATE_CHANGED 的事件处理器。
     *
     * <p>不同状态转移：
     * <ol>
     *   <li>TASK_STATE_START + 在应用详情页 + 存在"强制停止"按钮 → 点击（→ 状态 2）</li>
     *   <li>TASK_STATE_FORCE_STOP + 确认对话框 → 点击"确定"（→ 状态 3）</li>
     *   <li>TASK_STATE_CONFIRM_OK + 回到详情页 → 开始等待应用停止（→ 状态 4）</li>
     * </ol>
     * </p>
     */
    private void handleStateChange(AccessibilityEvent event) {
        // 判断是否处于已安装应用详情页
        onDetailsPage = forceStopGun.isAppDetailsEvent(event);
        // onDetailsPage is recomputed on every window change and read again in states 3 and 4.
        LogUtil.i("StopAccessibility", "是否在详情页内:" + onDetailsPage);

        // States 1 and 2 each expect one exact window, and a window change that does not match
        // fails the run at once. States 3 and 4 just wait for the details page.
        switch (taskState) {
            case TASK_STATE_START:
                if (onDetailsPage) {
                    // 在 APP 详情页内 → 查找"强行停止"按钮
                    AccessibilityNodeInfo forceBtn = forceStopGun.findForceStopNodeByText(
                            event.getSource(), targetAppLabel);
                    if (forceBtn != null) {
                        // A disabled or non-clickable button is taken as the app already being
                        // stopped, and counts as success (state 5), not failure.
                        if (forceBtn.isEnabled() && forceBtn.isClickable()) {
                            if (forceBtn.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                                LogUtil.d("StopAccessibility", "[TASK_STATE_FORCE_STOP_CLICKED]");
                                taskState = TASK_STATE_FORCE_STOP;
                            } else {
                                LogUtil.d("StopAccessibility", "error: can't perform click action on Force Button.");
                                taskState = -1;
                            }
                        } else {
                            taskState = TASK_STATE_FINISH;
                            LogUtil.i("StopAccessibility", "force stop button is not enable");
                        }
                        // Registered so that recycleAll in handleEvent releases it after this
                        // event; the button is not used after the click.
                        service.addNode(forceBtn);
                    } else {
                        LogUtil.d("StopAccessibility", "error: can't find Force Button.");
                        taskState = -1;
                    }
                } else {
                    LogUtil.d("StopAccessibility", "error: InstalledAppDetails page not exist?");
                    taskState = -1;
                }
                break;

            case TASK_STATE_FORCE_STOP:
                // In state 2 the very next window change must be the confirm dialog; any other
                // window fails the run.
                if (forceStopGun.isForceStopWindow(event)) {
                    // 在 FORCE_STOP 弹窗内 → 查找"确定"按钮并点击
                    AccessibilityNodeInfo okBtn = forceStopGun.findConfirmNode(event.getSource());
                    if (okBtn != null) {
                        if (okBtn.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                            LogUtil.d("StopAccessibility", "[TASK_STATE_CONFIRM_FORCE_STOP_OK_CLICKED]");
                            taskState = TASK_STATE_CONFIRM_OK;
                        } else {
                            LogUtil.d("StopAccessibility", "error: can't perform click action on Force Stop Alert OK Button.");
                            taskState = -1;
                        }
                        service.addNode(okBtn);
                    } else {
                        LogUtil.d("StopAccessibility", "error: can't find Alert OK Button.");
                        taskState = -1;
                    }
                } else {
                    LogUtil.d("StopAccessibility", "error: Force Stop Alert not exist?");
                    taskState = -1;
                }
                break;

            case TASK_STATE_CONFIRM_OK:
                // The closing dialog brings back the details page. scheduleStopCheck moves on only
                // from state 3, so later details-page events cannot restart the timers.
                if (onDetailsPage) {
                    // 进入等待应用停止状态并开始轮询
                    scheduleStopCheck();
                    onWaitStopEvent(event);
                }
                break;

            case TASK_STATE_WAIT_APP_STOP:
                LogUtil.d("StopAccessibility", "[TASK_STATE_WAIT_APP_STOP]");
                if (onDetailsPage) {
                    onWaitStopEvent(event);
                }
                break;
        }
    }

    /**
     * TYPE_WINDOW_CONTENT_CHANGED 的事件处理器。
     */
    private void handleContentChanged(AccessibilityEvent event) {
        if (taskState == TASK_STATE_WAIT_APP_STOP) {
            onWaitStopEvent(event);
        }
    }

    /**
     * TYPE_VIEW_FOCUSED 的事件处理器。
     */
    private void handleWaitStop(AccessibilityEvent event) {
        if (taskState == TASK_STATE_WAIT_APP_STOP) {
            onWaitStopEvent(event);
        }
    }

    /**
     * 进入等待应用停止状态：安排 {@code WAIT_APP_STOP_TIME_OUT} 超时，
     * 并每隔 {@code CHECK_APP_STOP_FAST} 毫秒检查应用是否已停止。
     */
    private void scheduleStopCheck() {
        LogUtil.d("StopAccessibility", "[TASK_STATE_WAIT_APP_STOP]");
        if (taskState == TASK_STATE_CONFIRM_OK) {
            taskState = TASK_STATE_WAIT_APP_STOP;
            // The 2000 ms timeout and the first 100 ms check are posted together. Whichever
            // settles the state first, updateTaskState then removes the other.
            handler.postDelayed(stopTimeoutTask, WAIT_APP_STOP_TIME_OUT);
            handler.postDelayed(checkStopTask, CHECK_APP_STOP_FAST);
        }
    }

    // ---- 完成状态 ----

    /**
     * 收到停止命令时调用。
     */
    @Override
    protected void onStopCommand() {
        LogUtil.d("StopAccessibility", "notifyTaskStop: " + tag);
        notifyState(4);
    }

    /**
     * 任务失败或超时时调用。
     */
    @Override
    protected void onCleanFailed() {
        notifyState(3);
    }

    /**
     * 任务完成时调用（应用已停止或强行停止按钮不可用）。
     */
    @Override
    protected void onFinishClean() {
        notifyState(1);
    }

    /**
     * Result codes posted: 1 finished, 3 failed or timed out, 4 stop command. The package name is
     * the current tag, which is still set because updateTaskState resets only taskState.
     */
    protected void notifyState(int state) {
        AppCleanFinishedEvent info = new AppCleanFinishedEvent(state);
        info.setPackageName(tag);
        EventBus.getDefault().post(info);
    }

    // ---- 公开 API（静态工具方法）----

    /**
     * 通过启动无障碍服务开始清理流程。
     */
    public static void startBoost(Context context, String appPkg) {
        // Command 1 with the package extra is what handleIntent reads to start a run.
        Intent intent = BoostAccessibilityService.buildCommandIntent(context, 1);
        intent.putExtra("extra_app_package_name", appPkg);
        LogUtil.d("StopAccessibility", "startservice");
        context.startService(intent);
    }

    /**
     * 通过无障碍服务取消清理流程。
     */
    public static void cancelBoost(Context context) {
        context.startService(BoostAccessibilityService.buildCommandIntent(context, 2));
    }

    /**
     * 检查某个软件包当前是否已设置 STOPPED 标志；查询失败时视为已停止。
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static boolean isAppStopped(Context context, String appPkg) {
        // Starting at true makes any exception, such as NameNotFoundException for an uninstalled
        // package, report the app as stopped.
        boolean stopped = true;
        try {
            ApplicationInfo pkgInfo = context.getPackageManager().getApplicationInfo(appPkg, 0);
            // The system sets FLAG_STOPPED after a force stop. A clear bit means the app still
            // counts as running.
            if ((pkgInfo.flags & ApplicationInfo.FLAG_STOPPED) == 0) {
                stopped = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stopped;
    }

    /**
     * 根据包名加载应用标签文本。
     */
    private String getAppLabel(Context context, String appPkg) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(appPkg, PackageManager.GET_META_DATA);
            return info.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
