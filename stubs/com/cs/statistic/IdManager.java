// Stand-in for the statistics SDK's id manager: the GO id is a random id made once and kept.
package com.cs.statistic;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class IdManager {
    public static synchronized String doGetGOId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cs_statistic_id", Context.MODE_PRIVATE);
        String id = sp.getString("go_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("go_id", id).apply();
        }
        return id;
    }
}
