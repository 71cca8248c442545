package com.belriro.speed.activity;

/**
 * <p>标记接口</p>
 */

public interface MarkerInterface {
}
