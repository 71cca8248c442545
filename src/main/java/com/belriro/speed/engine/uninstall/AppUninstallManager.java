/*
 * Caches labels and icons of installed non-system apps so the uninstall dialog reads them from
 * this cache rather than from the package manager, and stores the server switch for that dialog.
 * Labels live in an in-memory map keyed by package name. Icons are stored as 128-pixel bitmaps in
 * files under the external cache directory. initAppIconInfo fills both for all apps on a
 * background thread, addInstallAppInfo does so for one added package, and getAppLabelCache and
 * getAppIconSavePath read them back.
 */
package com.belriro.speed.engine.uninstall;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.cs.bd.utils.FileUtils;
import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.engine.db.ServerControlPrefs;
import com.belriro.speed.entity.model.ABTestResponse;
import com.belriro.speed.util.BitmapSaver;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.util.SdkUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <br>Description: App卸载管理类
 */
@Keep
public class AppUninstallManager {
    public static final String TAG = "AppUninstallManager";
    /**
     * Resolved once at class load from the app context's external cache directory; every icon path
     * is built on it.
     */
    private static final String ICON_PATH = BlueBatteryApplication.getAppContext().getExternalCacheDir().getPath();
    /**
     * Written by the background scan and by the install broadcast, and read by the entry panel;
     * the synchronizedMap wrapper locks each single get and put. It lives only in memory, so it is
     * empty in a new process until a scan or install fills it.
     */
    private static Map<String, String> sAppNameMap = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * 检查当前是否应该展示卸载清理弹窗
     *
     * @return true展示，false 不展示
     */
    public static boolean shouldPopupCleanWindow() {
        return ServerControlPrefs.getInstance().isPopupWindowEnabled();
    }

    /**
     * 保存服务器下发的弹窗开关
     */
    public static void savePopupCleanWindowConfig(ABTestResponse.Datas.Infos854.Cfgs config) {
        // Only the exact string 1 turns the popup on; any other value, including null, turns it
        // off.
        boolean result = "1".equals(config.getSwitch());
        ServerControlPrefs.getInstance().setPopupWindowEnabled(result);
    }

    /**
     * 读取本机已安装的非系统app的名称和图标，并且缓存到本地磁盘
     */
    public static void initAppIconInfo() {
        // Runs on its own thread because it loads every app's label and icon through the package
        // manager.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long stime = System.currentTimeMillis();

                Context context = BlueBatteryApplication.getAppContext();
                PackageManager packageManager = context.getPackageManager();
                List<ApplicationInfo> applications = packageManager.getInstalledApplications(0);

                Iterator<ApplicationInfo> iterator = applications.iterator();
                // etime covers only the package query; etime2 below measures the whole scan.
                long etime = System.currentTimeMillis();
                LogUtil.log(TAG, "App信息获取耗时:" + (etime - stime));

                // System apps are dropped through the iterator so the list can be changed while
                // walking it.
                while (iterator.hasNext()) {
                    ApplicationInfo info = iterator.next();
                    if (SdkUtil.isSystemApp(info)) {
                        LogUtil.log(TAG, "移除系统app");
                        iterator.remove();
                    }
                }

                int saveCount = 0;
                // Labels are refreshed on every scan, but an icon is drawn only when its file does
                // not exist yet, so saveCount counts new icon files and a stored icon is not
                // rewritten here.
                for (ApplicationInfo appInfo : applications) {
                    String appName = appInfo.loadLabel(context.getPackageManager()).toString();
                    sAppNameMap.put(appInfo.packageName, appName);
                    String iconName = getAppIconSavePath(appInfo.packageName);
                    if (FileUtils.isFileExist(iconName)) {
                        continue;
                    }
                    Drawable icon = appInfo.loadIcon(context.getPackageManager());
                    saveAppIcon(iconName, icon);
                    saveCount++;
                }

                long etime2 = System.currentTimeMillis();
                LogUtil.log(TAG, "App信息保存总耗时:" + (etime2 - stime) +  ", 新保存数量:" + saveCount);
            }
        }).start();
    }

    /**
     * 应用安装时缓存app的名称和icon
     */
    public static void addInstallAppInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        String appName = SdkUtil.getAppName(BlueBatteryApplication.getAppContext(), packageName);
        Drawable icon = SdkUtil.getAppIcon(BlueBatteryApplication.getAppContext(), packageName);

        sAppNameMap.put(packageName, appName);

        String iconPath = getAppIconSavePath(packageName);
        if (!FileUtils.isFileExist(iconPath)) {
            saveAppIcon(iconPath, icon);
        }
    }

    /**
     * 保存app图标
     */
    private static void saveAppIcon(String path, Drawable drawable) {
        final int iconSize = 128;

        // setBounds makes the drawable fill the whole 128 by 128 ARGB bitmap whatever its
        // intrinsic size; BitmapSaver then writes it to the given path.
        drawable.setBounds(0,0,iconSize,iconSize);
        Bitmap b = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        drawable.draw(canvas);
        BitmapSaver.save(b, path);
    }

    /**
     * 获取显示的app软件名称
     */
    public static String getAppLabelCache(String packageName) {
        return sAppNameMap.get(packageName);
    }

    /**
     * 获取app图标的缓存路径
     */
    public static String getAppIconSavePath(String packageName) {
        // For package a.b the path is the cache directory plus /a.b.jpg; writers and the entry
        // panel's lookup use the same name.
        StringBuilder sb = new StringBuilder(ICON_PATH)
                .append("/")
                .append(packageName)
                .append(".jpg");
        return sb.toString();
    }
}
