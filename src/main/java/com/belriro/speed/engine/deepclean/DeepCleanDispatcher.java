/*
 * Routes service intents and accessibility events to the current handler. Mode 1 points it at the
 * one AccessibilityForceStopTask created in the constructor. Mode 2 changes only the mode number
 * and keeps the previous handler. After onServiceUnbind clears the handlers, every dispatch call
 * is ignored.
 */
package com.belriro.speed.engine.deepclean;

import android.content.Context;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * 管理深度清理的模式调度，并将命令与无障碍事件转发给当前处理器。
 */
public class DeepCleanDispatcher {

    private int mode;

    private BoostEventHandler activeHandler;
    private AccessibilityForceStopTask accessibilityTask;

    /**
     * @param recycler     共享节点回收池
     * @param context      应用上下文
     * @param initialMode  启动时的模式
     */
    public DeepCleanDispatcher(NodeInfoRecycler recycler, Context context, int initialMode) {
        accessibilityTask = new AccessibilityForceStopTask(recycler, context);
        // Called before setMode, so the task has its force-stop helper before any event can reach
        // it.
        accessibilityTask.onServiceConnected();
        setActive(true);
        setMode(initialMode);
    }

    // ---- 模式管理 ----

    public void setMode(int newMode) {
        switch (newMode) {
            case 1:
                this.mode = 1;
                this.activeHandler = accessibilityTask;
                break;
            case 2:
                this.mode = 2;
                break;
            default:
                break;
        }
    }

    public void clearHandlers() {
        this.activeHandler = null;
        this.accessibilityTask = null;
    }

    // ---- 命令分发 ----

    public void dispatchCommand(Intent intent) {
        if (activeHandler != null) {
            activeHandler.handleIntent(intent);
        }
    }

    /**
     * 服务断开连接时清理状态。
     */
    public void onServiceUnbind(Intent intent) {
        setActive(false);
        if (activeHandler != null) {
            activeHandler.handleStopIntent(intent);
        }
        // Both references are dropped after the handler's stop hook runs, so later events and
        // commands do nothing.
        clearHandlers();
    }

    // ---- 事件分发（无障碍模式）----

    public void dispatchEvent(AccessibilityEvent event) {
        if (activeHandler != null) {
            activeHandler.handleEvent(event);
        }
    }

    private void setActive(boolean active) {
    }
}
