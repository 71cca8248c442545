/*
 * Process-wide registry mapping integer keys to RankEntry listeners, created lazily through a
 * SingletonHolder.
 */
package com.belriro.speed.powerrank.service;

import android.util.SparseArray;

import com.belriro.speed.util.SingletonHolder;

public class ListenerRegistry {

	/**
	 * addListener uses this key, so each call replaces the entry stored by the previous one.
	 */
	private static final int RECEIVER_CURRENT_HASHCODE = -1;

	private static SingletonHolder<ListenerRegistry> instanceHolder = new SingletonHolder<ListenerRegistry>();

	public static ListenerRegistry getInstance() {
		ListenerRegistry instance = instanceHolder.get();
		return instance != null ? instance : instanceHolder.set(new ListenerRegistry());
	}

	private ListenerRegistry() {
		listeners = new SparseArray<RankEntry>();
	}

	private SparseArray<RankEntry> listeners;

	public void addListener(RankEntry entry) {
		putListener(RECEIVER_CURRENT_HASHCODE, entry);
	}

	public void putListener(int hashCode, RankEntry entry) {
		listeners.put(hashCode, entry);
	}

	/**
	 * Returns the field itself, so changes made by callers affect the registry.
	 */
	public SparseArray<RankEntry> getListeners() {
		return listeners;
	}
}
