package com.belriro.speed.activity.wxclean;

/**
 * WeChat clean: junk file scan finished
 */
public class MainScanFinishEvent {
}
