/*
 * Collects per-app cache sizes on older Android versions and clears the system cache for all apps
 * at once. scanJunk does nothing on O and later, and on M and later within thirty minutes of the
 * last clean. Otherwise it calls the hidden getPackageSizeInfo for each installed app except this
 * one, strictly one at a time, and PackageSizeObserver turns each callback into an item.
 * deleteJunk calls the hidden freeStorageAndNotify only when every listed item is picked. It
 * records the clean time that scanJunk reads and moves all items to pendingItems.
 */
package com.belriro.speed.engine.optimize.scan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.TextUtils;

import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.entity.model.optimize.JunkInfo;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.util.SdkUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class SystemCacheScanner extends JunkScanner {

    private PackageSizeObserver observer;
    private PackageManager packageManager;
    /**
     * Shared by querySizeLegacy and the stats callback to hand over each result before the next
     * query starts.
     */
    private final Object cacheLock = new Object();

    public SystemCacheScanner(Context context, ScanCallback listener) {
        super(context, listener);
        packageManager = appContext.getPackageManager();
        observer = new PackageSizeObserver(context);
    }

    @Override
    public void scanJunk() {
        if(forceRescan){
            return;
        }
        LogUtil.log("Optimize", "startScan: SystemCache");
        long lastScanTime = SharedPrefsHelper.getInstance().openPrefs("sp_junk_clean").getLong("key_system_cache_last_clean_time", 0L);
        // 30 * 60 * 1000 is 1,800,000 ms. A scan within thirty minutes of the last recorded clean
        // therefore reports progress and lists nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && System.currentTimeMillis() - lastScanTime < 30 * 60 * 1000) {
            listener.onProgress(1);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            listener.onProgress(1);
            return;
        }
        if (packageManager == null) {
            return;
        }
        String selfPkgName = appContext.getPackageName();
        // The two flag constants are distinct bits, so adding them gives the same value as OR-ing
        // them.
        List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES + PackageManager.GET_ACTIVITIES);
        for (ApplicationInfo applicationInfo : installedApps) {
            if(forceRescan){
                break;
            }
            if (applicationInfo.packageName.equals(selfPkgName)) {
                continue;
            }
            // Blocks until this package's stats callback has run, so packages are queried in turn.
            observer.querySize(applicationInfo.packageName);
        }
        listener.onProgress(1);
    }

    @Override
    public void deleteJunk() {
        LogUtil.log("Optimize", "delete: SystemCache");
        boolean allSelected = true;
        if (junkItems != null) {
            //整体运行一个缓存扫描过程，所以只清理一次
            synchronized (junkItems) {
                for (JunkInfo junkItem : getJunkItems()) {
                    LogUtil.log("Optimize", "delete: " + junkItem.getPkgName() + "  " + junkItem.getSelected());
                    // allSelected stays true only if every item's selected value is 2. A single
                    // other value turns it false, and then nothing is cleared.
                    if (allSelected && junkItem.getSelected() == 2) {
                        continue;
                    }
                    allSelected = false;
                }
            }
        }
        try {
            // Cache freeing covers the whole device, so it runs once for all items rather than per
            // package.
            if(allSelected) {
                if (junkItems != null && !junkItems.isEmpty()) {
                    freeSystemCache();
                }
                pendingItems.addAll(junkItems);
                junkItems.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class PackageSizeObserver extends IPackageStatsObserver.Stub {
        private PackageManager packageManager;

        private PackageSizeObserver(Context context) {
            // Sets appContext, which addCacheJunk uses to resolve app names.
            appContext = context;
            packageManager = context.getPackageManager();
        }

        private void querySize(String packageName) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                querySizeUnsupported(packageName);
            } else {
                querySizeLegacy(packageName);
            }
        }

        // Package size query is not done on Android O and above
        private void querySizeUnsupported(String packageName) {
        }

        private void querySizeLegacy(String packageName) {
            if (!TextUtils.isEmpty(packageName) && null != packageManager) {
                synchronized (cacheLock) {
                    try {
                        // Called through reflection because getPackageSizeInfo is not in the
                        // public API.
                        Method getPackageSizeInfo = packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                        getPackageSizeInfo.invoke(packageManager, packageName, this);
                        // The call is made while holding cacheLock. The callback cannot enter its
                        // synchronized block until wait releases the lock, so its notify cannot
                        // fire before this wait begins.
                        cacheLock.wait();
                    } catch (Exception e) {
                        // On failure nothing is added, though the app name is still reported.
                        addCacheJunk(false, packageName, 0L);
                        cacheLock.notify();
                    }
                }
            }
        }

        @Override
        public void onGetStatsCompleted(final PackageStats pStats, boolean succeeded) throws RemoteException {
            synchronized (cacheLock) {
                // Storing the result and notifying under cacheLock wakes the thread blocked in
                // querySizeLegacy.
                addCacheJunk(succeeded, pStats.packageName, pStats.cacheSize);
                cacheLock.notify();
            }
        }
    }

    private void addCacheJunk(boolean succeeded, String packageName, long cacheSize) {
        String appName = SdkUtil.getAppName(appContext, packageName);
        listener.onFileFound(appName);
        if (succeeded) {
            // 3 * 4 * 1024 is 12,288 bytes. A cache of 10,000 bytes is ignored, while one of
            // 20,000 bytes becomes a picked item.
            if (cacheSize > 3 * 4 * 1024) {
                LogUtil.log("Optimize", "获取缓存:" + appName + ":" + cacheSize);
                JunkInfo ci = new JunkInfo();
                ci.setName(appName);
                ci.setPkgName(packageName);
                ci.setSize(cacheSize);
                ci.setJunkId(1);
                ci.setSelected(2);
                junkItems.add(ci);
            }
        }
    }

    private void freeSystemCache() throws Exception {
        if (packageManager == null) {
            return;
        }
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance().openPrefs("sp_junk_clean");
        // The time is stored before the reflective call, so the thirty-minute window in scanJunk
        // starts even if freeing later throws.
        prefs.putLong("key_system_cache_last_clean_time", System.currentTimeMillis());
        prefs.applyChanges();
        Method freeStorageAndNotify = packageManager.getClass().getMethod("freeStorageAndNotify", new Class[]{Long.TYPE, IPackageDataObserver.class});
        Object[] args = new Object[2];
        // Asks to free the full data partition size minus one byte.
        args[0] = getDataPartitionSize() - 1;
        args[1] = new IPackageDataObserver.Stub() {
            @Override
            public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
                LogUtil.log("Optimize", "onRemoveCompleted: " + "system_cache_delete_success");
            }
        };
        freeStorageAndNotify.invoke(packageManager, args);
    }

    private long getDataPartitionSize() {
        File path = Environment.getDataDirectory();
        if(path == null){
            return 0;
        }else{
            String dataPath = path.getPath();
            StatFs dataStatFs = new StatFs(dataPath);
            // Casting the block count to long keeps the product from overflowing int. For example,
            // 4096-byte blocks times 2,000,000 blocks is 8,192,000,000, which is above the int
            // limit.
            return dataStatFs.getBlockSize() * (long) dataStatFs.getBlockCount();
        }
    }
}
