/*
 * Loads a residue lookup map from an SQLite file and publishes it through LiveData. getData starts
 * a background load only while no load is running and no value exists yet. loadData copies the
 * bundled raw database into place when needed, opens it through the OptimizeDbSource, queries the
 * map and posts it. Once any map has been posted, even an empty one, later getData calls just
 * return the same LiveData.
 */
package com.belriro.speed.engine.optimize.data;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cs.bd.utils.FileUtils;
import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.engine.optimize.db.ResidueDbSource;
import com.belriro.speed.util.FileUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class OptimizeDataLoader {
    private static OptimizeDataLoader instance = new OptimizeDataLoader();

    private AtomicBoolean loading = new AtomicBoolean();
    private OptimizeDbSource dbSource = new ResidueDbSource();
    private MutableLiveData<Map<String, List<CacheEntry>>> cache = new MutableLiveData<>();

    public static OptimizeDataLoader getInstance(){
        return instance;
    }

    private void startLoad(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }).start();
    }

    /**
     * synchronized, so two threads started by quick successive getData calls run one after the
     * other; the loading flag is only set once a thread is inside.
     */
    private synchronized void loadData() {
        loading.set(true);
        String filePath = dbSource.getFilePath();
        // Copies when the file is missing, or when it exists and the source asks for a fresh copy.
        if (FileUtils.isFileExist(filePath) ? dbSource.shouldCopyAsset() : true) {
            copyRawToFile(filePath);
        }
        Context context = BlueBatteryApplication.getAppContext();
        SQLiteDatabase database = null;
        Map<String, List<CacheEntry>> map = null;
        try {
            database = dbSource.openHelper(context).getWritableDatabase();
            if (database != null && database.isOpen()) {
                map = dbSource.queryJunkMap(database);
            }
            if(map == null){
                map = new HashMap<>();
            }
            // postValue is used because this runs off the main thread. A null query result becomes
            // an empty map, so observers always receive a non-null value.
            cache.postValue(map);
        } catch (Exception e) {
            e.printStackTrace();
            // An empty map is posted on failure too, which also keeps getData from retrying.
            cache.postValue(new HashMap<String, List<CacheEntry>>());
        } finally {
            if (database != null) {
                database.close();
            }
            loading.set(false);
        }
    }

    private void copyRawToFile(String filePath){
        FileUtils2.ensureFile(filePath);
        FileUtils.saveInputStreamToSDFile(BlueBatteryApplication.getAppContext().getResources().openRawResource(dbSource.getRawResId()), filePath);
    }

    public MutableLiveData<Map<String, List<CacheEntry>>> getData(){
        if(!loading.get() && cache.getValue() == null){
            startLoad();
        }
        return cache;
    }

}
