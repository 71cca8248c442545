// Stand-in for the info-flow SDK (CoconutSdk): not rebuilt; it keeps its params and listener and
// opens no news screen.
package com.coconut.tree;

import android.app.Activity;
import android.content.Context;

public class CoconutSdk {
    private static CoconutSdk instance;
    private Params params;
    private AvoidListener avoidListener;

    public static synchronized CoconutSdk getInstance(Context context) {
        if (instance == null) {
            instance = new CoconutSdk();
        }
        return instance;
    }

    public void init(Params params) {
        this.params = params;
    }

    public void setAvoidListener(AvoidListener listener) {
        avoidListener = listener;
    }

    public void openFromAIO() {
    }

    public void openAIONews(String news) {
    }

    /** Names the activity over which the info flow must not show. */
    public interface AvoidListener {
        String getAvoidActivityFullName(Activity activity);
    }
}
