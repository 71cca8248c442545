/*
 * Abstract holder of a static context; `init` keeps the first non-null context, and later calls
 * leave it unchanged.
 */
package com.belriro.speed.adapter;

import android.content.Context;

/**
 * <p>Context辅助类</p>
 */

public abstract class ContextHolder {
    protected static Context appContext;

    public ContextHolder() {
    }

    /**
     * 只保存首次传入的Context
     */
    public static void init(Context context) {
        if (appContext == null) {
            appContext = context;
        }
    }

    /**
     * 子类实现入口
     */
    public void onCreate() {

    }
}
