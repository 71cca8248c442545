package com.belriro.speed.activity.wxclean;

/**
 * 占位符类 M
 */
public class WxCleanPlaceholderM {
}
