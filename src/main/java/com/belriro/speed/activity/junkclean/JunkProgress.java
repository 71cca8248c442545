package com.belriro.speed.activity.junkclean;

/**
 * Desc: 扫描流程进度
 */
public enum JunkProgress {

    // 开始扫描
    SCAN_START,

    // 扫描结束
    SCAN_FINISH,

    // 开始清理
    CLEAN_START,

    // 清理结束
    CLEAN_FINISH
}
