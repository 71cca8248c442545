/*
 * Builds one item per running package, holding the memory its processes use. scanJunk fetches the
 * running processes, drops whitelisted ones and this app, reads each process's PSS through
 * ActivityManager and hands the bytes to addMemoryJunk. deleteJunk stops the picked packages and
 * then broadcasts how many items are pending.
 */
package com.belriro.speed.engine.optimize.scan;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.belriro.speed.entity.model.optimize.JunkInfo;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.util.SdkUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Measures memory of running processes and groups it per package; deletion stops the picked apps
 * and moves their items to pendingItems.
 */
public class MemoryJunkScanner extends JunkScanner {

    private ActivityManager activityManager;

    public MemoryJunkScanner(Context context, ScanCallback listener) {
        super(context, listener);
        activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public void scanJunk() {
        if(forceRescan){
            return;
        }
        LogUtil.log("Optimize", "startScan: MemeoryJunk");
        List<AndroidAppProcess> runningAppProcesses = AndroidProcesses.getRunningAppProcesses();
        // Whitelisted packages are removed up front, so they are neither reported nor measured.
        removeIgnoredProcesses(runningAppProcesses);
        for (AndroidAppProcess process: runningAppProcesses) {
            if(forceRescan){
                break;
            }
            if (process.getPackageName().equals(appContext.getPackageName())) {
                continue;
            }
            // Drops any colon suffix, so pkg:remote and pkg are counted under the same package.
            String processName = process.getPackageName().split(":")[0];
            listener.onFileFound(processName);
            String appName = SdkUtil.getAppName(appContext, processName);
            listener.onFileFound(processName);
            // Packages without an app name are not listed.
            if (appName == null || appName.equals("")) {
                continue;
            }
            int pids[] = new int[1];
            pids[0] = process.pid;
            // getTotalPss is in kilobytes. Multiplying by 1024L converts it to bytes in long
            // arithmetic, so 5120 KB becomes 5,242,880 bytes.
            long usedSize = activityManager.getProcessMemoryInfo(pids)[0].getTotalPss() * 1024L;
            addMemoryJunk(processName, usedSize);
        }
        listener.onProgress(3);
    }

    @Override
    public void deleteJunk() {
        LogUtil.log("Optimize", "delete: MemoryJunk");
        //确认删除选择的垃圾
        synchronized (junkItems) {
            Iterator<JunkInfo> iterator = junkItems.iterator();
            while (iterator.hasNext()) {
                JunkInfo junkItem = iterator.next();
                if (junkItem.getSelected() == 2) {
                    // Stopping works by package name, so it covers every background process of
                    // that package.
                    activityManager.killBackgroundProcesses(junkItem.getPkgName());
                    pendingItems.add(junkItem);
                    iterator.remove();
                }
            }
        }
        // EngineManager recomputes the time left and the minutes gained from the apps stopped
        Intent intent = new Intent("com.belriro.speed.cleaner.ACTION_KILL_PROCESS_FINISH");
        // The extra carries the size of pendingItems after this call's moves.
        intent.putExtra("kill_app_size", pendingItems.size());
        appContext.sendBroadcast(intent);
    }

    /**
     * Sums memory into an existing item for the package, so processes of 30 MB and 10 MB give one
     * 40 MB item. A new package gets a new item picked with value 2.
     */
    private void addMemoryJunk(String pkg, long memorySize) {
        boolean isExist = false;
        synchronized (junkItems) {
            for (JunkInfo memoryJunkInfo : junkItems) {
                if (pkg.equals(memoryJunkInfo.getPkgName())) {
                    memoryJunkInfo.setSize(memoryJunkInfo.getSize()+memorySize);
                    isExist = true;
                }
            }
        }
        if (!isExist) {
            JunkInfo caInfo = new JunkInfo();
            caInfo.setSize(memorySize);
            caInfo.setJunkId(3);
            caInfo.setName(SdkUtil.getAppName(appContext, pkg));
            caInfo.setSelected(2);
            caInfo.setPkgName(pkg);
            junkItems.add(caInfo);
        }
    }

    /**
     * Removes through the iterator so the list can be edited while it is walked.
     */
    private void removeIgnoredProcesses(List<AndroidAppProcess> processes) {
        Iterator<AndroidAppProcess> iterator = processes.iterator();
        while (iterator.hasNext()) {
            AndroidAppProcess process = iterator.next();
            if (SdkUtil.isWhitelisted(appContext, process.getPackageName())) {
                iterator.remove();
            }
        }
    }

}
