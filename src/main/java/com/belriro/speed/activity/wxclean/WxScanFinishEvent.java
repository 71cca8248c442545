package com.belriro.speed.activity.wxclean;

/**
 * 微信清理-扫描结束
 */

public class WxScanFinishEvent {
}
