/*
 * Base for each junk scanner run by OptimizeManager. startScan opens a LifecycleOwnerImpl session
 * and then calls the subclass's scanJunk, which is expected to fill junkItems. endSession destroys
 * that session, can be called at any time, and does nothing when no session is open. forceRescan
 * is volatile because stopScan sets it on one thread while the scan task reads it on another.
 */
package com.belriro.speed.engine.optimize.scan;

import android.content.Context;

import com.belriro.speed.lifecycle.LifecycleOwnerImpl;
import com.belriro.speed.entity.model.optimize.JunkInfo;
import com.belriro.speed.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class JunkScanner {
	protected Context appContext;
	/**
	 * Single calls on these lists are locked, but code that iterates them must hold the list's own
	 * lock, as OptimizeManager does when summing sizes.
	 */
	protected final List<JunkInfo> junkItems = Collections.synchronizedList(new ArrayList<JunkInfo>());
	protected final List<JunkInfo> pendingItems = Collections.synchronizedList(new ArrayList<JunkInfo>());
	protected volatile boolean forceRescan;

	private LifecycleOwnerImpl cleanSession;
	protected ScanCallback listener;

	public JunkScanner(Context context, ScanCallback listener) {
		this.listener = listener;
		this.appContext = context;
	}

	void startScan() {
		cleanSession = new LifecycleOwnerImpl();
		cleanSession.start();
		LogUtil.log("Optimize", "垃圾清理生命周期开始");
		scanJunk();
	}

    public List<JunkInfo> getJunkItems() {
        return junkItems;
    }

    public List<JunkInfo> getPendingItems() {
        return pendingItems;
    }

    public void setForceRescan(boolean forceRescan) {
        this.forceRescan = forceRescan;
    }

	abstract public void scanJunk();

	abstract public void deleteJunk();

	public void endSession(){
		if (cleanSession != null) {
            cleanSession.destroy();
            cleanSession = null;
			LogUtil.log("Optimize", "垃圾清理生命周期结束");
        }
	}

    public boolean isForceRescan() {
        return forceRescan;
    }

    public LifecycleOwnerImpl getSession(){
		return cleanSession;
	}

	public interface ScanCallback {
	    void onProgress(int progress);
	    void onFileFound(String info);
    }
}
