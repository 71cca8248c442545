/*
 * An AndroidViewModel that is also its own LifecycleOwner. Its lifecycle sits at RESUMED from
 * construction until onCleared, so LiveData observed with this owner stays active for the
 * ViewModel's whole life.
 */
package com.belriro.speed.arch;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;

public class LifecycleViewModel extends AndroidViewModel implements LifecycleOwner {

    // init a LifecycleRegistry
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    public LifecycleViewModel(Application application) {
        super(application);
        // move the lifecycle up to RESUMED
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        // Order matters: each event moves the registry one state up from the previous one.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // move the lifecycle down to DESTROYED
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
