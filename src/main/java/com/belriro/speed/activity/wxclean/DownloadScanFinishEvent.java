package com.belriro.speed.activity.wxclean;

/**
 * WeChat clean: download scan finished
 */
public class DownloadScanFinishEvent {
}
