/*
 * Describes residue.db for code using the OptimizeDbSource contract: where the file lives, how to
 * open it, which raw resource holds it and that it should be copied in. queryJunkMap reads every
 * row of junk_path_list. It Base64-decodes the three name columns, decrypts the two path columns
 * with DecryptUtil's default key, and groups the resulting CacheEntry objects by package name.
 */
package com.belriro.speed.engine.optimize.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.optimize.data.CacheEntry;
import com.belriro.speed.engine.optimize.data.OptimizeDbSource;
import com.belriro.speed.activity.wxclean.DecryptUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResidueDbSource implements OptimizeDbSource {

	private static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * The app's own databases folder, so it names the same residue.db that openHelper opens.
	 */
	@Override
	public String getFilePath() {
		return BlueBatteryApplication.getAppContext().getDatabasePath("residue.db").getPath();
	}

	@Override
	public SQLiteOpenHelper openHelper(Context context) {
		// Each call returns a new helper with the same name and version that DbHelperHolder uses.
		return new OptimizeDbHelper(context, "residue.db", null, 1);
	}

	@Override
	public Map<String, List<CacheEntry>> queryJunkMap(SQLiteDatabase sqLiteDatabase) {
		Map<String, List<CacheEntry>> junkMap = new HashMap<>();

		Cursor cursor = null;
		try {
			// A null selection with an empty argument array and no ordering returns every row, in
			// the order the database yields them.
			cursor = sqLiteDatabase.query(
					"junk_path_list",
					null,
					null,
					new String[0],
					null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				// A missing column makes getColumnIndex return -1 and getString throw, which the
				// catch below turns into a partial result.
				String appName = DecryptUtil.decodeBase64(cursor.getString(cursor.getColumnIndex("app_name")));
				String pkgName = DecryptUtil.decodeBase64(cursor.getString(cursor.getColumnIndex("pkg_name")));
				String junkName = DecryptUtil.decodeBase64(cursor.getString(cursor.getColumnIndex("junk_name")));
				String filePath = DecryptUtil.decryptWithDefaultKey(cursor.getString(cursor.getColumnIndex("file_path")));
				String rootPath = DecryptUtil.decryptWithDefaultKey(cursor.getString(cursor.getColumnIndex("root_path")));

				// Rows sharing a pkg_name join one list in cursor order; rows for package A with
				// junk X then Y give A -> [X, Y].
				List<CacheEntry> list = junkMap.get(pkgName);
				if (list == null) {
					list = new ArrayList<>();
					junkMap.put(pkgName, list);
				}
				CacheEntry entry = new CacheEntry(appName, pkgName, junkName, filePath, rootPath);
				list.add(entry);
			}
		} catch (Exception e) {
			// Any failure stops the loop but keeps the rows already grouped, so callers get a
			// partial or empty map, never null.
			e.printStackTrace();
		} finally {
			// The cursor is closed on both the normal and the failure path.
			if (cursor != null)
				cursor.close();
		}
		return junkMap;
	}

	@Override
	public boolean shouldCopyAsset() {
		return true;
	}

	@Override
	public int getRawResId() {
		return R.raw.residue;
	}
}
