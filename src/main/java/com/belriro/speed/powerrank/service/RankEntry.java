/*
 * Abstract base for ListenerRegistry entries, carrying an integer rank set through setRank.
 */
package com.belriro.speed.powerrank.service;

public abstract class RankEntry {
	private int rank;
	
	public void setRank(int rank) {
		this.rank = rank;
	}
}
