package com.belriro.speed.activity.wxclean;

/**
 * Pairs the WeChat clean screen with its presenter. The view side receives the scan and delete
 * events of WeChatCacheCleaner; sizes are read back from the presenter.
 */
public class CleanScanContract {
    public interface CleanView {
        void onScanStarted();

        /** The whole WeChat scan is done. */
        void onJunkScanDone();

        void onScanFileChanged(String path, long size);

        /** The delete of junk and cache is done; totalSize is the bytes it freed. */
        void onCacheScanDone(long totalSize);

        /** A single file of a detail list was deleted. */
        void refreshJunkInfo();

        void onJunkSizeUpdated();

        void onStatusChanged(int status);

        void onCacheSizeUpdated();

        /** Chat videos and chat pictures are scanned. */
        void onVideoSizeUpdated();

        void onReceiveFileSizeUpdated();

        void onAudioSizeUpdated();

        /** Bytes of junk and of cache still left while they are deleted. */
        void onTotalSizeUpdated(long junkSize, long cacheSize);

        void onProgressUpdate(int progress);

        void setPresenter(Object presenter);
    }

    public interface CleanPresenter {
        void startScan();

        void stop();

        void cancelScan();

        void deleteSelected(boolean selectedJunk, boolean selectedCache);

        long getJunkSize();

        long getCacheSize();

        /** Junk plus cache. */
        long getTotalSize();

        long getVideoSize();

        long getPicSize();

        long getFileSize();

        long getAudioSize();
    }
}
