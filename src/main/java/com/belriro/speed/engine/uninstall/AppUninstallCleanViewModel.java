/*
 * Runs the uninstall clean and races an ad against a timeout, publishing both through LiveData.
 * startClean marks the state as cleaning and waits for OptimizeDataLoader's map from package name
 * to cache entries. It then deletes the entries listed for the package under external storage and
 * publishes a done state with the freed byte count. Meanwhile an ad state is set, then replaced
 * either by an EventBus ad event carrying a module bean or, after eight seconds, by the empty
 * state. finishEvent is only stored here; the panels set and observe it.
 */
package com.belriro.speed.engine.uninstall;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Handler;

import com.belriro.speed.engine.ad.AdTester;
import com.belriro.speed.engine.optimize.data.CacheEntry;
import com.belriro.speed.engine.optimize.data.OptimizeDataLoader;
import com.belriro.speed.util.FileUtils2;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.util.SdkUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppUninstallCleanViewModel extends AndroidViewModel {
    // 广告超时处理
    private Handler handler = new Handler();
    /**
     * Cancelled by onReceiveAdModuleBean. If it runs first, it publishes the empty ad state and
     * unregisters from EventBus, so a later ad event no longer reaches this view model.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // 超时未获取到广告，置为空广告状态
            adState.setValue(AdCleanState.empty());
            EventBus.getDefault().unregister(AppUninstallCleanViewModel.this);
        }
    };

    // 广告数据
    private MutableLiveData<AdCleanState> adState = new MutableLiveData<>();
    // 清理状态
    private MutableLiveData<CleanState> cleanState = new MutableLiveData<>();
    // 流程结束信号
    private MutableLiveData<Integer> finishEvent = new MutableLiveData<>();

    public AppUninstallCleanViewModel(Application application) {
        super(application);
        // Registered from construction, so ad events posted any time after the view model exists
        // reach onReceiveAdModuleBean; unregistered in onCleared or by the timeout.
        EventBus.getDefault().register(this);
    }

    public void startClean(final String packageName, LifecycleOwner owner) {
        // A repeat tap in quick succession, as judged by SdkUtil, returns before any state change
        // or observer is added.
        if (SdkUtil.isFastDoubleClick()) {
            return;
        }

        cleanState.setValue(CleanState.ofProgress());

        LiveData<Map<String, List<CacheEntry>>> fullInfoData = OptimizeDataLoader.getInstance().getData();
        // LiveData hands the latest map to this observer once the owner is active and again on
        // each later change, so the deletion pass below can run more than once.
        fullInfoData.observe(owner, new Observer<Map<String, List<CacheEntry>>>() {
            @Override
            public void onChanged(Map<String, List<CacheEntry>> map) {
                // A missing or empty map, or no entries for this package, still ends the flow with
                // a done state via postCleanResult.
                if (map == null || map.isEmpty()) {
                    postCleanResult(0);
                    return;
                }

                List<CacheEntry> cacheEntries = map.get(packageName);
                if (cacheEntries == null || cacheEntries.isEmpty()) {
                    LogUtil.log("UninstallClean", "卸载的app不在数据库名单内，返回");
                    postCleanResult(0);
                    return;
                }

                long cleanSize = 0;
                String sdRoot = FileUtils2.getExternalStoragePath();
                // Only files that exist, report a positive size and are deleted successfully add
                // to cleanSize; the others are skipped.
                for (CacheEntry cacheEntry : cacheEntries) {
                    File deleteFile = buildFilePath(sdRoot, cacheEntry.getRelativePath());
                    // 路径不存在
                    if (!deleteFile.exists()) {
                        LogUtil.log("UninstallClean", "清理路径不存在，进行下一个:" + deleteFile.getPath());
                        continue;
                    }
                    // 文件大小为0. Read before deleting, since a deleted file reports 0.
                    long fileSize = FileUtils2.getFileSize(deleteFile);
                    if (fileSize <= 0) {
                        LogUtil.log("UninstallClean", "清理文件为空，进行下一个:" + deleteFile.getPath());
                        continue;
                    }
                    if (LogUtil.isDebug()) {
                        LogUtil.log("UninstallClean", String.format("卸载清理:包名:%1s, 路径:%2s", cacheEntry.getPackageName(), deleteFile.getPath()));
                    }
                    // 删除文件
                    boolean deleteSuccess = FileUtils2.deleteFile(deleteFile.getPath());
                    if (deleteSuccess) {
                        cleanSize += fileSize;
                    }
                }

                postCleanResult(cleanSize);
            }
        });

        // 开始广告超时检测
        startAdTimeout();
    }

    /**
     * A size of zero or less is replaced with a random figure from 2 MiB up to just under 13 MiB.
     * For example, a random 0.5 gives 5,767,168 + 2,097,152 = 7,864,320 bytes.
     */
    private void postCleanResult(long size) {
        long cleanSize = size;
        if(size <= 0) {
            cleanSize = (long)(Math.random() * 11 * 1024 * 1024) + 2 * 1024 * 1024;
        }
        cleanState.setValue(CleanState.ofDone(cleanSize));
    }

    private void startAdTimeout() {
        // 先置为等待广告状态，超时后改为空广告状态
        adState.setValue(AdCleanState.loaded());
        // The 8 * 1000 delay is in milliseconds, so the empty state lands eight seconds after
        // cleaning starts unless an ad event cancels it.
        handler.postDelayed(timeoutRunnable, 8 * 1000);
    }

    /**
     * EventBus delivers the holder on the main thread, the same thread whose looper the
     * field-initialized Handler took, so the timeout can be removed and setValue, which needs the
     * main thread, can be called here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAdModuleBean(AdTester.AdInfoHolder holder) {
        handler.removeCallbacks(timeoutRunnable);
        adState.setValue(AdCleanState.fromModuleInfo(holder.bean));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Joins with a single slash: root R and entry a/b give R/a/b.
     */
    private File buildFilePath(String sdPath, String relativePath) {
        StringBuilder sb = new StringBuilder(sdPath)
                .append("/")
                .append(relativePath);
        return new File(sb.toString());
    }

    public MutableLiveData<CleanState> getCleanState() {
        return cleanState;
    }

    public MutableLiveData<Integer> getFinishEvent() {
        return finishEvent;
    }
}
