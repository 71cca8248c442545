/*
 * Abstract base for deep-clean event handlers. Subclasses get the NodeInfoRecycler and context and
 * must handle start and stop intents, accessibility events, and stop, failure and finish
 * callbacks. The no-argument Handler binds to the creating thread's Looper, so subclasses must be
 * built on a thread that has one.
 */
package com.belriro.speed.engine.deepclean;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.accessibility.AccessibilityEvent;

abstract public class BoostEventHandler {

    protected NodeInfoRecycler service;
    protected Context context = null;

    protected boolean onDetailsPage = false;
    protected boolean paused = false;
    protected final Handler handler = new Handler();
    protected String tag;

    public BoostEventHandler(NodeInfoRecycler service, Context context) {
        this.service = service;
        this.context = context;
    }

    abstract protected void handleIntent(Intent intent);
    abstract protected void handleStopIntent(Intent intent);
    abstract protected void handleEvent(AccessibilityEvent event);
    abstract protected void onStopCommand();
    abstract protected void onCleanFailed();
    abstract protected void onFinishClean();
}
