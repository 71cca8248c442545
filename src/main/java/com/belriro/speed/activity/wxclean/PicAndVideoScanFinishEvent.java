package com.belriro.speed.activity.wxclean;

/**
 * WeChat clean: picture and video scan finished
 */
public class PicAndVideoScanFinishEvent {
}
