/*
 * Walks external storage recursively, up to ten levels deep, and turns install archives, log
 * files, temp files and thumbnail entries into JunkInfo items. scanJunk resets the per-scan log
 * and temp groups, then scanDirectory classifies each entry by path and by lowercase extension.
 * Each archive becomes its own item with a version check against the installed app. All log files
 * share one item and all temp files share another. deleteJunk removes the files of picked items
 * and moves those items to pendingItems.
 */
package com.belriro.speed.engine.optimize.scan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.belriro.speed.entity.model.optimize.JunkInfo;
import com.belriro.speed.entity.model.optimize.JunkInfoForApk;
import com.belriro.speed.util.FileUtils2;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.util.SdkUtil;

import java.io.File;
import java.util.Iterator;

public class ExternalStorageScanner  extends JunkScanner {

    /**
     * One group collects every .log file of the current scan. It is created lazily and added to
     * junkItems when the first such file appears.
     */
    private JunkInfo logJunk;
    private JunkInfo tempJunk;
    private PackageManager packageManager;

    public ExternalStorageScanner(Context context, ScanCallback listener) {
        super(context, listener);
        packageManager = appContext.getPackageManager();
    }

    @Override
    public void scanJunk() {
        if(forceRescan){
            return;
        }
        LogUtil.log("Optimize", "startScan: ExternalStorage");
        // The scanner is reused across scans; new log and temp groups go into the cleared list.
        logJunk = null;
        tempJunk = null;
        File storageRoot = new File(FileUtils2.getExternalStoragePath());
        scanDirectory(storageRoot, 1);
        listener.onProgress(4);
    }

    private void scanDirectory(File directory, int depth) {
        // The root is depth 1, so entries up to ten levels below the storage root are visited and
        // deeper ones are ignored.
        if (depth > 10) {
            return;
        }
        // listFiles returns null for plain files and unreadable folders, which ends the recursion
        // there.
        File[] files = directory.listFiles();
        if(null == files) {
            return;
        }
        for (File file : files) {
            if(forceRescan){
                return;
            }
            String filename = file.getName();
            // An entry reporting length zero is skipped entirely, so it is also never descended
            // into.
            long size = file.length();
            listener.onFileFound(filename);
            if (size <= 0) {
                continue;
            }
            // A thumbnail entry is measured as a whole and not recursed into, so the thumbnail
            // folder itself becomes a single item.
            if (file.getPath().contains("/DCIM/.thumbnails")) {
                addPhotoThumb(file);
            } else {
                // Extensions are compared in lowercase, so NAME.APK also matches.
                if (filename.toLowerCase().endsWith(".apk")) {
                    addApkJunk(file);
                } else if (filename.toLowerCase().endsWith(".log")) {
                    addLogJunk(file);
                } else if (filename.toLowerCase().endsWith(".tmp")) {
                    addTempJunk(file);
                }
                // Called for every entry that is not a thumbnail. For plain files it returns at
                // once, because listFiles gives null.
                scanDirectory(file, depth + 1);
            }
        }
    }

    // 计算安装包文件的信息
    private void addApkJunk(File apkFile) {
        LogUtil.log("Optimize", "addApkJunkToList: " + apkFile.getName() + apkFile.length());
        // 安装包完整路径
        String apkPath = apkFile.getAbsolutePath();
        // Archives that cannot be parsed return null and are not listed.
        PackageInfo info = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info == null) {
            return;
        }
        ApplicationInfo appInfo = info.applicationInfo;
        // loadIcon and loadLabel read resources through these paths, so the paths must point at
        // the archive before those calls.
        appInfo.sourceDir = apkPath;
        appInfo.publicSourceDir = apkPath;
        JunkInfoForApk junkInfoForApk = new JunkInfoForApk();
        junkInfoForApk.setJunkId(8);
        junkInfoForApk.addPath(apkPath);
        junkInfoForApk.setIcon(appInfo.loadIcon(packageManager));
        junkInfoForApk.setSize(apkFile.length());
        junkInfoForApk.setVersionCode(info.versionCode);
        junkInfoForApk.setVersionName(info.versionName);
        junkInfoForApk.setName(String.valueOf(appInfo.loadLabel(packageManager)));
        junkInfoForApk.setPkgName(appInfo.packageName);

        // Example: installed code 20 against archive code 15 gives type 1, picked. 20 against 20
        // gives type 2, picked. 20 against 25 gives type 3, not picked. A package that is not
        // installed gives type 4, not picked.
        if (SdkUtil.isInstalled(appContext, junkInfoForApk.getPkgName())) {
            int installedVersionCode = SdkUtil.getVersionCode(appContext, junkInfoForApk.getPkgName());
            if (installedVersionCode > junkInfoForApk.getVersionCode()) {
                junkInfoForApk.setApkType(1);
                junkInfoForApk.setSelected(2);
            } else if (installedVersionCode == junkInfoForApk.getVersionCode()) {
                junkInfoForApk.setApkType(2);
                junkInfoForApk.setSelected(2);
            } else {
                junkInfoForApk.setApkType(3);
                junkInfoForApk.setSelected(0);
            }
        } else {
            junkInfoForApk.setApkType(4);
            junkInfoForApk.setSelected(0);
        }
        junkItems.add(junkInfoForApk);
    }

    private void addPhotoThumb(@NonNull File dirFile) {
        LogUtil.log("Optimize", "addPhotoThumbToList: " + dirFile.getName() + dirFile.length());
        // Uses folder size rather than entry length, since a thumbnail entry may be a directory. A
        // result of zero bytes adds nothing.
        long size = FileUtils2.getFolderSize(dirFile);
        if (size <= 0) {
            return;
        }
        JunkInfo junkInfo = new JunkInfo();
        junkInfo.setJunkId(4);
        junkInfo.setSelected(2);
        junkInfo.setName("Photo Cache");
        junkInfo.addPath(dirFile.getAbsolutePath());
        junkInfo.setSize(size);
        junkItems.add(junkInfo);
    }

    // 添加LOG文件到列表
    private void addLogJunk(@NonNull File file) {
        LogUtil.log("Optimize", "addLogJunkInfoToList: " + file.getPath() + file.length());
        // The group is already in junkItems, so later files update the listed item in place. Three
        // logs of 100, 200 and 50 bytes give one item of 350 bytes with three paths.
        if (logJunk == null) {
            logJunk = new JunkInfo();
            logJunk.setJunkId(4);
            logJunk.setSelected(2);
            logJunk.setName("Log Files");
            junkItems.add(logJunk);
        }
        logJunk.addPath(file.getAbsolutePath());
        logJunk.setSize(logJunk.getSize() + file.length());
    }

    private void addTempJunk(@NonNull File file) {
        LogUtil.log("Optimize", "addToTempJunkInfo: " + file.getPath() + file.length());
        // Same lazy grouping as addLogJunk, applied to .tmp files.
        if (tempJunk == null) {
            tempJunk = new JunkInfo();
            tempJunk.setJunkId(4);
            tempJunk.setSelected(2);
            tempJunk.setName("Temp Files");
            junkItems.add(tempJunk);
        }
        tempJunk.addPath(file.getAbsolutePath());
        tempJunk.setSize(tempJunk.getSize() + file.length());
    }

    @Override
    public void deleteJunk() {
        LogUtil.log("Optimize", "delete: ExternalStorage");
        //确认删除选择的垃圾
        synchronized (junkItems) {
            // Picked items lose their files and move to pendingItems. All other items stay in
            // junkItems.
            Iterator<JunkInfo> iterator = junkItems.iterator();
            while (iterator.hasNext()) {
                JunkInfo junkItem = iterator.next();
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

}
