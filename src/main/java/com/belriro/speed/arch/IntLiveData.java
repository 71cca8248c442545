/*
 * MutableLiveData of Integer whose IfEmpty setters store a value only while getValue is still
 * null.
 */
package com.belriro.speed.arch;

import android.arch.lifecycle.MutableLiveData;

public class IntLiveData extends MutableLiveData<Integer> {
    public void setValueIfEmpty(int value) {
        if (!hasValue()) {
            setValue(value);
        }
    }

    public void postValueIfEmpty(int value) {
        if (!hasValue()) {
            postValue(value);
        }
    }

    public boolean hasValue() {
        return getValue() != null;
    }
}
