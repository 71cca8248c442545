package com.belriro.speed.arch;

import android.arch.lifecycle.l;

public class IntLiveData extends l<Integer> {
    /**
     * Writes only while hasValue() is false, so a held value is kept.
     */
    public void setValueIfEmpty(int value) {
        if (!hasValue()) {
            b(value);
        }
    }

    public void postValueIfEmpty(int value) {
        if (!hasValue()) {
            a(value);
        }
    }

    public boolean hasValue() {
        return a() != null;
    }
}
