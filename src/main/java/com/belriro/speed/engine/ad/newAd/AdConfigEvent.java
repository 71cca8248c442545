package com.belriro.speed.engine.ad.newAd;

/**
 * 表示广告配置信息已经可用
 */
public class AdConfigEvent {

}
