/*
 * Base for force-stop strategies, holding the Context and NodeInfoRecycler that subclasses share;
 * isAvailable defaults to false, so a subclass must override it before it is used.
 */
package com.belriro.speed.engine.deepclean.forcestop;

import android.content.Context;

import com.belriro.speed.engine.deepclean.NodeInfoRecycler;

public abstract class AbstractForceStopGun implements ForceStopAccessibilityGun{

    protected final Context context;
    protected final NodeInfoRecycler provider;

    public AbstractForceStopGun(Context context, NodeInfoRecycler provider) {
        this.context = context;
        this.provider = provider;
    }

    public boolean isAvailable() {
        return false;
    }
}
