/*
 * Builds an OptimizeDbHelper for version 1 of residue.db as soon as it is constructed, using the
 * application context, and keeps it in a private field.
 */
package com.belriro.speed.engine.optimize.db;

import android.content.Context;
import android.os.Environment;

public class DbHelperHolder {

	private Context appContext;
	private static final String dataDirectory = Environment.getDataDirectory().getAbsolutePath() +
			"/data/com.belriro.speed.cleaner/databases/";
	private OptimizeDbHelper helper;

	public DbHelperHolder(Context context) {
		appContext = context.getApplicationContext();
		initHelper();
	}

	private void initHelper() {
		helper = new OptimizeDbHelper(appContext, "residue.db", null, 1);
	}
}
