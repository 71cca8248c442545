/*
 * Read-only int holder; the no-argument constructor leaves the value at 0.
 */
package com.belriro.speed.adapter;

/**
 * Description: int辅助类
 */

public class IntHolder {
    private int value;
    public IntHolder() {
    }
    public IntHolder(int _value) {
        value = _value;
    }
    public int getValue() {
        return value;
    }
}
