/*
 * Connects the WeChat-clean screen to the shared OptimizeManager engine through EventBus. The
 * constructor registers for events, so stop() must be called to unregister. startScan sets the
 * scan type and tells the view the scan has started; after that, finish and progress events
 * delivered on the main thread drive the view updates. When the overall scan finishes, the
 * engine's result paths are rebuilt, with nothing selected, into the per-category lists held by
 * WxCleanJunkManager. deleteSelected later reads the selection flags from those same lists and
 * hands the chosen paths to the engine.
 */
package com.belriro.speed.activity.wxclean;

import com.belriro.speed.activity.wxclean.chataudio.AudioFileBean;
import com.belriro.speed.activity.wxclean.chatpicture.PictureFileBean;
import com.belriro.speed.activity.wxclean.receiveflie.ReceiveFileBean;
import com.belriro.speed.engine.optimize.scan.OptimizeManager;
import com.belriro.speed.entity.model.optimize.JunkInfo;
import com.belriro.speed.entity.msg.optimize.JunkDeleteFinishEvent;
import com.belriro.speed.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WxCleanPresenter implements CleanScanContract.CleanPresenter {

    private CleanScanContract.CleanView view;
    private OptimizeManager engine;

    public WxCleanPresenter(CleanScanContract.CleanView view) {
        this.view = view;
        engine = OptimizeManager.getInstance();
        // From here on this instance receives every subscribed event until stop(); until then the
        // bus keeps a reference to the presenter and, through it, to the view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void startScan() {
        // 微信清理扫描类型
        engine.setScanType(101);
        view.onScanStarted();
    }

    public void refreshView() {
        view.onJunkScanDone();
    }

    @Override
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void cancelScan() {

        // Only asks the engine to stop; the registration stays, so later events still reach the
        // view.
        engine.stopScan();
    }

    /**
     * 删除选中的
     */
    @Override
    public void deleteSelected(boolean selectedJunk, boolean selectedCache) {
        collectAndDelete(selectedJunk, selectedCache);
    }

    /**
     * Builds four path lists from the items whose selection flag is set. The two booleans go to
     * the engine unchanged.
     */
    private void collectAndDelete(boolean selectedJunk, boolean selectedCache) {
        //用于删除的已保存的图片
        List<String> deleteSavedPictures = new ArrayList<>();
        List<PictureFileBean> savedPictureItems = WxCleanJunkManager.getInstance().getSavedPictureItems();
        // Reads the same list objects that loadJunkLists fills, so selection flags set on those
        // beans decide what is deleted.
        for (PictureFileBean savedPictureFileBean : savedPictureItems) {
            if (savedPictureFileBean.getSelectStatus()) {
                deleteSavedPictures.add(savedPictureFileBean.getPath());
            }
        }


        //用于删除的聊天内的图片
        List<String> deleteChatPictures = new ArrayList<>();
        List<PictureFileBean> chatPictureItems = WxCleanJunkManager.getInstance().getChatPictureItems();
        for (PictureFileBean pictureFileBean : chatPictureItems) {
            if (pictureFileBean.getSelectStatus()) {
                deleteChatPictures.add(pictureFileBean.getPath());
            }
        }


        List<String> deleteReceiveFiles = new ArrayList<>();
        List<ReceiveFileBean> receiveFilesItems = WxCleanJunkManager.getInstance().getReceiveFileItems();
        for (ReceiveFileBean receiveFileBean : receiveFilesItems) {
            if (receiveFileBean.isSelected()) {
                deleteReceiveFiles.add(receiveFileBean.getPath());
            }
        }

        List<String> deleteChatMusic = new ArrayList<>();
        List<AudioFileBean> chatMusicItems = WxCleanJunkManager.getInstance().getAudioItems();
        for (AudioFileBean audioFileBean : chatMusicItems) {
            if (audioFileBean.getSelectStatus()) {
                deleteChatMusic.add(audioFileBean.getPath());
            }
        }

        // Argument order matters here: saved pictures, then chat pictures, received files and
        // audio.
        engine.deleteSelected(selectedJunk, selectedCache, deleteSavedPictures, deleteChatPictures, deleteReceiveFiles, deleteChatMusic);
    }


    @Override
    public long getTotalSize() {
        return engine.getWxCacheSize();
    }

    @Override
    public long getVideoSize() {
        return engine.getVideoSize();
    }

    @Override
    public long getPicSize() {
        return engine.getPictureSize();
    }

    @Override
    public long getFileSize() {
        return engine.getFileSize();
    }

    @Override
    public long getAudioSize() {
        return engine.getAudioSize();
    }

    @Override
    public long getJunkSize() {
        return engine.getJunkSize();
    }

    @Override
    public long getCacheSize() {
        return engine.getCacheSize();
    }

    /**
     * Refreshes the view first and only then rebuilds the item lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkScanFinish(WxScanFinishEvent event) {
        LogUtil.log("Optimize", "onWxScanFinish");
        refreshView();

        //收集数据
        loadJunkLists();
    }

    private void loadJunkLists() {
        //音频
        List<AudioFileBean> audioItems = WxCleanJunkManager.getInstance().getAudioItems();
        // Clearing before refilling stops a repeated scan from adding duplicate entries. Every
        // rebuilt bean starts unselected, so earlier selections are lost.
        audioItems.clear();
        JunkInfo audioItem = OptimizeManager.getInstance().getAudioItem();
        if (audioItem != null) {
            List<String> audioPaths = audioItem.getPaths();
            if (audioPaths != null && audioPaths.size() > 0) {
                for (String audioPath : audioPaths) {
                    File file = new File(audioPath);
                    // File.length() returns 0 for a path that no longer exists, so such an item
                    // shows a size of zero.
                    AudioFileBean audioFileBean = new AudioFileBean(audioPath, false, file.getName(), file.length());
                    audioItems.add(audioFileBean);
                }
            }
        }

        //微信聊天内图片
        List<PictureFileBean> chatPictureItems = WxCleanJunkManager.getInstance().getChatPictureItems();
        chatPictureItems.clear();
        JunkInfo pictureItem = OptimizeManager.getInstance().getPictureItem();
        if (pictureItem != null) {
            List<String> paths = pictureItem.getPaths();
            if (paths != null && paths.size() > 0) {
                for (String path : paths) {
                    PictureFileBean pictureFileBean = new PictureFileBean(path, false);
                    chatPictureItems.add(pictureFileBean);
                }
            }
        }

        //微信下载
        List<PictureFileBean> savedPictureItems = WxCleanJunkManager.getInstance().getSavedPictureItems();
        savedPictureItems.clear();
        // Paths from the engine's video item fill savedPictureItems, which collectAndDelete later
        // sends as the saved-picture list.
        JunkInfo videoItem = OptimizeManager.getInstance().getVideoItem();
        if (videoItem != null) {
            List<String> paths = videoItem.getPaths();
            if (paths != null && paths.size() > 0) {
                for (String path : paths) {
                    PictureFileBean pictureFileBean = new PictureFileBean(path, false);
                    savedPictureItems.add(pictureFileBean);
                }
            }
        }

        //聊天文件
        List<ReceiveFileBean> receiveFileItems = WxCleanJunkManager.getInstance().getReceiveFileItems();
        receiveFileItems.clear();
        JunkInfo fileItem = OptimizeManager.getInstance().getFileItem();
        if (fileItem != null) {
            List<String> paths = fileItem.getPaths();
            if (paths != null && paths.size() > 0) {
                for (String path : paths) {
                    File file = new File(path);
                    ReceiveFileBean receiveFileBean = new ReceiveFileBean(path, false, file.getName(), file.length());
                    receiveFileItems.add(receiveFileBean);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkDeleteFinish(JunkDeleteFinishEvent event) {
        LogUtil.log("Optimize", "onJunkDeleteFinish: " + event.getResultCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkScanningProgress(ScanningProgressEvent event) {
        LogUtil.log("Optimize", "onWxScanningProgress: " + event.getName());
        // Runs once per progress event, so the view gets every file name the scan reports.
        view.onScanFileChanged(event.getName(), event.getSize());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelete(DeleteEvent event) {
        // Passes the event's id to onCacheScanDone unchanged.
        view.onCacheScanDone(event.getId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubDelete(SubDeleteEvent event) {
        view.refreshJunkInfo();
    }

    /**
     * Shares its name with the WxScanFinishEvent handler. EventBus routes events by parameter
     * type, so this one only updates the junk size.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkScanFinish(MainScanFinishEvent event) {
        view.onJunkSizeUpdated();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCacheScanFinish(CacheScanFinishEvent event) {
        view.onCacheSizeUpdated();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPicAndVideoScanFinish(PicAndVideoScanFinishEvent event) {
        view.onVideoSizeUpdated();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileScanFinish(DownloadScanFinishEvent event) {
        view.onReceiveFileSizeUpdated();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioScanFinish(AudioScanFinishEvent event) {
        view.onAudioSizeUpdated();
    }

    /**
     * Passes delete progress and the total to the view unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxDeleteProgress(CleanProgressEvent event) {
        view.onTotalSizeUpdated(event.getProgress(), event.getTotal());
    }
}
