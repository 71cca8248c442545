/*
 * Reacts to package add and remove broadcasts for other apps. A real uninstall opens the clean
 * dialog when the server switch allows it, and an install caches the new app's name and icon.
 */
package com.belriro.speed.engine.uninstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belriro.speed.util.LogUtil;

/**
 * <br>Description: 安装卸载响应广播
 */
public class PackageChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The data string has the form package:name; removing the prefix leaves the bare package
        // name.
        String packageName = intent.getDataString();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        packageName = packageName.replace("package:", "");
        // 自身包名不处理
        if (TextUtils.equals(packageName, context.getPackageName())) {
            return;
        }
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            // EXTRA_REPLACING marks the removal half of an app update, which gets no popup;
            // ACTION_PACKAGE_ADDED is handled even on updates.
            if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                onPackageRemoved(packageName);
            }
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            onPackageAdded(packageName);
        }
    }

    private void onPackageRemoved(String packageName) {
        LogUtil.log(AppUninstallManager.TAG, "接收到卸载广播:" + packageName);
        boolean popup = AppUninstallManager.shouldPopupCleanWindow();
        if (popup) {
            LogUtil.log(AppUninstallManager.TAG, "配置开启，弹出窗口");
            AppUninstallCleanActivity.start(packageName);
        } else {
            LogUtil.log(AppUninstallManager.TAG, "配置关闭，不弹窗口");
        }
    }

    private void onPackageAdded(String packageName) {
        LogUtil.log(AppUninstallManager.TAG, "接收到安装广播:" + packageName );
        AppUninstallManager.addInstallAppInfo(packageName);
    }
}
