package com.belriro.speed.activity.wxclean;

/**
 * 占位符类 P
 */
public class WxCleanPlaceholderP {
}
