/*
 * Runtime-retained annotation that carries an ad slot's supported source list and virtual id, read
 * by AdRequestCodeRegistry through reflection.
 */
package com.belriro.speed.widget.newAd;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@Keep
public @interface BindInfo
{
	/**
	 * @return 当前广告位支持的广告源渠道列表
	 */
	int[] supportAd();

	/**
	 * @return 虚拟ID
	 */
	int virtualId() default 0;
}
