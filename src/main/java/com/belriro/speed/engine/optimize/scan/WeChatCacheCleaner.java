/*
 * Scans WeChat storage areas under the external storage root into six size-and-path accumulators
 * and deletes chosen entries from them on background threads. scanJunk fills main from the
 * manager's log list and secondary from its cache list, then scanWeChatDirs sorts files under
 * WeiXin, Download and each account's voice2 folder into picture, video, audio and download. Each
 * stage ends with an EventBus event, and the listener hears every visited name plus a final
 * progress call. The delete methods read and change these same fields and the WxCleanJunkManager
 * singleton, so a scan must have filled a category before its entries are deleted.
 */
package com.belriro.speed.engine.optimize.scan;

import android.content.Context;

import com.belriro.speed.activity.wxclean.AudioScanFinishEvent;
import com.belriro.speed.activity.wxclean.CacheScanFinishEvent;
import com.belriro.speed.activity.wxclean.CleanProgressEvent;
import com.belriro.speed.activity.wxclean.DeleteEvent;
import com.belriro.speed.activity.wxclean.DownloadScanFinishEvent;
import com.belriro.speed.activity.wxclean.FileTypeUtil;
import com.belriro.speed.activity.wxclean.MainScanFinishEvent;
import com.belriro.speed.activity.wxclean.SubDeleteEvent;
import com.belriro.speed.activity.wxclean.PicAndVideoScanFinishEvent;
import com.belriro.speed.activity.wxclean.WxCleanJunkManager;
import com.belriro.speed.activity.wxclean.WxCleanRecord;
import com.belriro.speed.activity.wxclean.chataudio.AudioFileBean;
import com.belriro.speed.activity.wxclean.chatpicture.PictureFileBean;
import com.belriro.speed.activity.wxclean.receiveflie.ReceiveFileBean;
import com.belriro.speed.entity.model.optimize.JunkFileInfoBean;
import com.belriro.speed.entity.model.optimize.JunkInfo;
import com.belriro.speed.util.FileUtils2;
import com.belriro.speed.util.LogUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Scanner that collects and cleans WeChat cache files.
 */
public class WeChatCacheCleaner extends JunkScanner {

    // Cache category fields
    private JunkInfo mainCache;
    /**
     * Gathers the entries of the manager's cache list that exist and have a positive size; null
     * when none do.
     */
    private JunkInfo secondaryCache;
    /**
     * Sums image-free, audio-free video files found under the WeiXin directory, and is lowered as
     * videos are deleted.
     */
    private JunkInfo videoCache;
    /**
     * Sums files that FileTypeUtil classes as images, from WeiXin and also from any voice2 folder
     * scanned.
     */
    private JunkInfo pictureCache;
    /**
     * Holds every regular file under the Download tree with no type filter, so any extension
     * counts.
     */
    private JunkInfo downloadCache;
    /**
     * Fed only through scanCacheFiles, so audio files from both WeiXin and the 32-character
     * account voice2 folders add up here.
     */
    private JunkInfo audioCache;

    /**
     * Each getter returns the live accumulator, which is null until its category finds a file and
     * is cleared again when scanJunk starts.
     */
    public JunkInfo getMainCache() { return mainCache; }
    public JunkInfo getSecondaryCache() { return secondaryCache; }
    public JunkInfo getVideoCache() { return videoCache; }
    public JunkInfo getPictureCache() { return pictureCache; }
    public JunkInfo getDownloadCache() { return downloadCache; }
    public JunkInfo getAudioCache() { return audioCache; }

    /**
     * Only stores the context and listener through JunkScanner; no category exists until scanJunk
     * runs.
     */
    public WeChatCacheCleaner(Context context, ScanCallback listener) {
        super(context, listener);
    }

    /**
     * Runs the scan on the caller's thread in a fixed order: log list, cache list, then the typed
     * directories. Every exit, whether cancelled or complete, ends with listener.onProgress(6). A
     * cancel skips the finish events of the stages not yet reached.
     */
    @Override
    public void scanJunk() {
        // A cancel flag already set at entry leaves the previous scan's accumulators untouched,
        // because the reset below has not run yet.
        if (forceRescan) {
            this.listener.onProgress(6);
            return;
        }

        // Build paths from the storage base
        String baseDir = FileUtils2.getExternalStoragePath();
        // The cache list feeds secondaryCache and the log list feeds mainCache, even though the
        // log loop runs first.
        List<JunkFileInfoBean> cachePaths = WxCleanJunkManager.getInstance().getCacheJunkList();
        List<JunkFileInfoBean> logPaths = WxCleanJunkManager.getInstance().getLogJunkList();

        // Reset cache accumulators
        this.mainCache = null;
        // Clearing every accumulator stops a new scan from adding onto old totals. A category
        // whose paths are all missing or empty stays null.
        this.secondaryCache = null;
        this.videoCache = null;
        this.pictureCache = null;
        this.downloadCache = null;
        this.audioCache = null;

        // Scan main cache paths
        for (JunkFileInfoBean logPath : logPaths) {
            // Checked once per entry, so a cancel takes effect between directories; what was
            // gathered so far stays in the fields.
            if (forceRescan) {
                this.listener.onProgress(6);
                return;
            }

            // The bean's path is joined under the storage root with a slash. See buildPath for how
            // doubled slashes resolve.
            File dir = buildPath(baseDir, logPath.getFilePath());
            // The name is reported before the existence check, so the listener hears every
            // configured entry, including missing ones.
            this.listener.onFileFound(dir.getName());

            if (!dir.exists()) {
                continue;
            }

            // A zero or negative size skips the entry, so an empty folder never creates or
            // enlarges mainCache.
            long size = FileUtils2.getFileSize(dir);
            if (size <= 0L) {
                continue;
            }

            // The first hit creates mainCache with this size, and later hits add to it. See
            // addMainCache.
            addMainCache(dir.getPath(), size);
        }

        // EventBus notifications for UI updates
        org.greenrobot.eventbus.EventBus.getDefault().post(new MainScanFinishEvent());

        // Scan secondary cache paths
        for (JunkFileInfoBean cachePath : cachePaths) {
            // Same per-entry cancel check as the log loop; a cancel here means
            // CacheScanFinishEvent is never posted.
            if (forceRescan) {
                this.listener.onProgress(6);
                return;
            }

            File dir = buildPath(baseDir, cachePath.getFilePath());
            this.listener.onFileFound(dir.getName());

            if (!dir.exists()) {
                continue;
            }

            long size = FileUtils2.getFileSize(dir);
            if (size <= 0L) {
                continue;
            }

            addSecondaryCache(dir.getPath(), size);
        }

        // EventBus notifications
        org.greenrobot.eventbus.EventBus.getDefault().post(new CacheScanFinishEvent());

        // Scan file-type-specific directories
        scanWeChatDirs();

        // This call is identical to the one sent on cancel, so the listener cannot tell completion
        // from cancellation by this call alone.
        this.listener.onProgress(6);
    }

    /**
     * Adds nothing to JunkScanner's behaviour; the scanned accumulators are not cleared here.
     */
    @Override
    public void endSession() {
        super.endSession();
    }

    /**
     * Only writes a log line. Actual removal goes through deleteSelected or the per-type delete
     * methods.
     */
    @Override
    public void deleteJunk() {
        LogUtil.log("Optimize", "delete: AppCache");
    }

    /**
     * Delete all selected cache categories in background thread.
     */
    public void deleteSelected(final boolean includeMain,
                               final boolean includeSecondary,
                               final List<String> videoPaths,
                               final List<String> picturePaths,
                               final List<String> downloadPaths,
                               final List<String> audioPaths) {
        // Returns at once; all deletion and every event happen on a new thread. Progress reaches
        // the UI only through CleanProgressEvent, SubDeleteEvent and the final DeleteEvent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The sizes are snapshotted before anything is deleted, and these snapshots, not
                // the amount actually removed, form the final DeleteEvent total.
                long mainSize = mainCache != null ? mainCache.getSize() : 0;
                long secondarySize = secondaryCache != null ? secondaryCache.getSize() : 0;
                // Despite its name, this variable carries the main cache's remaining size. The
                // secondary block only reads it.
                long secondaryRemaining;

                // Delete main cache
                if (includeMain && mainCache != null) {
                    // The lock is the JunkInfo object itself. The scan and the per-type delete
                    // threads take no lock, so this only excludes other blocks that synchronize on
                    // mainCache.
                    synchronized (mainCache) {
                        List<String> paths = mainCache.getPaths();
                        // This is the starting point of the countdown. For example, mainSize 1000
                        // and a deleted 400-byte folder leave 600, then CleanProgressEvent(600,
                        // secondarySize) is posted.
                        secondaryRemaining = mainSize;
                        if (paths != null && paths.size() > 0) {
                            ListIterator<String> it = paths.listIterator();
                            while (it.hasNext()) {
                                String path = it.next();
                                // The size is measured before deletePath, because after a
                                // successful delete the path no longer exists to measure.
                                long fileSize = FileUtils2.getFileSize(new File(path));
                                if (FileUtils2.deletePath(path)) {
                                    secondaryRemaining -= fileSize;
                                    // The path is removed through the iterator so the walk over
                                    // the same list can go on. Paths whose deletion fails stay in
                                    // the list.
                                    it.remove();
                                    mainCache.setSize(secondaryRemaining);
                                    org.greenrobot.eventbus.EventBus.getDefault().post(
                                            new CleanProgressEvent(secondaryRemaining, secondarySize));
                                }
                            }
                        }
                        // After the loop the size is forced to 0, even when some paths failed and
                        // remain listed.
                        if (mainCache != null) {
                            mainCache.setSize(0L);
                        }
                    }
                } else {
                    // When main is skipped, the variable still gets mainSize, so the secondary
                    // progress events report the untouched main total.
                    secondaryRemaining = mainSize;
                }

                // Delete secondary cache
                if (includeSecondary && secondaryCache != null) {
                    // Same pattern as the main block, locking on secondaryCache and counting down
                    // from the secondarySize snapshot.
                    synchronized (secondaryCache) {
                        List<String> paths = secondaryCache.getPaths();
                        if (paths != null && paths.size() > 0) {
                            ListIterator<String> it = paths.listIterator();
                            // For example, with secondarySize 300 and a deleted 120-byte folder,
                            // secRemaining becomes 180 and CleanProgressEvent(main remainder, 180)
                            // is posted.
                            long secRemaining = secondarySize;
                            while (it.hasNext()) {
                                String path = it.next();
                                long fileSize = FileUtils2.getFileSize(new File(path));
                                if (FileUtils2.deletePath(path)) {
                                    secRemaining -= fileSize;
                                    it.remove();
                                    secondaryCache.setSize(secRemaining);
                                    org.greenrobot.eventbus.EventBus.getDefault().post(
                                            new CleanProgressEvent(secondaryRemaining, secRemaining));
                                }
                            }
                        }
                        // As with main, the size is reset to 0 once the loop ends, whatever
                        // failed.
                        if (secondaryCache != null) {
                            secondaryCache.setSize(0L);
                        }
                    }
                }

                // Delete selected video files
                if (videoPaths.size() > 0) {
                    for (String path : videoPaths) {
                        // The length is read before deleting, since a deleted file reports 0. The
                        // same amount is then taken off both the cache and the manager counter.
                        long fileSize = new File(path).length();
                        if (FileUtils2.deleteFile(path)) {
                            // List.remove(Object) drops the first equal string. A path absent from
                            // videoCache leaves the list unchanged, but its size is still
                            // subtracted.
                            videoCache.getPaths().remove(path);
                            videoCache.setSize(videoCache.getSize() - fileSize);
                            // Video deletions lower the manager's saved-picture size, and
                            // removeFromList code 1 prunes its saved-picture items to match.
                            WxCleanJunkManager.getInstance().setSavedPictureSize(WxCleanJunkManager.getInstance().getSavedPictureSize() - fileSize);
                            removeFromList(1, path);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new SubDeleteEvent());
                        }
                    }
                }

                // Delete picture files
                if (picturePaths.size() > 0) {
                    for (String path : picturePaths) {
                        long fileSize = new File(path).length();
                        if (FileUtils2.deleteFile(path)) {
                            pictureCache.getPaths().remove(path);
                            pictureCache.setSize(pictureCache.getSize() - fileSize);
                            // Picture deletions lower the manager's picture size and use code 2
                            // for the chat picture items.
                            WxCleanJunkManager.getInstance().setPictureSize(WxCleanJunkManager.getInstance().getPictureSize() - fileSize);
                            removeFromList(2, path);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new SubDeleteEvent());
                        }
                    }
                }

                // Delete download files
                if (downloadPaths.size() > 0) {
                    for (String path : downloadPaths) {
                        long fileSize = new File(path).length();
                        if (FileUtils2.deleteFile(path)) {
                            downloadCache.getPaths().remove(path);
                            downloadCache.setSize(downloadCache.getSize() - fileSize);
                            // Download deletions lower the receive-file size and use code 3 for
                            // the receive-file items.
                            WxCleanJunkManager.getInstance().setReceiveFileSize(WxCleanJunkManager.getInstance().getReceiveFileSize() - fileSize);
                            removeFromList(3, path);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new SubDeleteEvent());
                        }
                    }
                }

                // Delete audio files
                if (audioPaths.size() > 0) {
                    for (String path : audioPaths) {
                        long fileSize = new File(path).length();
                        if (FileUtils2.deleteFile(path)) {
                            audioCache.getPaths().remove(path);
                            audioCache.setSize(audioCache.getSize() - fileSize);
                            // Audio deletions lower the audio size and use code 4 for the audio
                            // items.
                            WxCleanJunkManager.getInstance().setAudioSize(WxCleanJunkManager.getInstance().getAudioSize() - fileSize);
                            removeFromList(4, path);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new SubDeleteEvent());
                        }
                    }
                }

                // Post completion event
                long totalFreed = 0;
                // For example, includeMain with mainSize 500 and includeSecondary with
                // secondarySize 300 give DeleteEvent(800), even if some deletions failed. Bytes
                // from the typed lists are not included.
                if (includeMain) {
                    totalFreed += mainSize;
                }
                if (includeSecondary) {
                    totalFreed += secondarySize;
                }
                // Posted last, after every block on this thread has finished, so it can serve as
                // the end signal of the whole batch.
                org.greenrobot.eventbus.EventBus.getDefault().post(new DeleteEvent(totalFreed));
            }
        }).start();
    }

    /**
     * Remove an entry from the WxCleanJunkManager lists and post event.
     */
    private void removeFromList(int fileType, String path) {
        // File type codes are 1 for videos, 2 for pictures, 3 for downloads and 4 for audio. Only the
        // first entry with an equal path is removed, and any other code removes nothing. The
        // WxCleanRecord is posted in every case, even when nothing matched.
        switch (fileType) {
            case 1: // Video -> remove PictureFileBean
                List<PictureFileBean> pictures = WxCleanJunkManager.getInstance().getSavedPictureItems();
                for (Iterator<PictureFileBean> it = pictures.iterator(); it.hasNext();) {
                    // The comparison is exact string equality on the stored path, so a path
                    // spelled differently, such as with a doubled slash, is not matched.
                    if (it.next().getPath().equals(path)) {
                        it.remove();
                        break;
                    }
                }
                break;
            case 2: // Picture -> remove PictureFileBean
                List<PictureFileBean> chatPictures = WxCleanJunkManager.getInstance().getChatPictureItems();
                for (Iterator<PictureFileBean> it = chatPictures.iterator(); it.hasNext();) {
                    if (it.next().getPath().equals(path)) {
                        it.remove();
                        break;
                    }
                }
                break;
            case 3: // Download -> remove ReceiveFileBean
                List<ReceiveFileBean> receives = WxCleanJunkManager.getInstance().getReceiveFileItems();
                for (Iterator<ReceiveFileBean> it = receives.iterator(); it.hasNext();) {
                    if (it.next().getPath().equals(path)) {
                        it.remove();
                        break;
                    }
                }
                break;
            case 4: // Audio -> remove AudioFileBean
                List<AudioFileBean> audios = WxCleanJunkManager.getInstance().getAudioItems();
                for (Iterator<AudioFileBean> it = audios.iterator(); it.hasNext();) {
                    if (it.next().getPath().equals(path)) {
                        it.remove();
                        break;
                    }
                }
                break;
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(new WxCleanRecord(fileType, path));
    }

    /**
     * Delete video files from the scanned video list in background.
     */
    public void deleteVideos(final List<String> paths) {
        // Runs on its own thread without a lock, so running it alongside deleteSelected or a scan
        // touches the same videoCache from two threads. Each deleted path requires videoCache to
        // be non-null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    // The length is taken before the delete because it would read 0 afterwards. A
                    // failed delete changes neither the cache, the manager nor its lists.
                    long fileSize = new File(path).length();
                    if (FileUtils2.deleteFile(path)) {
                        videoCache.getPaths().remove(path);
                        videoCache.setSize(videoCache.getSize() - fileSize);
                        // Each successful delete also lowers the manager's saved-picture size, so
                        // that counter and videoCache shrink by the same amount.
                        WxCleanJunkManager.getInstance().setSavedPictureSize(WxCleanJunkManager.getInstance().getSavedPictureSize() - fileSize);
                        removeFromList(1, path);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SubDeleteEvent());
                    }
                }
            }
        }).start();
    }

    /**
     * Delete picture files in background.
     */
    public void deletePictures(final List<String> paths) {
        // Same rules as deleteVideos: its own thread, no lock, and pictureCache must exist for any
        // path that deletes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    long fileSize = new File(path).length();
                    if (FileUtils2.deleteFile(path)) {
                        pictureCache.getPaths().remove(path);
                        pictureCache.setSize(pictureCache.getSize() - fileSize);
                        WxCleanJunkManager.getInstance().setPictureSize(WxCleanJunkManager.getInstance().getPictureSize() - fileSize);
                        removeFromList(2, path);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SubDeleteEvent());
                    }
                }
            }
        }).start();
    }

    /**
     * Delete download files in background.
     */
    public void deleteDownloads(final List<String> paths) {
        // Same rules as deleteVideos: its own thread, no lock, and downloadCache must exist for
        // any path that deletes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    long fileSize = new File(path).length();
                    if (FileUtils2.deleteFile(path)) {
                        downloadCache.getPaths().remove(path);
                        downloadCache.setSize(downloadCache.getSize() - fileSize);
                        WxCleanJunkManager.getInstance().setReceiveFileSize(WxCleanJunkManager.getInstance().getReceiveFileSize() - fileSize);
                        removeFromList(3, path);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SubDeleteEvent());
                    }
                }
            }
        }).start();
    }

    /**
     * Delete audio files in background.
     */
    public void deleteAudios(final List<String> paths) {
        // Same rules as deleteVideos: its own thread, no lock, and audioCache must exist for any
        // path that deletes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    long fileSize = new File(path).length();
                    if (FileUtils2.deleteFile(path)) {
                        audioCache.getPaths().remove(path);
                        audioCache.setSize(audioCache.getSize() - fileSize);
                        WxCleanJunkManager.getInstance().setAudioSize(WxCleanJunkManager.getInstance().getAudioSize() - fileSize);
                        removeFromList(4, path);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SubDeleteEvent());
                    }
                }
            }
        }).start();
    }

    // --- Private helpers ---

    private void addSecondaryCache(String path, long size) {
        // The first call creates the accumulator with this path and size; later calls append. For
        // example, 100 then 50 give two paths and size 150. Only main and secondary set selected
        // state 2; the typed caches leave it unset.
        if (this.secondaryCache == null) {
            this.secondaryCache = new JunkInfo();
            this.secondaryCache.setSize(size);
            this.secondaryCache.setJunkId(2);
            this.secondaryCache.setName(
                    com.belriro.speed.util.SdkUtil.getAppName(appContext, "com.tencent.mm"));
            this.secondaryCache.addPath(path);
            this.secondaryCache.setSelected(2);
            this.secondaryCache.setPkgName("com.tencent.mm");
        } else {
            this.secondaryCache.addPath(path);
            this.secondaryCache.setSize(this.secondaryCache.getSize() + size);
        }
    }

    /**
     * Mirrors addSecondaryCache, including junk id 2, the WeChat package name and the app name
     * looked up through SdkUtil.
     */
    private void addMainCache(String path, long size) {
        if (this.mainCache == null) {
            this.mainCache = new JunkInfo();
            this.mainCache.setSize(size);
            this.mainCache.setJunkId(2);
            this.mainCache.setName(
                    com.belriro.speed.util.SdkUtil.getAppName(appContext, "com.tencent.mm"));
            this.mainCache.addPath(path);
            this.mainCache.setSelected(2);
            this.mainCache.setPkgName("com.tencent.mm");
        } else {
            this.mainCache.addPath(path);
            this.mainCache.setSize(this.mainCache.getSize() + size);
        }
    }

    /**
     * Concatenates with a single slash, so a relative path that already starts with one gives a
     * doubled slash. For example, "/sdcard" plus "/tencent/MicroMsg/" gives
     * "/sdcard//tencent/MicroMsg/", which java.io.File normalizes to "/sdcard/tencent/MicroMsg".
     */
    private File buildPath(String baseDir, String relativePath) {
        StringBuilder builder = new StringBuilder(baseDir);
        builder.append("/").append(relativePath);
        return new File(builder.toString());
    }

    /**
     * Scan specific WeChat sub-directories for cache files.
     */
    private void scanWeChatDirs() {
        // The root is read again here rather than passed in from scanJunk. The three stages run in
        // order, and each stage's finish event is posted even when its directory is missing or the
        // scan was cancelled inside it.
        String baseDir = FileUtils2.getExternalStoragePath();

        // Scan the WeiXin directory (/tencent/MicroMsg/WeiXin/) by file type
        scanCacheFiles(buildPath(baseDir, "/tencent/MicroMsg/WeiXin/"));
        // Posted after both the picture and the video totals from WeiXin are final, since one
        // recursive walk fills both.
        org.greenrobot.eventbus.EventBus.getDefault().post(new PicAndVideoScanFinishEvent());

        // Scan download cache (/tencent/MicroMsg/Download/)
        scanDownloadDir(buildPath(baseDir, "/tencent/MicroMsg/Download/"));
        org.greenrobot.eventbus.EventBus.getDefault().post(new DownloadScanFinishEvent());

        // Scan the voice2 folders of the account directories under /tencent/MicroMsg/
        scanVoiceDirs(buildPath(baseDir, "/tencent/MicroMsg/"));
        org.greenrobot.eventbus.EventBus.getDefault().post(new AudioScanFinishEvent());
    }

    /**
     * Scan the voice2 folder of each hash-named (32 characters) directory in MicroMsg.
     */
    private void scanVoiceDirs(File dir) {
        // Only the direct children of MicroMsg are examined. A SecurityException stops the loop,
        // so account folders after the failing one are not scanned.
        try {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }

            for (int i = 0; i < files.length; i++) {
                // Only directories whose names are exactly 32 characters long qualify; any other
                // name, of any length, is skipped.
                if (files[i].isDirectory() && files[i].getName().length() == 32) {
                    // voice2 goes through the typed scanner, so only files FileTypeUtil classes as
                    // audio reach audioCache, and images or videos there join their own
                    // categories.
                    scanCacheFiles(new File(files[i].getPath() + "/voice2/"));
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recursively scan a directory and collect the paths and sizes of typed cache files.
     */
    private void scanCacheFiles(File dir) {
        // The cancel check runs only when a directory is entered. After a cancel, the remaining
        // files at levels already open are still classified, and each further subdirectory sends
        // onProgress(6) again.
        try {
            if (this.forceRescan) {
                this.listener.onProgress(6);
                return;
            }

            // listFiles gives null for a missing path, a non-directory or an unreadable one, so
            // any of these ends this level quietly.
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }

            for (int i = 0; i < files.length; i++) {
                this.listener.onFileFound(files[i].getName());

                // The tests are tried in order, image then video then audio, so a file counts in
                // at most one category. Files matching none are ignored.
                if (files[i].isDirectory()) {
                    scanCacheFiles(files[i]);
                } else if (FileTypeUtil.isImageFile(files[i])) {
                    if (this.pictureCache == null) {
                        this.pictureCache = new JunkInfo();
                        // The first matching file's length becomes the starting size, and later
                        // files add their lengths, much like addMainCache.
                        this.pictureCache.setSize(files[i].length());
                        this.pictureCache.setJunkId(2);
                        this.pictureCache.setName(
                                com.belriro.speed.util.SdkUtil.getAppName(appContext, "com.tencent.mm"));
                        this.pictureCache.addPath(files[i].getPath());
                        this.pictureCache.setPkgName("com.tencent.mm");
                    } else {
                        this.pictureCache.addPath(files[i].getPath());
                        this.pictureCache.setSize(this.pictureCache.getSize() + files[i].length());
                    }
                } else if (FileTypeUtil.isVideoFile(files[i])) {
                    if (this.videoCache == null) {
                        this.videoCache = new JunkInfo();
                        this.videoCache.setSize(files[i].length());
                        this.videoCache.setJunkId(2);
                        this.videoCache.setName(
                                com.belriro.speed.util.SdkUtil.getAppName(appContext, "com.tencent.mm"));
                        this.videoCache.addPath(files[i].getPath());
                        this.videoCache.setPkgName("com.tencent.mm");
                    } else {
                        this.videoCache.addPath(files[i].getPath());
                        this.videoCache.setSize(this.videoCache.getSize() + files[i].length());
                    }
                } else if (FileTypeUtil.isAudioFile(files[i])) {
                    if (this.audioCache == null) {
                        this.audioCache = new JunkInfo();
                        this.audioCache.setSize(files[i].length());
                        this.audioCache.setJunkId(2);
                        this.audioCache.setName(
                                com.belriro.speed.util.SdkUtil.getAppName(appContext, "com.tencent.mm"));
                        this.audioCache.addPath(files[i].getPath());
                        this.audioCache.setPkgName("com.tencent.mm");
                    } else {
                        this.audioCache.addPath(files[i].getPath());
                        this.audioCache.setSize(this.audioCache.getSize() + files[i].length());
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scan download directory for all files (no type filtering).
     */
    private void scanDownloadDir(File dir) {
        // Walks the Download tree with the same entry-only cancel check as scanCacheFiles, but
        // every regular file is counted, whatever its type.
        try {
            if (this.forceRescan) {
                this.listener.onProgress(6);
                return;
            }

            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }

            for (int i = 0; i < files.length; i++) {
                this.listener.onFileFound(files[i].getName());

                if (files[i].isDirectory()) {
                    scanDownloadDir(files[i]);
                } else if (this.downloadCache == null) {
                    this.downloadCache = new JunkInfo();
                    this.downloadCache.setSize(files[i].length());
                    this.downloadCache.setJunkId(2);
                    this.downloadCache.setName(
                            com.belriro.speed.util.SdkUtil.getAppName(appContext, "com.tencent.mm"));
                    this.downloadCache.addPath(files[i].getPath());
                    this.downloadCache.setPkgName("com.tencent.mm");
                } else {
                    this.downloadCache.addPath(files[i].getPath());
                    this.downloadCache.setSize(this.downloadCache.getSize() + files[i].length());
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
