package com.belriro.speed.activity.wxclean;

/**
 * 占位符类 O
 */
public class WxCleanPlaceholderO {
}
