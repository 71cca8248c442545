package com.belriro.speed.activity.wxclean;

/**
 * 发出删除子项之后的事件，刷新界面
 */

public class SubDeleteEvent {
}
