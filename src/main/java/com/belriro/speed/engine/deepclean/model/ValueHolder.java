/*
 * Wrapper around one int, set in the constructor and read through getValue, with no setter.
 */
package com.belriro.speed.engine.deepclean.model;

/**
 * 包装值的持有者的对象
 */
public class ValueHolder {

    private int value;

    public ValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
