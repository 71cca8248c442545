/*
 * Runs the deep clean screen. loadRunningApps builds the list of apps the user can stop. cleanApps
 * sends the chosen packages either through an overlay permission check or straight to the
 * accessibility guide. EventBus subscribers pass ad, battery-time and clean-finished results back
 * to the view. The app list comes from recent usage events when usage stats are available, and
 * otherwise from the running-package query; the default app list fills in only on the
 * running-package paths. The constructor registers with EventBus, so destroy must be called to
 * unregister, and extendMinutes and cleanConfirmed carry state from event and dialog callbacks
 * into later calls.
 */
package com.belriro.speed.activity.deepclean;

import android.app.Activity;
import android.app.usage.UsageEvents;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.battery.EngineManager;
import com.belriro.speed.engine.boost.AppListProvider;
import com.belriro.speed.engine.boost.BoostEngine;
import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.engine.deepclean.AccessibilityTipController;
import com.belriro.speed.engine.deepclean.BoostRecordHelper;
import com.belriro.speed.engine.deepclean.UsageAccessUtil;
import com.belriro.speed.engine.statistics.CommonStatistics;
import com.belriro.speed.entity.msg.ad.AdClickEvent;
import com.belriro.speed.entity.msg.ad.AdLoadEvent;
import com.belriro.speed.entity.msg.battery.AvailableTimeEvent;
import com.belriro.speed.entity.msg.clean.CleanFinishedEvent;
import com.belriro.speed.permissions.AppSettingsDialog;
import com.belriro.speed.util.AccessibilityUtils;
import com.belriro.speed.util.CleanStatistics;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.util.SdkUtil;
import com.belriro.speed.widget.CleanDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeepCleanPresenter implements DeepCleanContract.Presenter {

    /**
     * The view receives the app list, the ad, the available time and the result page, and only
     * through calls made by this presenter.
     */
    private final DeepCleanContract.DeepCleanView view;

    /**
     * Holds the ad bean from the latest AdLoadEvent for module 4103; onAdClick reads it only as a
     * null check.
     */
    private AdModuleInfoBean adInfo;

    /**
     * Opens the accessibility guide dialog for the chosen packages and reports whether its tip is
     * currently shown.
     */
    private AccessibilityTipController cleaner;

    /**
     * Set to true once the overlay permission dialog has been shown; nothing in this class resets
     * it.
     */
    private boolean permissionGuideShown;
    /**
     * Extra minutes from the latest AvailableTimeEvent. It stays 0 until such an event arrives,
     * and cleanApps uploads it.
     */
    private int extendMinutes;
    /**
     * Set by the confirm listener of whichever guide dialog was opened, and cleared only by
     * resetCleanConfirmed.
     */
    private boolean cleanConfirmed;

    public DeepCleanPresenter(DeepCleanContract.DeepCleanView view) {
        this.view = view;
        cleaner = new AccessibilityTipController();
        // Registering here means events can arrive as soon as the presenter exists, and the bus
        // keeps a reference to this presenter and its view until destroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void start() {
        EngineManager.getInstance().refresh();
    }

    @Override
    public void loadRunningApps(Activity activity) {
        // Stays null when queryRecentApps finds no usage events, and that null is passed on to
        // showRunningApps.
        List<DeepCleanAdapter.AppInfo> apps = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //the system version is 5.0 or higher
            if (UsageAccessUtil.hasRecentUsageStats()) {
                apps = queryRecentApps(activity);
            } else if (UsageAccessUtil.hasUsageAccessSettings()) {
                // ask the user for usage access first
                UsageAccessUtil.openUsageAccessSettings(activity);
                // Returns without updating the view, so the loading state stays until this method
                // is called again.
                return;
            } else {
                // Used when neither recent usage stats nor the usage access settings screen are
                // available.
                apps = buildAppList(activity, BoostEngine.getRunningPackages(activity));
            }
        } else {
            //the system is lower than 5.0
            // re-query the running apps only if the last deep clean was more than 3 minutes ago
            long currentTimeMillis = System.currentTimeMillis();
            // Defaults to 0 when no clean was ever recorded, so the elapsed time is then always
            // above the 3 minute limit.
            long lastCleanTime = SharedPrefsHelper.getInstance().openPrefs("sp_tool_user").getLong("com.belriro.speed.cleaner.LAST_DEEP_CLEAN_TIME", 0);
            // The limit is 60 * 3 * 1000 = 180000 ms. A clean 100 s ago passes null, and
            // buildAppList then shows the default app list instead of querying.
            apps = buildAppList(activity, (currentTimeMillis - lastCleanTime > 60 * 3 * 1000) ? BoostEngine.getRunningPackages(activity) : null);
        }

        view.showRunningApps(apps);
        view.hideLoading();
    }

    @Override
    public void cleanApps(Activity activity, ArrayList<String> packageList) {
        // Uploaded before the empty check, so even a clean with nothing selected is counted.
        CleanStatistics.uploadDeepClean(extendMinutes);
        //没有选择需要杀死的app，提示
        if (packageList.isEmpty()) {
            Toast.makeText(activity, R.string.best_state_deep, Toast.LENGTH_SHORT).show();
        } else {
            showCleanDialog(activity, packageList);
        }

        // Runs whether or not the list was empty, and only when the accessibility service is
        // already on.
        if (AccessibilityUtils.isAccessibilityServiceEnabled(activity)) {
            onAccessibilityEnabled(activity);
        }
    }

    /**
     * 获取后台运行app使用usagestats queryEvents方式
     */
    private List<DeepCleanAdapter.AppInfo> queryRecentApps(Activity activity) {
        // 10 * 1000 * 60 * 2 = 1,200,000 ms, which is 20 minutes, passed as the query span.
        final int limit = 10 * 1000 * 60 * 2;
        UsageEvents usageEvents = UsageAccessUtil.queryUsageEvents(activity, limit);
        if (usageEvents == null) {
            // The caller passes this null straight to the view.
            return null;
        }

        String owner = activity.getPackageName();
        Map<String, UsageEvents.Event> eventMap = new HashMap<>();
        // keep the latest background event of each package, skipping system packages and this app
        while (usageEvents.hasNextEvent()) {
            // A fresh Event is needed on each pass because the map keeps references; reusing one
            // object would make every map entry the last event read.
            UsageEvents.Event event = new UsageEvents.Event();
            usageEvents.getNextEvent(event);
            String packageName = event.getPackageName();
            int eventType = event.getEventType();
            // Skips the system package, this app, launchers, settings, the package installer and
            // the system UI, so none of them can be offered for stopping.
            if (packageName.equals("android") || packageName.equals(owner)
                    || packageName.contains("launcher") || packageName.equals("com.android.settings")
                    || packageName.contains("android.packageinstaller")
                    || packageName.equals("com.android.systemui")) {
                continue;
            }

            // Only background and end-of-day events count. For each package the one with the
            // greatest timestamp wins, so a later background event replaces an earlier one.
            if (eventType == UsageEvents.Event.MOVE_TO_BACKGROUND ||
                    eventType == UsageEvents.Event.END_OF_DAY) {
                UsageEvents.Event oldEvent = eventMap.get(packageName);
                if (oldEvent == null || event.getTimeStamp() > oldEvent.getTimeStamp()) {
                    eventMap.put(packageName, event);
                }
            }

        }

        List<DeepCleanAdapter.AppInfo> list = new ArrayList<>();
        Set<Map.Entry<String, UsageEvents.Event>> entitySet = eventMap.entrySet();
        for (Map.Entry<String, UsageEvents.Event> entry : entitySet) {
            UsageEvents.Event event = entry.getValue();
            // Only packages that BoostRecordHelper reports as expired at their last background
            // time are offered; the rest are logged as already cleaned and left out.
            if (BoostRecordHelper.isBoostExpired(event.getPackageName(), event.getTimeStamp())) {
                LogUtil.debug("深度清理", "查询:系统记录后台运行的包名:" + event.getPackageName());
                DeepCleanAdapter.AppInfo info = new DeepCleanAdapter.AppInfo();
                info.packageName = event.getPackageName();
                info.label = SdkUtil.getAppName(activity, event.getPackageName());
                info.icon = SdkUtil.getAppIcon(activity, event.getPackageName());
                info.checked = true;
                // Packages without a resolvable label or icon are dropped, so unknown or removed
                // packages never reach the list.
                if (!TextUtils.isEmpty(info.label) && info.icon != null) {
                    list.add(info);
                }
            } else {
                LogUtil.debug("深度清理", "查询:该包上次已经深度清理过，忽略:" + event.getPackageName());
            }
        }
        return list;
    }

    private void showCleanDialog(final Activity activity, final ArrayList<String> packageList
    ) {
        // Versions below SDK 23 take this direct path. SDK 23 and newer go through the overlay check.
        if (SdkUtil.getSdkInt() < Build.VERSION_CODES.M) {    //低版本机型
            cleaner.openAccessibilityGuide(activity, packageList, new CleanDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(View view) {
                    // Only records the confirmation; isCleanConfirmed combines it with the
                    // accessibility state later.
                    cleanConfirmed = true;
                }

                @Override
                public void onCancel(View view) {

                }
            });
        } else {    //高版本机型
            requestOverlayAndClean(activity, packageList);
        }

    }

    /**
     * On M and newer, without overlay permission, this shows a settings dialog with request code
     * 111 instead of the guide, so no clean starts in this call.
     */
    public void requestOverlayAndClean(final Activity activity, ArrayList<String> packageList
    ) {
        // showCleanDialog calls this only on M or newer, so the else branch runs only for direct
        // calls on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                //show Window request dialog
                new AppSettingsDialog.Builder(activity)
                        .setTitle(R.string.title_window_request)
                        .setContent(R.string.content_window_request)
                        .setPositiveButton(R.string.request_confirm)
                        .setNegativeButton(R.string.request_cancel)
                        .setRequestCode(111).build().show();

                // Read through isPermissionGuideShown after the settings dialog has been shown.
                permissionGuideShown = true;

                CommonStatistics.logEventWithExtra("f000_per_guide", "2");
            } else {
                //user已经有窗口权限
                cleaner.openAccessibilityGuide(activity, packageList, new CleanDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(View view) {
                        cleanConfirmed = true;
                    }

                    @Override
                    public void onCancel(View view) {

                    }
                });
            }
        } else {
            cleaner.openAccessibilityGuide(activity, packageList, new CleanDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(View view) {
                    cleanConfirmed = true;
                }

                @Override
                public void onCancel(View view) {

                }
            });
        }
    }

    // true when the clean was confirmed and the accessibility service is enabled
    public boolean isCleanConfirmed(Context context) {
        // Both must hold: a confirmed dialog with the accessibility service turned off still gives
        // false.
        return cleanConfirmed && AccessibilityUtils.isAccessibilityServiceEnabled(context);
    }

    @Override
    public void resetCleanConfirmed() {
        cleanConfirmed = false;
    }

    @Override
    public boolean isPermissionGuideShown() {
        return permissionGuideShown;
    }

    @Override
    public boolean isTipShown() {
        return cleaner.isTipShown();
    }

    public void onAccessibilityEnabled(Context context) {
    }

    @Override
    public void destroy() {
        // Must be called to match the registration in the constructor.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeepCleanFinished(CleanFinishedEvent event) {
        //show result activity
        LogUtil.info("深度清理", "接收到深度清理信息，展示结果页");
        view.showResult();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdLoadEvent msg) {
        LogUtil.info("深度清理", "onAdLoadFinish");
        // Ads for any other module id are ignored, so adInfo only ever holds a 4103 bean.
        if (msg.getModuleId() == 4103) {
            AdModuleInfoBean adModuleInfoBean = msg.getAdModuleInfoBean();
            view.showAd(adModuleInfoBean);
            adInfo = adModuleInfoBean;
        }
    }

    @Subscribe
    public void onAdClick(AdClickEvent msg) {
        if (adInfo != null) {
            msg.getModuleId();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void queryAvailableTimeFinished(AvailableTimeEvent info) {
        int availableMinutes = info.getAvailableTime();
        // The minutes are split into hours and minutes: 125 gives 2 and 5.
        int hours = availableMinutes / 60;
        int minutes = availableMinutes % 60;
        view.setAvailableTime(hours, minutes);
        // The minutes gained, not the time left, are what cleanApps later uploads.
        extendMinutes = info.getExtendTime();
        view.showErrorCode(info.getExtendTime());
    }

    /**
     * Resolves each package name through PackageManager, skipping this app and any name that is
     * not found. A null list, or one that resolves to nothing (for example a list holding only
     * this app's package), falls back to the default apps from AppListProvider. Every entry starts
     * checked.
     */
    private List<DeepCleanAdapter.AppInfo> buildAppList(Context context, List<String> deepCleanInfo) {
        List<DeepCleanAdapter.AppInfo> data = new ArrayList<>();
        String owner = context.getPackageName();

        if (deepCleanInfo != null) {
            PackageManager pm = context.getPackageManager();
            for (String packName : deepCleanInfo) {
                if (owner.equals(packName)) {
                    continue;
                }
                try {
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(packName, PackageManager.GET_META_DATA);
                    DeepCleanAdapter.AppInfo info = new DeepCleanAdapter.AppInfo();
                    info.icon = applicationInfo.loadIcon(pm);
                    info.label = applicationInfo.loadLabel(pm).toString();
                    info.checked = true;
                    info.packageName = packName;
                    data.add(info);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        // fall back to the default app list
        if (data.isEmpty()) {
            List<ApplicationInfo> custom = AppListProvider.getDefaultApps();
            for (ApplicationInfo info1 : custom) {
                DeepCleanAdapter.AppInfo info2 = new DeepCleanAdapter.AppInfo();
                info2.icon = info1.loadIcon(context.getPackageManager());
                info2.packageName = info1.packageName;
                info2.label = info1.loadLabel(context.getPackageManager()).toString();
                info2.checked = true;
                data.add(info2);
            }
        }
        return data;
    }
}
