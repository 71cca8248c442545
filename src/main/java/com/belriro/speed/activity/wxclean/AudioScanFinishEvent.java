package com.belriro.speed.activity.wxclean;

/**
 * 微信清理-音频扫描结束
 */

public class AudioScanFinishEvent {
}
