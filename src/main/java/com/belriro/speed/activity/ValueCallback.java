/*
 * Generic callback that hands one value of type `T` to `accept`.
 */
package com.belriro.speed.activity;

/**
 * Description: 值回调
 */

public interface ValueCallback<T> {
    void accept(T t);
}
