/*
 * Supplies OptimizeDataLoader with the database file path, whether to overwrite it from the raw
 * resource, the helper that opens it, and the query that builds the map.
 */
package com.belriro.speed.engine.optimize.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;
import java.util.Map;

public interface OptimizeDbSource {
    String getFilePath();

    boolean shouldCopyAsset();

    int getRawResId();

    SQLiteOpenHelper openHelper(Context context);

    Map<String, List<CacheEntry>> queryJunkMap(SQLiteDatabase database);
}
