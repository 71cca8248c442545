/*
 * Value object passed through the view model's cleanState LiveData; its fields are set only by the
 * two factories and observers switch on its type.
 */
package com.belriro.speed.engine.uninstall;

/**
 * 清理状态类，用于描述清理的两个状态：
 * 1. 开始清理({@link #ofProgress()})；
 * 2. 清理完成({@link #ofDone(long)})，附带清理的大小；
 */
public class CleanState {
    /**
     * Panels compare getType with these two constants; no other type is created here.
     */
    public static final int TYPE_CLEANING = 1;
    public static final int TYPE_DONE = 2;

    private int type;
    /**
     * Set only by ofDone; a cleaning state keeps 0.
     */
    private long cleanedSize;

    public static CleanState ofProgress() {
        CleanState state = new CleanState();
        state.type = TYPE_CLEANING;
        return state;
    }

    public static CleanState ofDone(long cleanSize) {
        CleanState state = new CleanState();
        state.type = TYPE_DONE;
        state.cleanedSize = cleanSize;
        return state;
    }

    public int getType() {
        return type;
    }

    public long getCleanedSize() {
        return cleanedSize;
    }
}
