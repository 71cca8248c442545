/*
 * Decides whether the first scan or first clean should be cut short because all three watched ads
 * are cached, and publishes that decision through a LiveData. The owner reports each stage through
 * updateProgress. Entering SCAN_START or CLEAN_START arms a five-second Handler timer, and
 * SCAN_FINISH posts 1002. When a timer fires, handleMessage posts the matching interrupt code if
 * all ads are loaded and the stage has not moved on. Otherwise it records that the deadline
 * passed, and onAdLoadSuccess posts the interrupt later when the last ad arrives. EventBus
 * ad-cache events and Handler messages both update the shared ad flags and progress, so the
 * instance must be released when its owner goes away.
 */
package com.belriro.speed.activity.junkclean;

import android.arch.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Message;

import com.belriro.speed.engine.ad.AdManager;
import com.belriro.speed.entity.msg.ad.CacheCompletedBean;
import com.belriro.speed.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Desc: 检测首次扫描、清理流程内广告
 *
 * 影响首次扫描、清理结果的条件：
 * 1. 首次进入界面后，扫描/清理5秒内拿到3个广告
 * 2. 5秒内没有拿到广告
 */
public class FirstCleanAdDetector implements Handler.Callback {

    // 扫描5秒限时，在此范围内全部拿到广告则拦截中断扫描
    private static final int MSG_INTERRUPT_SCAN = 1000;

    // 清理5秒限时，在此范围内全部拿到广告则拦截中断清理
    private static final int MSG_INTERRUPT_CLEAN = 1001;

    /**
     * Carries 1000 (interrupt scan), 1001 (interrupt clean) or 1002 (scan finished) to observers;
     * null until the first post.
     */
    private MutableLiveData<Integer> resultData = new MutableLiveData<>();

    /**
     * Bound to the constructing thread's looper, so timer callbacks run on that thread.
     */
    private Handler handler;

    /**
     * Last stage accepted; null before the first updateProgress call, which no stage check ever
     * matches.
     */
    private JunkProgress progress;

    private boolean hasScanAd;

    private boolean hasCleanAd;

    private boolean hasResultAd;

    /**
     * Set once the scan deadline has fired; from then on a late arrival of the last ad can still
     * interrupt the scan.
     */
    private boolean scanTimeoutHit;

    private boolean cleanTimeoutHit;

    /**
     * The flags start from what is already cached, so ads loaded before this detector existed
     * count toward allAdsLoaded.
     */
    public FirstCleanAdDetector() {
        handler = new Handler(this);
        EventBus.getDefault().register(this);
        hasScanAd = AdManager.getInstance().hasAdInCache(8640);
        hasCleanAd = AdManager.getInstance().hasAdInCache(8659);
        hasResultAd = AdManager.getInstance().hasAdInCache(8827);
    }

    /**
     * Enum compareTo follows declaration order, so an equal or earlier stage is ignored; for
     * example SCAN_START after SCAN_FINISH does nothing, and a repeated SCAN_START does not arm a
     * second timer.
     */
    public void updateProgress(JunkProgress updateProgress) {
        // 进度不能倒退
        if (progress != null && progress.compareTo(updateProgress) >= 0) {
            return;
        }
        LogUtil.log("FirstCleanAdDetect", "进度变更:" + updateProgress);
        this.progress = updateProgress;
        // 首次进入扫描页，开始计时
        if (progress == JunkProgress.SCAN_START) {
            handler.sendEmptyMessageDelayed(MSG_INTERRUPT_SCAN, 5000L);
        } else if (progress == JunkProgress.SCAN_FINISH) {
            // 扫描结束
            resultData.setValue(1002);
        } else if (progress == JunkProgress.CLEAN_START) {
            // 首次进入清理页，开始计时
            handler.sendEmptyMessageDelayed(MSG_INTERRUPT_CLEAN, 5000L);
        }
    }

    /**
     * Call when the owner is destroyed: it drops the EventBus subscription and any pending
     * five-second message, so neither can post to resultData afterwards.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe
    public void onAdLoadSuccess(CacheCompletedBean cacheCompletedBean) {
        // Events for other ad ids return early. The late-interrupt checks below need all ads, the
        // stage still current, and its deadline already passed. They skip posting when the same
        // code is already there. The clean check also needs some value posted before, such as 1002
        // from SCAN_FINISH.
        int adId = cacheCompletedBean.getAdId();
        if (adId == 8640) {
            hasScanAd = true;
        } else if (adId == 8659) {
            hasCleanAd = true;
        } else if (adId == 8827) {
            hasResultAd = true;
        } else {
            return;
        }

        // 扫描限时已到后才拿到全部广告，中断扫描
        if (allAdsLoaded() && progress == JunkProgress.SCAN_START && scanTimeoutHit && (resultData.getValue() == null || resultData.getValue().intValue() != MSG_INTERRUPT_SCAN)) {
            LogUtil.log("FirstCleanAdDetect", "广告在5s后拿到，中断扫描流程");
            resultData.setValue(MSG_INTERRUPT_SCAN);
        }

        // 清理限时已到后才拿到全部广告，中断清理
        if (allAdsLoaded() && progress == JunkProgress.CLEAN_START && cleanTimeoutHit && resultData.getValue() != null && resultData.getValue().intValue() != MSG_INTERRUPT_CLEAN) {
            LogUtil.log("FirstCleanAdDetect", "广告在10s后拿到，中断清理流程");
            resultData.setValue(MSG_INTERRUPT_CLEAN);
        }
    }

    /**
     * Returns true so the Handler treats every message as consumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean allAdLoaded = allAdsLoaded();
        switch (msg.what) {
            case MSG_INTERRUPT_SCAN:
                if (allAdLoaded && progress == JunkProgress.SCAN_START) {
                    LogUtil.log("FirstCleanAdDetect", "扫描5s限时已到, 拿到广告且还在扫描，强制中断扫描...");
                    resultData.setValue(MSG_INTERRUPT_SCAN);
                } else {
                    // 不操作，继续扫描
                    LogUtil.log("FirstCleanAdDetect", "扫描5s限时已到, 不符合中断条件, 广告:" + allAdLoaded + "，进度:" + progress);
                }
                // Set after the check whatever its outcome, so onAdLoadSuccess handles ads that
                // arrive after the deadline.
                scanTimeoutHit = true;
                break;
            case MSG_INTERRUPT_CLEAN:
                if (allAdLoaded && progress == JunkProgress.CLEAN_START) {
                    LogUtil.log("FirstCleanAdDetect", "清理5s限时已到, 拿到广告且还在清理，强制中断清理...");
                    resultData.setValue(MSG_INTERRUPT_CLEAN);
                } else {
                    // 不操作，继续清理
                    LogUtil.log("FirstCleanAdDetect", "清理5s限时已到, 不符合中断条件, 广告:" + allAdLoaded + "，进度:" + progress);
                }
                cleanTimeoutHit = true;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * True only when every one of the three watched ad ids has been seen.
     */
    private boolean allAdsLoaded() {
        return hasScanAd && hasCleanAd && hasResultAd;
    }

    public MutableLiveData<Integer> getResultData() {
        return resultData;
    }
}
