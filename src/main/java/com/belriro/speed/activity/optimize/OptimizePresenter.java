/*
 * Connects the optimize screen to the shared OptimizeManager scanner and a JunkTreeManager, and
 * reacts to EventBus events for scan progress and finish, delete finish, available time and ads.
 * The constructor registers with EventBus, and release unregisters. init asks for the time and the
 * ad. startScan either shows the tree or jumps to the result if the last optimize was within 20 s.
 * The scan-finish event fills the tree, and startClean starts the removal animation and deletion.
 * The view gets the result through showResultDelayed from the animation end and from a successful
 * delete.
 */
package com.belriro.speed.activity.optimize;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.engine.ad.AdManager;
import com.belriro.speed.engine.battery.EngineManager;
import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.engine.optimize.scan.OptimizeManager;
import com.belriro.speed.entity.model.optimize.JunkInfo;
import com.belriro.speed.entity.msg.ad.AdClickEvent;
import com.belriro.speed.entity.msg.ad.AdCloseEvent;
import com.belriro.speed.entity.msg.ad.AdLoadEvent;
import com.belriro.speed.entity.msg.optimize.JunkDeleteFinishEvent;
import com.belriro.speed.entity.msg.optimize.JunkScanFinishEvent;
import com.belriro.speed.entity.msg.optimize.JunkScanProgressEvent;
import com.belriro.speed.entity.msg.battery.AvailableTimeEvent;
import com.belriro.speed.util.CleanStatistics;
import com.belriro.speed.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OptimizePresenter implements OptimizeContract.Presenter {

    private OptimizeManager scanner;
    private JunkTreeManager junkList;
    private AdModuleInfoBean adInfo;
    private OptimizeContract.OptimizeView view;
    private int extendMinutes;
    /**
     * Runs when the removal animation ends, using whatever extendMinutes holds at that moment.
     */
    private JunkTreeManager.OnAnimationEndListener animationEndListener = new JunkTreeManager.OnAnimationEndListener() {
        @Override
        public void onEnd() {
            view.showResultDelayed(extendMinutes, 0);
        }
    };

    public OptimizePresenter(OptimizeContract.OptimizeView view) {
        this.view = view;
        this.scanner = OptimizeManager.getInstance();
        this.junkList = new JunkTreeManager(this);
        junkList.setEndListener(animationEndListener);
        // Events can arrive as soon as the object is built; release must be called to stop them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void init() {
        refreshAvailableTime();
        loadAd();
    }

    // The engine runs for the whole app (DataService holds it); the screen asks it for the time
    // left, which arrives through queryAvailableTimeFinished.
    private void refreshAvailableTime() {
        EngineManager.getInstance().refresh();
    }

    @Override
    public void startScan() {
        // The default of 0 means the first run always scans. If the last optimize was 15 s ago,
        // 15000 is not above 20000, so the result is shown with 0 extra minutes.
        long time = SharedPrefsHelper.getInstance().openPrefs("sp_tool_user").getLong("sp_key_last_optimize_time", 0);
        if(System.currentTimeMillis() - time > 20000L) {
            scanner.setScanType(2);
            view.showJunkList(junkList.loadJunkList());
        } else {
            view.showResultDelayed(0, 0);
        }
    }

    public void onScanStateUpdate(int scanState) {
        // Only state 0 rebuilds the tree from the scanner's results. If nothing is selected, the
        // result is shown at once and the time is saved, so an entry within 20 s skips the scan.
        if (scanState == 0) {
            view.showScanResult(junkList.updateJunkList(scanner.getAllJunk()));
            if(getSelectedSize() <= 0) {
                view.showResultDelayed(0, 0);
                saveLastOptimizeTime();
            }
        }
        // Scanning flags are updated for every state, after any rebuild, and the view is then told
        // to refresh its rows.
        junkList.onScanStatusChanged(scanState);
        view.refreshItems(scanState);
    }

    @Override
    public void cancelScan() {
        scanner.stopScan();
    }

    @Override
    public void startClean() {
        view.resetScroll();
        // The animation and the deletion start together, and the optimize time is saved at the
        // start of cleaning rather than when it finishes.
        junkList.playRemoveAnimation();
        scanner.startDelete();
        saveLastOptimizeTime();
        CleanStatistics.recordClean(extendMinutes);
    }

    /**
     * 记录最近一次优化的时间
     */
    private void saveLastOptimizeTime() {
        SharedPrefsHelper instance = SharedPrefsHelper.getInstance();
        SharedPrefsHelper perf = instance.openPrefs("sp_tool_user");
        perf.putLong("sp_key_last_optimize_time", System.currentTimeMillis());
        perf.applyChanges();
    }

    @Override
    public void onJunkItemClick(JunkInfo item) {
        junkList.expandNode(item);
    }

    @Override
    public void onJunkItemCheckChanged(JunkInfo item) {
        junkList.toggleSelect(item);
    }

    @Override
    public void removeItemAt(int index) {
        view.removeItemAt(index);
    }

    @Override
    public void refresh() {
        view.notifyDataChanged();
    }

    @Override
    public void release() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getSelectedSize() {
        return scanner.getSelectedCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkScanFinish(JunkScanFinishEvent event) {
        LogUtil.log("Optimize", "onJunkScanFinish: " + event.getStatus());
        onScanStateUpdate(event.getStatus());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkDeleteFinish(JunkDeleteFinishEvent event) {
        LogUtil.log("Optimize", "onJunkDeleteFinish: " + event.getResultCode());
        if(event.getResultCode() == 0) {
            // Only result code 0 shows the result. Its delay counts rows the animation has not
            // removed yet, plus one, at 400 ms each; with 2 rows left that is 1200 ms.
            view.showResultDelayed(extendMinutes, (junkList.getVisibleCount() + 1) * 400);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void queryAvailableTimeFinished(AvailableTimeEvent event) {
        int availableMinutes = event.getAvailableTime();
        // This local value is also stored in the field, so the animation-end listener and
        // CleanStatistics use the latest extension.
        int extendMinutes = event.getExtendTime();
        LogUtil.log("Optimize", "queryAvailableTimeFinished: " + availableMinutes + " " + extendMinutes);
        view.setChargeTime(availableMinutes);
        this.extendMinutes = extendMinutes;
        view.setExtraMinutes(extendMinutes);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkScanningProgress(JunkScanProgressEvent event) {
        LogUtil.log("Optimize", "onJunkScanningProgress: " + event.getCurrentPath());
        view.setCurrentFiles(event.getCurrentPath());
    }

    private void loadAd() {
        // Both the load and close handlers react only to this same ad id.
        AdManager.getInstance().loadAdWithAppContext(8663);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdLoadEvent event) {
        if (event.getAdId() == 8663) {
            adInfo = event.getAdInfo();
            view.setAdInfo(adInfo);
        }
    }

    /**
     * No threadMode is given here, so EventBus runs this on the thread that posted the event,
     * unlike the MAIN handlers above.
     */
    @Subscribe
    public void onAdClick(AdClickEvent event) {
        if(adInfo != null) {
            event.getAdId();
        }
    }

    /**
     * Also runs on the posting thread, and shows the ad only for the id loaded in loadAd.
     */
    @Subscribe
    public void onAdClose(AdCloseEvent event) {
        if(event.getAdId() == 8663) {
            view.showAd();
        }
    }
}
