package com.belriro.speed.util;

/**
 * Holds one instance of T; get returns null until one is held.
 */
public class SingletonHolder<T> {
    private volatile T instance;

    public T get() {
        return instance;
    }
}
