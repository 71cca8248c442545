/*
 * Base for the notification kinds that NotificationPoster posts. Each subclass supplies the custom
 * view, title, content, click intent, a per-kind id and a shown-report hook, and gets the
 * application context and the affiliate flag from here.
 */
package com.belriro.speed.engine.notification.type;

import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import com.belriro.speed.activity.BlueBatteryApplication;

/**
 * @des NotificationPoster支持投递的通知类型抽象类
 */

public abstract class BaseNotification {

    protected Context context;

    /**
     * 该提醒是否属于联盟任务
     */
    protected boolean isAffiliate = false;

    /**
     * init runs from here after context and isAffiliate are set, but before any subclass field
     * initializer or constructor body runs.
     */
    public BaseNotification(boolean isAffiliate) {
        if (context == null) {
            context = BlueBatteryApplication.getAppContext();
        }
        this.isAffiliate = isAffiliate;
        init();
    }

    /**
     * 初始化回调
     */
    protected abstract void init();

    /**
     * 通知栏自定义view
     */
    public abstract RemoteViews buildRemoteViews();

    /**
     * 标题
     */
    public abstract CharSequence getTitle();

    /**
     * 描述
     */
    public abstract CharSequence getContent();

    /**
     * 通知响应点击事件的意图
     */
    public abstract PendingIntent getContentIntent();

    /**
     * 用于区分通知并更新
     *
     * @return 每种通知对应的唯一id
     */
    public abstract int getNotificationId();

    /**
     * 通知展示后进行统计
     */
    public abstract void reportShown();
}
