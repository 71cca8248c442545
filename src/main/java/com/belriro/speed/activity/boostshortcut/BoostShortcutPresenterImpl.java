/*
 * Drives the boost shortcut screen. attachView logs an entry statistic and registers with
 * EventBus. If UserAdSettings says a boost is due, it hands app-icon loading and the boost engine
 * to ThreadUtils and starts the normal animation; otherwise it starts the fast one. EventBus
 * events fill in adBean and cleanedMemory while the animation plays, and onCleanAnimEnd reads them
 * to choose the ad or no-ad result. detachView must be called to unregister from EventBus.
 */
package com.belriro.speed.activity.boostshortcut;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.engine.ad.UserAdSettings;
import com.belriro.speed.engine.boost.BoostEngine;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.entity.model.CommonStatisticsBean;
import com.belriro.speed.entity.model.RunningAppInfo;
import com.belriro.speed.entity.msg.BoostMessages;
import com.belriro.speed.entity.msg.ad.AdClickEvent;
import com.belriro.speed.entity.msg.ad.AdLoadEvent;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.util.ThreadUtils;
import com.belriro.speed.widget.CleanUpEffectView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BoostShortcutPresenterImpl implements BoostShortcutContract.BoostShortcutPresenter {
    private BoostShortcutContract.BoostShortcutView view;
    /**
     * Filled inside the Runnable passed to ThreadUtils.execute, hence the synchronized wrapper,
     * and then handed to the view for the animation.
     */
    private final List<CleanUpEffectView.BoostAppItem> sBoostAppItems = Collections.synchronizedList(new ArrayList<CleanUpEffectView.BoostAppItem>());

    /**
     * Set once in attachView; it also decides whether onCleanAnimEnd records that the boost icon
     * was shown.
     */
    private boolean needBoost;
    /**
     * Null until an AdLoadEvent for module 4118 arrives; if it is set when the animation ends, the
     * ad result page is shown.
     */
    private AdModuleInfoBean adBean;
    /**
     * Stays 0 if no BoostFinishedEvent arrives before the animation ends, which makes the view
     * show the completion text instead of a size.
     */
    private long cleanedMemory;

    @Override
    public void attachView(BoostShortcutContract.BoostShortcutView shortcutView) {
        this.view = shortcutView;
        StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_icon_clean"));

        // Registered before runBoost so that the BoostFinishedEvent from this run can be received.
        EventBus.getDefault().register(this);
        needBoost = UserAdSettings.getInstance().shouldShowBoostIcon();
        if (needBoost) {
            loadRunningApps();
            runBoost();
            view.startCleanAnim(false);
        } else {
            view.startCleanAnim(true);
        }
    }

    @Override
    public void onCleanAnimStart() {

    }

    @Override
    public void onCleanAnimEnd() {
        if (needBoost) {
            UserAdSettings.getInstance().recordBoostIconShown();
        }
        if (adBean != null) {
            // The second argument, 1 here and 2 below, tells the same statistic whether the ad or
            // the no-ad result was shown.
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("f000_icon_clean", 1));
            view.showResult(cleanedMemory);
        } else {
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("f000_icon_clean", 2));
            view.showNoAdResult(cleanedMemory);
        }
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
    }

    private void runBoost() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                BoostEngine.startBoost(BlueBatteryApplication.getAppContext());
            }
        });
    }

    /**
     * The method lock only covers handing the work to ThreadUtils.execute; the list is built later
     * inside the Runnable. A package whose ApplicationInfo cannot be found is skipped. The map
     * keyed by package name keeps one item per package even if the running list repeats it. An
     * empty running list returns without calling showBoostItems.
     */
    private synchronized void loadRunningApps() {

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                List<RunningAppInfo> runningAppsInfo = BoostEngine.getRunningApps(BlueBatteryApplication.getAppContext());
                if (runningAppsInfo.size() == 0) {
                    return;
                }
                PackageManager packageManager = BlueBatteryApplication.getAppContext().getPackageManager();
                Map<String, CleanUpEffectView.BoostAppItem> appsIcon = new HashMap<>();
                for (RunningAppInfo runningAppInfo : runningAppsInfo) {
                    String packgeName = runningAppInfo.getPkgName();
                    try {
                        ApplicationInfo info = packageManager.getApplicationInfo(packgeName, PackageManager.GET_META_DATA);
                        final CleanUpEffectView.BoostAppItem boostAppItem = new CleanUpEffectView.BoostAppItem();
                        boostAppItem.icon = info.loadIcon(packageManager);
                        boostAppItem.packageName = packgeName;
                        appsIcon.put(packgeName, boostAppItem);

                    } catch (PackageManager.NameNotFoundException e) {

                        continue;
                    }
                }
                sBoostAppItems.addAll(appsIcon.values());
                view.showBoostItems(sBoostAppItems);
            }
        });
    }


    /**
     * 在主线程调回调,因为处理完广告事件需要更新ui
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdLoadEvent event) {
        // Events for other module ids are ignored; ThreadMode.MAIN lets showAd update views
        // directly.
        if (event.getModuleId() == 4118) {
            LogUtil.log("广告：boost快捷方式广告加载成功");
            adBean = event.getAdBean();
            view.showAd(adBean);
        }
    }

    /**
     * No threadMode is given, so EventBus calls this on the posting thread, and closePage then
     * finishes the activity from there.
     */
    @Subscribe
    public void onAdClick(AdClickEvent event) {
        if (event.getModuleId() == 4118) {
            LogUtil.log("广告：boost快捷方式广告被点击");
            view.closePage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBoostFinish(BoostMessages.BoostFinishedEvent event) {
        // Only stored; the value is read when the clean animation ends.
        cleanedMemory = event.getCleanedMemory();
    }

}
