/*
 * Lets each home page supply the light and dark ends of MainActivity's background gradient.
 */
package com.belriro.speed.activity.main;

import com.belriro.speed.activity.MarkerInterface;
import com.belriro.speed.activity.ValueCallback;

/**
 * Fragment的背景颜色获取接口
 */
public interface PageColorProvider<T> extends ValueCallback<MarkerInterface> {

    int getLightColor();

    int getDarkColor();

}
