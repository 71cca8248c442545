package com.belriro.speed.engine.ad.netbinding;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * A card of the network detection screen, bound to views of the activity's layout.
 */
public class DetectViewHolder {
    protected FragmentActivity activity;

    public DetectViewHolder(FragmentActivity activity) {
        this.activity = activity;
    }

    protected View findView(int id) {
        return activity.findViewById(id);
    }
}
