/*
 * Both the constructor and report have empty bodies, so reporting does nothing.
 */
package com.belriro.speed.powerrank.service;

import android.content.Context;

public class PowerRankReporter {
	
	public PowerRankReporter(Context context){
		
	}
	
	public void report(String data){
	}
}
