package com.belriro.speed.engine.optimize.db;

import android.arch.lifecycle.MutableLiveData;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.Base64;

import com.belriro.speed.engine.optimize.data.CacheEntry;
import com.belriro.speed.engine.optimize.data.OptimizeDataLoader;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test rows for the shipped residue.db, written as the code reads them: names in Base64, paths
 * AES-encrypted with the code's default key, then Base64.
 */
public class ResidueRows {

    /**
     * Lets the loader copy and read residue.db afresh in one load, waits until that load is over,
     * adds one row per folder (a path relative to external storage) to the copy, and hands what
     * ResidueDbSource reads from it to the loader's data, which the scan and the leftover clean
     * observe. With the data set and no load running, no later load replaces the rows.
     */
    public static void load(String appName, String pkgName, String... folders) throws Exception {
        OptimizeDataLoader loader = OptimizeDataLoader.getInstance();
        // loadData holds the loader's lock: an earlier load ends first and its result is delivered.
        synchronized (loader) {
        }
        shadowOf(Looper.getMainLooper()).idle();
        // getData starts a load only when there is no result; else the result is dropped for one.
        MutableLiveData<Map<String, List<CacheEntry>>> data = loader.getData();
        if (data.getValue() != null) {
            data.setValue(null);
            loader.getData();
        }
        long end = System.currentTimeMillis() + 10000;
        while (data.getValue() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("residue.db was not loaded", data.getValue());
        synchronized (loader) {
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("residue.db").getPath(), null, 0);
        for (String folder : folders) {
            ContentValues row = new ContentValues();
            row.put("app_name", base64(appName.getBytes()));
            row.put("pkg_name", base64(pkgName.getBytes()));
            row.put("junk_name", base64("cache".getBytes()));
            row.put("file_path", encrypt(folder));
            row.put("root_path", encrypt(folder.split("/")[0]));
            db.insert("junk_path_list", null, row);
        }
        data.setValue(new ResidueDbSource().queryJunkMap(db));
        db.close();
    }

    private static String base64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("KEY_PART_01KEY_PART_02KEY_PART_3".getBytes("utf-8"), "AES"));
        return base64(cipher.doFinal(text.getBytes("utf-8")));
    }
}
