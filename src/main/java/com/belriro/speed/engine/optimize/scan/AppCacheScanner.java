/*
 * Finds per-app cache folders on external storage and groups them into one JunkInfo per package.
 * scanJunk observes the loader's map from package name to cache entries, then blocks on a
 * one-count latch until the observer stores the map and counts down, or until endSession releases
 * it. It then walks the installed package names, resolves each entry against the storage root,
 * measures folders that exist and are not empty, and merges them through addCachePath. deleteJunk
 * later deletes the paths of picked items and moves those items to pendingItems.
 */
package com.belriro.speed.engine.optimize.scan;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;

import com.belriro.speed.engine.optimize.data.CacheEntry;
import com.belriro.speed.engine.optimize.data.OptimizeDataLoader;
import com.belriro.speed.entity.model.optimize.JunkInfo;
import com.belriro.speed.util.FileUtils2;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.util.SdkUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class AppCacheScanner extends JunkScanner {

    /**
     * Set by the observer. It stays null if the latch is released without data, and scanJunk
     * treats that as a cancel.
     */
    private Map<String, List<CacheEntry>> appCaches;
    /**
     * A new latch with count one is made for each scan. Either the observer or endSession counts
     * it down, which lets the blocked scanJunk thread continue.
     */
    private CountDownLatch latch;

    public AppCacheScanner(Context context, ScanCallback listener) {
        super(context, listener);
    }

    private Observer<Map<String, List<CacheEntry>>> newScanCallback() {
        return new Observer<Map<String, List<CacheEntry>>>() {
            @Override
            public void onChanged(@Nullable Map<String, List<CacheEntry>> data) {
                // When a rescan is forced, the data is ignored and the latch is left alone. The
                // waiting scan then ends only through endSession or an interrupt.
                if (forceRescan) {
                    return;
                }
                assert data != null;
                appCaches = data;
                if(null != latch){
                    latch.countDown();
                }
            }
        };
    }

    @Override
    public void scanJunk() {
        if (forceRescan) {
            return;
        }
        // The latch is created before observe is called, so the observer's countDown reaches this
        // scan's latch.
        latch = new CountDownLatch(1);
        OptimizeDataLoader.getInstance().getData().observe(getSession(), newScanCallback());
        LogUtil.log("CleanAppCache", "startScan: AppCache");
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            listener.onProgress(2);
            LogUtil.log("CleanAppCache", "扫描被中断，直接结束");
            return;
        }
        // endSession can release the latch with no data, leaving appCaches null. This check
        // therefore covers a cancel as well as an empty loader result.
        if(forceRescan || null == appCaches || appCaches.isEmpty()) {
            listener.onProgress(2);
            LogUtil.log("CleanAppCache", "扫描取消");
            return;
        }
        List<String> pkgNames = SdkUtil.getAppPackageNames(appContext);
        String parentPath = FileUtils2.getExternalStoragePath();
        // Only installed packages that also have entries in the map are measured.
        for (String pkgName : pkgNames) {
            if(forceRescan){
                LogUtil.log("CleanAppCache", "扫描取消");
                break;
            }
            if ("com.tencent.mm".equals(pkgName)) {
                LogUtil.log("CleanAppCache", "跳过微信扫描");
                continue;
            }
            List<CacheEntry> caches = appCaches.get(pkgName);
            if(null == caches){
                continue;
            }
            for(CacheEntry entry : caches) {
                File appCacheDir = buildCacheFile(parentPath, entry.getRelativePath());
                // Progress is reported for every entry before the existence check, so missing
                // folders still reach the callback.
                listener.onFileFound(appCacheDir.getName());
                if(!appCacheDir.exists()) {
                    continue;
                }
                final long cacheSize = FileUtils2.getFolderSize(appCacheDir);
                if (cacheSize <= 0) {
                    continue;
                }
                if (LogUtil.isDebug()) {
                    LogUtil.log("CleanAppCache", String.format("加入清理列表:包名:%1s, 路径:%2s", entry.getPackageName(), appCacheDir.getPath()));
                }
                // Only folders that exist and measure above zero bytes get this far.
                addCachePath(entry.getPackageName(), appCacheDir.getPath(), cacheSize);
            }
        }
        LogUtil.log("CleanAppCache", "App缓存清理结束，有效扫描应用数目:" + junkItems.size());
        listener.onProgress(2);
    }

    @Override
    public void endSession() {
        super.endSession();
        // Releases a scan still blocked in await, for example when the session ends before the
        // loader delivers. The count check leaves an already released latch untouched.
        if(null != latch) {
            if (latch.getCount() > 0) {
                latch.countDown();
            }
        }
    }

    @Override
    public void deleteJunk() {
        LogUtil.log("Optimize", "delete: AppCache");
        //确认删除选择的垃圾
        synchronized (junkItems) {
            // The explicit iterator lets picked items be removed while the list is walked under
            // the lock. Items that are not picked stay.
            Iterator<JunkInfo> iterator = junkItems.iterator();
            while (iterator.hasNext()) {
                JunkInfo junkItem = iterator.next();
                // Items are deleted only when their selected value is 2. addCachePath creates
                // items with that value, so a new cache item is picked by default.
                if (junkItem.getSelected() == 2) {
                    //清理文件,然后移除
                    for (String path : junkItem.getPaths()) {
                        FileUtils2.deleteFile(path);
                    }
                    pendingItems.add(junkItem);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Merges by package. Folders of 300 and 700 bytes for one package end as one item of 1000
     * bytes with two paths. A package seen for the first time gets a new picked item.
     */
    private void addCachePath(String pkg, String cachePath, long cacheSize) {
        boolean isExist = false;
        synchronized (junkItems) {
            for (JunkInfo caInfo : junkItems) {
                if (pkg.equals(caInfo.getPkgName())) {
                    caInfo.addPath(cachePath);
                    caInfo.setSize(caInfo.getSize() + cacheSize);
                    isExist = true;
                }
            }
        }
        if (!isExist) {
            JunkInfo caInfo = new JunkInfo();
            caInfo.setSize(cacheSize);
            caInfo.setJunkId(2);
            caInfo.setName(SdkUtil.getAppName(appContext, pkg));
            caInfo.addPath(cachePath);
            caInfo.setSelected(2);
            caInfo.setPkgName(pkg);
            junkItems.add(caInfo);
        }
    }

    /**
     * Joins root and relative path with one slash, so root R and entry a/cache give R/a/cache.
     */
    private File buildCacheFile(String parentPath, String relativePath) {
        StringBuilder sb = new StringBuilder(parentPath);
        sb.append('/').append(relativePath);
        return new File(sb.toString());
    }
}
