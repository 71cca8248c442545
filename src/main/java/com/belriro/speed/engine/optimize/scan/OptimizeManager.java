/*
 * Singleton that picks a set of junk scanners by scan type and runs scanning and deleting as
 * AsyncTasks on one shared single-thread executor. It reports progress and completion through
 * EventBus. setScanType chooses and caches the scanners, stops any running scan and calls
 * startScan, which gives the task a copy of the scanner list. Status methods derive a code from 0
 * to 3 from the current task objects, and startScan and startDelete refuse to start while either
 * task is running. The remaining methods read sizes and items the scanners collected, or pass
 * WeChat deletions on to WeChatCacheCleaner.
 */
package com.belriro.speed.engine.optimize.scan;

import android.content.Context;
import android.os.AsyncTask;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.activity.wxclean.WxScanFinishEvent;
import com.belriro.speed.activity.wxclean.ScanningProgressEvent;
import com.belriro.speed.engine.optimize.db.DbHelperHolder;
import com.belriro.speed.entity.model.optimize.JunkInfo;
import com.belriro.speed.entity.msg.optimize.JunkDeleteFinishEvent;
import com.belriro.speed.entity.msg.optimize.JunkScanFinishEvent;
import com.belriro.speed.entity.msg.optimize.JunkScanProgressEvent;
import com.belriro.speed.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OptimizeManager {
	/**
	 * volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
	 * built instance.
	 */
	private volatile static OptimizeManager instance;

	private Context appContext;
	private ScanTask scanTask;
	private DeleteTask deleteTask;
	private int scanType;

	/**
	 * setScanType refills this list in place. Tasks receive a copy, so changes here do not alter a
	 * loop that is already running.
	 */
	private List<JunkScanner> scanners = Collections.synchronizedList(new ArrayList<>());
	private ExternalStorageScanner logScanner;
	private AppCacheScanner apkScanner;
	private SystemCacheScanner cacheScanner;
	private MemoryJunkScanner processScanner;
	private WeChatCacheCleaner wxCleanScanner;
	private DbHelperHolder optimizeDb;

	private final ExecutorService taskExecutor = Executors.newSingleThreadExecutor();

	private long lastScanTime;

	/**
	 * Turns callbacks from the scanners for types 1 and 2 into EventBus events; onProgress sends a
	 * JunkScanFinishEvent carrying the progress value.
	 */
	private JunkScanner.ScanCallback scanListener = new JunkScanner.ScanCallback() {
        @Override
        public void onProgress(int progress) {
			EventBus.getDefault().post(new JunkScanFinishEvent(progress));
        }

        @Override
        public void onFileFound(String fileName) {
            // Posts at most one progress event per 50 ms, using lastScanTime, which wxScanListener
            // shares. After an event at t=1000, a call at 1020 is dropped (20 < 50) and a call at
            // 1060 posts. getTotalSize is recomputed only for events that are posted.
            if(System.currentTimeMillis() - lastScanTime >= 50){
                lastScanTime = System.currentTimeMillis();
				EventBus.getDefault().post(new JunkScanProgressEvent(fileName, getTotalSize()));
            }
        }
    };

    /**
     * Same pattern for scan type 101, using the WeChat event classes; onProgress ignores its
     * value.
     */
    private JunkScanner.ScanCallback wxScanListener = new JunkScanner.ScanCallback() {
        @Override
        public void onProgress(int progress) {
			EventBus.getDefault().post(new WxScanFinishEvent());
        }

        @Override
        public void onFileFound(String fileName) {
            if(System.currentTimeMillis() - lastScanTime >= 50){
                lastScanTime = System.currentTimeMillis();
				EventBus.getDefault().post(new ScanningProgressEvent(fileName, getTotalSize()));
            }
        }
    };

	private OptimizeManager(Context context) {
		this.appContext = context;
	}

	public static OptimizeManager getInstance() {
		if (instance == null) {
			synchronized (OptimizeManager.class) {
				if (instance == null) {
					instance = new OptimizeManager(BlueBatteryApplication.getAppContext());
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化，并开始扫描
	 */
	public synchronized void setScanType(int scanType){
        // Types 1, 2 and 101 each create their scanners once and reuse them, so results from an
        // earlier run stay in their junkItems until those scanners scan again. Any other value
        // keeps the current scanner list but still starts a scan with it.
        this.scanType = scanType;
        // Stopping first lets the running check in startScan pass, because a cancelled task
        // reports status 3, not 1.
        if(getScanStatus() == 1){
            stopScan();
        }

        if(this.scanType == 1){
            if(optimizeDb == null) {
                optimizeDb = new DbHelperHolder(appContext);
            }
            if(cacheScanner == null) {
				cacheScanner = new SystemCacheScanner(appContext, scanListener);
            }
            if(apkScanner == null) {
				apkScanner = new AppCacheScanner(appContext, scanListener);
            }
            if(logScanner == null) {
				logScanner = new ExternalStorageScanner(appContext, scanListener);
            }
            scanners.clear();
            scanners.add(cacheScanner);
            scanners.add(apkScanner);
            scanners.add(logScanner);
        } else if(this.scanType == 2){
            if(processScanner == null) {
                processScanner = new MemoryJunkScanner(appContext, scanListener);
            }
            scanners.clear();
            scanners.add(processScanner);
        } else if(this.scanType == 101){
            if(wxCleanScanner == null) {
                wxCleanScanner = new WeChatCacheCleaner(appContext, wxScanListener);
            }
            scanners.clear();
            scanners.add(wxCleanScanner);
        }
		startScan();
	}

	private synchronized void startScan() {
		LogUtil.log("Optimize", "startScan: OptimizeManager");
		// Returns without any signal while a scan or a delete is running.
		if (getScanStatus() == 1 || getDeleteStatus() == 1) {
			return;
		}
		LogUtil.log("Optimize", "startScan: RealStart");
		scanTask = new ScanTask();
		// One shared single-thread executor runs scans and deletes in order, so a new task waits
		// for a cancelled one to end.
		scanTask.executeOnExecutor(taskExecutor, new ArrayList<>(scanners));
	}

	public synchronized void stopScan() {
		LogUtil.log("Optimize", "stopScan: OptimizeManager");
		// Every scanner's session is ended even when no scan runs. If a scan is running,
		// forceRescan makes each scanner bypass the one-hour skip next time, and cancel(true)
		// interrupts the worker thread; the loop stops at its next isCancelled check.
		for (JunkScanner junkScanner : scanners) {
			junkScanner.endSession();
		}
		if (getScanStatus() == 1) {
		    for(JunkScanner junkScanner: scanners){
			    junkScanner.setForceRescan(true);
			}
			scanTask.cancel(true);
		}
	}

	// 0 = not started, 1 = running, 2 = finished, 3 = cancelled
	public int getScanStatus(){
		// isCancelled is checked before FINISHED, so a cancelled task keeps reporting 3 after it
		// ends. A PENDING task waiting behind another on the executor reports 0.
		if(scanTask == null){
			return 0;
		}
		if(scanTask.isCancelled()){
			return 3;
		}
		if(scanTask.getStatus() == AsyncTask.Status.FINISHED){
			return 2;
		}
		if(scanTask.getStatus() == AsyncTask.Status.RUNNING){
			return 1;
		}
		return 0;
	}

	public synchronized void startDelete() {
		LogUtil.log("Optimize", "deleteJunk: OptimizeManager");
		// Deletes with the scanners chosen by the last setScanType.
		if (getDeleteStatus() == 1 || getScanStatus() == 1) {
			return;
		}
		deleteTask = new DeleteTask();
		deleteTask.executeOnExecutor(taskExecutor, new ArrayList<>(scanners));
	}

	// 0 = not started, 1 = running, 2 = finished, 3 = cancelled
	public int getDeleteStatus(){
		if(deleteTask == null){
			return 0;
		}
		if(deleteTask.isCancelled()){
			return 3;
		}
		if(deleteTask.getStatus() == AsyncTask.Status.FINISHED){
			return 2;
		}
		if(deleteTask.getStatus() == AsyncTask.Status.RUNNING){
			return 1;
		}
		return 0;
	}

	public List<JunkInfo> getAllJunk() {
		// The returned list is new, but it holds the scanners' own item objects. It is empty when
		// no scan type has been set.
		List<JunkInfo> allJunk = new ArrayList<>();
		for (JunkScanner scanner : scanners) {
			allJunk.addAll(scanner.getJunkItems());
		}
		return allJunk;
	}

    public long getTotalSize(){
        long size = 0;
        // The scanner list is copied and each junkItems list is locked while summing, because
        // onFileFound calls this while scanners may still be adding items.
        for (JunkScanner scanner : new ArrayList<>(scanners)) {
            synchronized (scanner.getJunkItems()) {
                for (JunkInfo junk : scanner.getJunkItems()) {
                    size += junk.getSize();
                }
            }
        }
        return size;
    }

    public long getWxCacheSize(){
        // Unlike the single-cache size getters, this adds main and secondary cache sizes across
        // all WeChat scanners; a null cache counts as 0.
        long size = 0;
        for (JunkScanner scanner : scanners) {
            if(scanner instanceof WeChatCacheCleaner){
                WeChatCacheCleaner wxC = (WeChatCacheCleaner) scanner;
                size += wxC.getMainCache() == null ? 0 : wxC.getMainCache().getSize();
                size += wxC.getSecondaryCache() == null ? 0 : wxC.getSecondaryCache().getSize();
            }
        }
        return size;
    }

    /**
     * The size getters share one rule. Only the last WeChat scanner in the list decides the
     * result, because size is reset at every match. A missing cache gives 0.
     */
    public long getVideoSize(){
        long size = 0;
        for (JunkScanner scanner : scanners) {
            if(scanner instanceof WeChatCacheCleaner){
                size = 0;
                WeChatCacheCleaner wxC = (WeChatCacheCleaner) scanner;
                if(wxC.getVideoCache() == null){
                    continue;
                }
                size = wxC.getVideoCache().getSize();
            }
        }
        return size;
    }

    /**
     * The item getters return the cache of the first WeChat scanner. They return null when there
     * is none or when its cache is null.
     */
    public JunkInfo getVideoItem(){
        for (JunkScanner scanner : scanners) {
            if(scanner instanceof WeChatCacheCleaner){
                return ((WeChatCacheCleaner) scanner).getVideoCache();
            }
        }
        return null;
    }

    public long getPictureSize(){
        long size = 0;
        for (JunkScanner scanner : scanners) {
            if(scanner instanceof WeChatCacheCleaner){
                size = 0;
                WeChatCacheCleaner wxC = (WeChatCacheCleaner) scanner;
                if(wxC.getPictureCache() == null){
                    continue;
                }
                size = wxC.getPictureCache().getSize();
            }
        }
        return size;
    }

    public JunkInfo getPictureItem(){
        for (JunkScanner scanner : scanners) {
            if(scanner instanceof WeChatCacheCleaner){
                return ((WeChatCacheCleaner) scanner).getPictureCache();
            }
        }
        return null;
    }

    /**
     * File size here is the download cache.
     */
    public long getFileSize(){
        long size = 0;
        for (JunkScanner scanner : scanners) {
            if(scanner instanceof WeChatCacheCleaner){
                size = 0;
                WeChatCacheCleaner wxC = (WeChatCacheCleaner) scanner;
                if(wxC.getDownloadCache() == null){
                    continue;
                }
                size = wxC.getDownloadCache().getSize();
            }
        }
        return size;
    }

    public JunkInfo getFileItem(){
        for (JunkScanner scanner : scanners) {
            if(scanner instanceof WeChatCacheCleaner){
                return ((WeChatCacheCleaner) scanner).getDownloadCache();
            }
        }
        return null;
    }

    public long getAudioSize(){
        long size = 0;
        for (JunkScanner scanner : scanners) {
            if(scanner instanceof WeChatCacheCleaner){
                size = 0;
                WeChatCacheCleaner wxC = (WeChatCacheCleaner) scanner;
                if(wxC.getAudioCache() == null){
                    continue;
                }
                size = wxC.getAudioCache().getSize();
            }
        }
        return size;
    }

    public JunkInfo getAudioItem(){
        for (JunkScanner scanner : scanners) {
            if(scanner instanceof WeChatCacheCleaner){
                return ((WeChatCacheCleaner) scanner).getAudioCache();
            }
        }
        return null;
    }

    /**
     * Junk size is the main cache and cache size (below) is the secondary cache; for a single
     * WeChat scanner the two add up to getWxCacheSize.
     */
    public long getJunkSize(){
        long size = 0;
        for (JunkScanner scanner : scanners) {
            if(scanner instanceof WeChatCacheCleaner){
                size = 0;
                WeChatCacheCleaner wxC = (WeChatCacheCleaner) scanner;
                if(wxC.getMainCache() == null){
                    continue;
                }
                size = wxC.getMainCache().getSize();
            }
        }
        return size;
    }

    public long getCacheSize(){
        long size = 0;
        for (JunkScanner scanner : scanners) {
            if(scanner instanceof WeChatCacheCleaner){
                size = 0;
                WeChatCacheCleaner wxC = (WeChatCacheCleaner) scanner;
                if(wxC.getSecondaryCache() == null){
                    continue;
                }
                size = wxC.getSecondaryCache().getSize();
            }
        }
        return size;
    }

    /**
     * The delete methods run on the calling thread rather than the task executor and do not check
     * scan or delete status. They do nothing unless the scanner list holds a WeChat scanner.
     */
    public void deleteSelected(boolean includeJunk, boolean includeCache, List<String> videoPaths, List<String> picturePaths, List<String> filePaths, List<String> audioPaths){
        for(JunkScanner scanner: scanners){
            if(scanner instanceof WeChatCacheCleaner){
                ((WeChatCacheCleaner) scanner).deleteSelected(includeJunk, includeCache, videoPaths, picturePaths, filePaths, audioPaths);
            }
        }
    }

	public void deleteVideos(List<String> paths){
        for(JunkScanner scanner: scanners){
            if(scanner instanceof WeChatCacheCleaner){
                ((WeChatCacheCleaner) scanner).deleteVideos(paths);
            }
        }
    }

    /**
     * Passes the list to deletePictures of each WeChat scanner.
     */
    public void deletePictures(List<String> paths){
        for(JunkScanner scanner: scanners){
            if(scanner instanceof WeChatCacheCleaner){
                ((WeChatCacheCleaner) scanner).deletePictures(paths);
            }
        }
    }

    /**
     * File paths go to the scanner's download deletion.
     */
    public void deleteFiles(List<String> paths){
        for(JunkScanner scanner: scanners){
            if(scanner instanceof WeChatCacheCleaner){
                ((WeChatCacheCleaner) scanner).deleteDownloads(paths);
            }
        }
    }

    /**
     * Passes the list to deleteAudios of each WeChat scanner.
     */
    public void deleteAudios(List<String> paths){
        for(JunkScanner scanner: scanners){
            if(scanner instanceof WeChatCacheCleaner){
                ((WeChatCacheCleaner) scanner).deleteAudios(paths);
            }
        }
    }

    /**
     * Only items whose getSelected() returns 2 are counted, and each junkItems list is locked
     * while it is iterated. Example: items of 10 and 5 bytes with states 2 and 1 give 10.
     */
    public long getSelectedSize(){
		long size = 0;
		for (JunkScanner scanner : scanners) {
			synchronized (scanner.getJunkItems()) {
				for (JunkInfo junk : scanner.getJunkItems()) {
					if(junk.getSelected() == 2){
						size += junk.getSize();
					}
				}
			}
		}
		return size;
	}

    /**
     * Same selection rule as getSelectedSize, counting items instead of adding sizes; the two
     * items above give 1.
     */
    public int getSelectedCount(){
		int count = 0;
        for (JunkScanner scanner : scanners) {
            synchronized (scanner.getJunkItems()) {
                for (JunkInfo junk : scanner.getJunkItems()) {
                    if(junk.getSelected() == 2){
                        count++;
                    }
                }
            }
        }
		return count;
	}

	/**
	 * Calls each scanner's startScan in turn on the executor thread, then posts a
	 * JunkScanFinishEvent.
	 */
	private class ScanTask extends AsyncTask<List<JunkScanner>, Void, Void> {
		private long lastScanMillis;

		@SafeVarargs
		@Override
		protected final Void doInBackground(List<JunkScanner>... params) {
		    LogUtil.log("Optimize", "doInBackground: OptimizeManager_Scan");
			// Only params[0] is read. It is a copy of the manager's scanner list taken at start.
			for (JunkScanner scanner : params[0]) {
			    if(isCancelled()){
			        break;
				}
				//忽略1小时内的扫描除了实时内存扫描
			    if(scanType != 2 && System.currentTimeMillis() - lastScanMillis < 3600 * 1000 && !scanner.isForceRescan()) {
                    continue;
                }
				// Clearing first stops items from an earlier run being counted twice. Resetting
				// forceRescan makes the time-based skip apply again next time.
				scanner.getJunkItems().clear();
			    scanner.setForceRescan(false);
				scanner.startScan();
			}
			// Only type 1 scans move lastScanMillis forward. The finish event below is posted even
			// when a cancel broke the loop, always with 0.
			if(scanType == 1) {
                lastScanMillis = System.currentTimeMillis();
            }
			EventBus.getDefault().post(new JunkScanFinishEvent(0));
			return null;
		}

	}

	private class DeleteTask extends AsyncTask<List<JunkScanner>, Void, Void> {

		@SafeVarargs
		@Override
		protected final Void doInBackground(List<JunkScanner>... params) {
		    LogUtil.log("Optimize", "doInBackground: OptimizeManager_Delete");
			// No cancellation check: every scanner in the copied list clears its pendingItems and
			// deletes, then one JunkDeleteFinishEvent is posted.
			for (JunkScanner scanner : params[0]) {
		        scanner.getPendingItems().clear();
                scanner.deleteJunk();
			}
			EventBus.getDefault().post(new JunkDeleteFinishEvent(0));
			return null;
		}

	}
}
