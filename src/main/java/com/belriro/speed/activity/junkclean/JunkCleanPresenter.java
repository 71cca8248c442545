/*
 * Drives the junk-clean screen by starting a scan through the shared OptimizeManager and receiving
 * scan progress, scan finish and delete finish events from EventBus on the main thread. It turns
 * those events into view callbacks, using the tree built by JunkTreeManager. Cleaning records the
 * selected size, starts the row-removal animation and the deletion together, and stores the clean
 * time so that a scan within 20 seconds is skipped. attachView creates both ad requests, so it
 * must run before tryShowResultAd. When ads show directly, a FirstCleanAdDetector's LiveData can
 * also exit, start the clean or end it early.
 */
package com.belriro.speed.activity.junkclean;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;

import com.belriro.speed.engine.ad.newAd.AdRequestContract;
import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.engine.optimize.scan.OptimizeManager;
import com.belriro.speed.entity.model.optimize.JunkInfo;
import com.belriro.speed.entity.msg.optimize.JunkDeleteFinishEvent;
import com.belriro.speed.entity.msg.optimize.JunkScanFinishEvent;
import com.belriro.speed.entity.msg.optimize.JunkScanProgressEvent;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.widget.newAd.NewAdBaseView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JunkCleanPresenter implements JunkCleanContract.JunkCleanPresenter, AdRequestContract.Callback{

    private JunkCleanContract.JunkCleanView view;
    private JunkTreeManager treeManager;
    private OptimizeManager junkManager;
    /**
     * Selected size captured when cleaning begins, so the animation-end path and the delete-finish
     * path report the same figure.
     */
    private long cleanStartSize;
    private AdRequestContract primaryAd;
    private AdRequestContract secondaryAd;
    private FirstCleanAdDetector progressTracker;
    /**
     * Set by detachView, which stops the 1001 result from finishing the screen a second time.
     */
    private boolean stopped;

    /**
     * Fires once the tree has animated every shown row away, and reports the start size with no
     * delay.
     */
    private JunkTreeManager.AnimationEndListener sizeListener = new JunkTreeManager.AnimationEndListener() {
        @Override
        public void onAnimationEnd() {
            view.onCleanFinished(cleanStartSize,0);
        }
    };

    /**
     * Registering here means events can arrive before attachView. The tree manager keeps this
     * presenter so it can call removeItemAt and refresh.
     */
    public JunkCleanPresenter(JunkCleanContract.JunkCleanView view) {
        this.view = view;
        this.junkManager = OptimizeManager.getInstance();
        this.treeManager = new JunkTreeManager(this);
        treeManager.setAnimationEndListener(sizeListener);
        EventBus.getDefault().register(this);
    }

    @Override
    public void attachView(boolean showAdDirect, LifecycleOwner lifecycleOwner) {
        // The primary slot depends on showAdDirect, and its callbacks come back to this
        // presenter's onAdReady and onAdClosed.
        primaryAd = AdRequestContract.create(lifecycleOwner, showAdDirect ? 8659 : 8667);
        secondaryAd = AdRequestContract.create(lifecycleOwner, 8827);
        primaryAd.setListener(this);
        // Only the closing of the result ad matters here, and it ends the result screen.
        secondaryAd.setListener(new AdRequestContract.Callback() {
            @Override
            public void onAdReady() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {
                view.exitResult();
            }
        });
        primaryAd.requestAd();
        // The result ad and progress tracking only happen in direct-ad mode. Otherwise
        // progressTracker stays null, which is why every tracker call below checks for null.
        if(showAdDirect) {
            secondaryAd.requestAd();
            observeScanProgress(lifecycleOwner);
        }
    }

    private void observeScanProgress(LifecycleOwner lifecycleOwner){
        progressTracker = new FirstCleanAdDetector();
        progressTracker.getResultData().observe(lifecycleOwner, new Observer<Integer>() {

            @Override
            public void onChanged(Integer num) {
                assert num != null;
                // 1000 stops the scan and 1002 starts cleaning through the view. 1001 detaches and
                // finishes with the current selected size, unless the presenter is already
                // stopped.
                if (num == 1000) {
                    JunkCleanPresenter.this.onExit();
                } else if (num == 1002) {
                    JunkCleanPresenter.this.view.startClean();
                } else if (num == 1001 && !JunkCleanPresenter.this.stopped) {
                    JunkCleanPresenter.this.detachView();
                    JunkCleanPresenter.this.view.onCleanFinished(JunkCleanPresenter.this.getSelectedJunkSize(), 0);
                }
            }
        });
    }

    @Override
    public boolean tryShowResultAd(NewAdBaseView adView) {
        if(secondaryAd.isShown()){
            return true;
        }
        if(secondaryAd.isAdLoaded()){
            secondaryAd.showAd(adView);
            return true;
        }
        return false;
    }

    @Override
    public void startScan() {
        if (progressTracker != null) {
            progressTracker.updateProgress(JunkProgress.SCAN_START);
        }
        SharedPrefsHelper helper = SharedPrefsHelper.getInstance().openPrefs("sp_tool_user");
        long lastCleanTime = helper.getLong("sp_key_last_junk_clean_time", 0L);
        // Scan again only if the last clean is more than 20 seconds ago
        if (System.currentTimeMillis() - lastCleanTime > 20000) {
            junkManager.setScanType(1);
            // While scanning runs, the view gets the four empty top-level groups, marked as
            // scanning. handleScanStatus later replaces them with the results.
            view.onJunkFound(treeManager.buildInitialList());
            return;
        }
        // A clean within the last 20 seconds finishes at once with zero size.
        view.onCleanFinished(0, 0);
    }

    /**
     * Status 0 is the final result: with no junk the screen finishes at once, otherwise the
     * grouped tree is shown. Every status, including 0, is then passed to finishScanning to clear
     * scanning flags before the view redraws.
     */
    public void handleScanStatus(int status){
       if(status == 0){
           if(getTotalJunkSize() <= 0){
               view.onCleanFinished(0,0);
           }else {
               view.onScanFinished(treeManager.buildListToShow(junkManager.getAllJunk()));
               if(progressTracker != null){
                   progressTracker.updateProgress(JunkProgress.SCAN_FINISH);
               }
           }
       }
       treeManager.finishScanning(status);
       view.onTreeItemChanged(status);
    }

    @Override
    public void onExit() {
        junkManager.stopScan();
    }

    @Override
    public void startClean() {
        if (progressTracker != null) {
            progressTracker.updateProgress(JunkProgress.CLEAN_START);
        }
        // Read before deletion starts, so the finish reports what was selected rather than what
        // remains.
        cleanStartSize = getSelectedJunkSize();
        view.onScanStarted();
        // The animation and the deletion run at the same time. The animation end and the
        // delete-finish event each call onCleanFinished.
        treeManager.startAnimation();
        junkManager.startDelete();
        SharedPrefsHelper helper = SharedPrefsHelper.getInstance().openPrefs("sp_tool_user");
        // Written when cleaning starts, so a startScan less than 20000 ms after this point skips
        // scanning.
        helper.putLong("sp_key_last_junk_clean_time", System.currentTimeMillis());
        helper.applyChanges();
    }

    @Override
    public void onInfoClicked(JunkInfo info) {
        treeManager.toggleExpand(info);
    }

    @Override
    public void onInfoChecked(JunkInfo info) {
        treeManager.toggleSelection(info);
    }

    @Override
    public void removeItemAt(int position) {
        view.onItemRemoved(position);
    }

    @Override
    public void refresh() {
        view.onTreeRefreshed();
    }

    @Override
    public long getSelectedJunkSize() {
        return junkManager.getSelectedSize();
    }

    @Override
    public void markResultShown() {
        if (progressTracker != null) {
            progressTracker.updateProgress(JunkProgress.CLEAN_FINISH);
        }
    }

    /**
     * After this, no EventBus events reach the presenter, so a deletion that finishes later is not
     * reported through onJunkDeleteFinish.
     */
    @Override
    public void detachView() {
        stopped = true;
        EventBus.getDefault().unregister(this);
        if(progressTracker != null){
            progressTracker.release();
        }
    }

    @Override
    public long getTotalJunkSize() {
        return junkManager.getTotalSize();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkScanFinish(JunkScanFinishEvent event){
        LogUtil.d("Optimize", "onJunkScanFinish: " + event.getStatus());
        handleScanStatus(event.getStatus());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkDeleteFinish(JunkDeleteFinishEvent event) {
        LogUtil.d("Optimize", "onJunkDeleteFinish: " + event.getResultCode());
        if (event.getResultCode() == 0) {
            // Wait until every shown row has been animated away
            int delay = (treeManager.getVisibleCount() + 1) * 400;
            LogUtil.d("Optimize_All", "延迟: " + delay);
            view.onCleanFinished(cleanStartSize, delay);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkScanningProgress(JunkScanProgressEvent event) {
        LogUtil.d("Optimize", "onJunkScanningProgress: " + event.getCurrentPath());
        view.onScanProgress(event.getCurrentPath(), event.getProgress());
    }

    /**
     * When the primary ad has loaded, the view displays it. Closing it switches the view to a
     * banner through onAdClosed.
     */
    @Override
    public void onAdReady() {
        view.showAd(primaryAd);
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdClosed() {
        view.showBannerAd();
    }
}
