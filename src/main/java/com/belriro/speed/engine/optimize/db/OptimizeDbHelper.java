/*
 * Opens a SQLite database but creates no tables, so the tables must already exist in the file.
 * When the stored version is lower than the requested one, it logs both versions. It also sets
 * flag_update_residue_database in the junk_clean_sharedpreference store, so other code can see
 * that the residue data changed.
 */
package com.belriro.speed.engine.optimize.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.util.LogUtil;

public class OptimizeDbHelper extends SQLiteOpenHelper {

	private Context appContext;

	public OptimizeDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		appContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		LogUtil.log("Optimize", "onUpgrade: oldVersion: " + oldVersion + " newVersion: " + newVersion);
		// SQLiteOpenHelper only calls onUpgrade when the stored version is below the requested
		// one, so this check holds whenever it runs; for example, going from 1 to 2 sets the flag.
		if (oldVersion < newVersion) {
			markResidueDatabaseUpdated();
		}
	}

	private void markResidueDatabaseUpdated() {
		SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance().openPrefs("junk_clean_sharedpreference");
		sharedPrefsHelper.putBoolean("flag_update_residue_database", true);
		sharedPrefsHelper.applyChanges();
	}
}
