package com.belriro.speed.util;

/**
 * Holds one instance of T; get returns null until set has been given one.
 */
public class SingletonHolder<T> {
    private volatile T instance;

    public T get() {
        return instance;
    }

    /** Holds the given instance and returns it. */
    public T set(T instance) {
        this.instance = instance;
        return instance;
    }
}
