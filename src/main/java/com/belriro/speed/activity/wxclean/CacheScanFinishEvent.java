package com.belriro.speed.activity.wxclean;

/**
 * 微信清理-缓存扫描结束
 */

public class CacheScanFinishEvent {
}
