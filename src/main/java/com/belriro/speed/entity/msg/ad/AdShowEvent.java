package com.belriro.speed.entity.msg.ad;

/**
 * 广告展示事件.
 */
public class AdShowEvent {
}
