/*
 * Manually driven `LifecycleOwner`: `start` moves it to RESUMED and `destroy` moves it to
 * DESTROYED. After destroy, `start` does nothing.
 */
package com.belriro.speed.lifecycle;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;

public class LifecycleOwnerImpl implements LifecycleOwner {
    private LifecycleRegistry lifecycleRegistry;

    public LifecycleOwnerImpl() {
        lifecycleRegistry = new LifecycleRegistry(this);
    }

    /**
     * Synchronized with `destroy` so their event sequences never interleave.
     */
    public synchronized  void start() {
        if(lifecycleRegistry.getCurrentState() == Lifecycle.State.DESTROYED){
            return;
        }

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    public synchronized void destroy() {
        // Stepping to CREATED first sends observers pause and stop when coming from RESUMED, or
        // create when coming from INITIALIZED, before ON_DESTROY.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
