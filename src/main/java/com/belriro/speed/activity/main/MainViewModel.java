/*
 * Reports to MainActivity whether junk cleaning is running for the first time, using a boolean
 * kept in a private SharedPreferences file.
 */
package com.belriro.speed.activity.main;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class MainViewModel extends AndroidViewModel {

    public MainViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 返回true表示是第一次进行垃圾清理
     */
    public boolean isFirstJunkClean() {
        // The first call writes true with commit, which saves synchronously. Every later call,
        // even after a restart, therefore returns false.
        SharedPreferences sp = getApplication().getSharedPreferences("key_has_junk_clean", Context.MODE_PRIVATE);
        boolean hasJunkClean = sp.getBoolean("key_has_junk_clean", false);
        if (!hasJunkClean) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("key_has_junk_clean", true);
            editor.commit();
            return true;
        }
        return false;
    }
}
