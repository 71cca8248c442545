/*
 * Builds the background battery-drain notification from the running packages that BoostEngine
 * reports. buildRemoteViews counts the packages and gathers up to six icons. It picks a title by
 * how often NotificationThrottle says this tag was shown, and fills one of two layouts.
 * reportShown then uploads a statistic and records the show under the consume tag, the same tag
 * getTitleText reads its shown count from.
 */
package com.belriro.speed.engine.notification.type;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.boost.BoostEngine;
import com.belriro.speed.engine.notification.engine.NotificationThrottle;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.entity.model.CommonStatisticsBean;
import com.belriro.speed.util.BitmapSaver;
import com.belriro.speed.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 后台耗电通知栏
 */

public class ConsumeNotification extends BaseNotification {

    /**
     * Set only by buildRemoteViews. reportShown reads it, so it is 0 until a view has been
     * built.
     */
    private int appCount;

    public ConsumeNotification(boolean isAffiliate) {
        super(isAffiliate);
    }

    @Override
    protected void init() {

    }

    @Override
    public RemoteViews buildRemoteViews() {

        ArrayList<Drawable> drawables = new ArrayList<Drawable>(0);
        // Keeps the count for reportShown, so the view should be built before the show is
        // reported.
        appCount = loadRunningApps(drawables);
        return buildViews(appCount, drawables);
    }

    @Override
    public CharSequence getTitle() {
        ArrayList<Drawable> drawables = new ArrayList<Drawable>(0);
        // Queries the running packages again on its own; the icons gathered here are thrown away,
        // and only the count shapes the title.
        int count = loadRunningApps(drawables);
        return getTitleText(count);
    }

    @Override
    public CharSequence getContent() {
        return null;
    }

    @Override
    public PendingIntent getContentIntent() {
        Intent intent = new Intent("com.belriro.speed.cleaner.ACTION_CHECK_CONSUM_NOTIFY_TO_ACTIVITY");
        // FLAG_CANCEL_CURRENT cancels any existing matching broadcast intent before making a new
        // one, so an intent handed out earlier for this action stops working.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        return contentIntent;
    }

    @Override
    public int getNotificationId() {
        // A fixed id, so posting again updates the same notification instead of adding a new one.
        return 2311;
    }


    private RemoteViews buildViews(int count, List<Drawable> drawables) {
        CharSequence title = getTitleText(count);
        RemoteViews view = fillViews(count, drawables, title);
        return view;
    }

    @Override
    public void reportShown() {
        /** 通知栏统计 */
        String operationCode = "";
        // Affiliate shows send one fixed code. Normal shows send "2" for five or more apps and "1"
        // otherwise: appCount 7 gives "2", and 3 gives "1".
        if (isAffiliate) { // 联盟
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("aff_not_show"));

        } else { // Normal
            if (appCount >= 5) {
                operationCode = "2";
            } else {
                operationCode = "1";
            }
            StatisticsHelper.getInstance().uploadCommonStatistics(
                    new CommonStatisticsBean(operationCode, "aff_not_show_time"));
        }
        // 更新Notification发送内容
        NotificationThrottle.getInstance(context).recordShown("TAG_CONSUME_NOTIFICATION");
    }

    public CharSequence getTitleText(int apps) {
        // The shown count of this tag chooses the wording. Never shown with more than five apps,
        // say 6, gives the formatted HTML string with the count. Never shown with five or fewer,
        // or shown two or more times, gives the plain found string. Shown exactly once gives the
        // new variant.
        int showCount = NotificationThrottle.getInstance(context).getShownCount(
                "TAG_CONSUME_NOTIFICATION");
        CharSequence sequence;
        if (showCount == 0) {
            if (apps > 5) {
                String title = String.format(context.getResources().getString(R.string.many_apps_comsumption_batt),
                        apps);
                sequence = Html.fromHtml(title);
            } else {
                String title = context.getResources().getString(R.string.found_apps_comsumption_batt);
                sequence = title;
            }
        } else if (showCount == 1) {
            String title = context.getResources().getString(R.string.found_apps_comsumption_batt_new);
            sequence = title;
        } else {
            String title = context.getResources().getString(R.string.found_apps_comsumption_batt);
            sequence = title;
        }
        return sequence;
    }

    /**
     * 通知栏
     *
     * @param appNums  后台运行应用个数
     * @param iconList 应用图标
     * @param title    标题
     */
    private RemoteViews fillViews(final int appNums, List<Drawable> iconList, CharSequence title) {
        RemoteViews views = null;
        // Compares the low 24 bits of the status bar title color: values below 0x7FFFFF pick the
        // white layout, and others pick the default layout.
        if (getTextColor() < 0x7FFFFF) {
            views = new RemoteViews(context.getPackageName(), R.layout.white_excessive_app_notification);
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.excessive_app_notification);
        }

        views.setTextViewText(android.support.v4.R.id.title, title);

        // With no apps or no icons, only the title is set and the layout keeps its default icon
        // state.
        if (appNums == 0 || iconList.size() == 0) {
            return views;
        } else if (appNums >= 5 && iconList.size() >= 5) {
            if (appNums > 5 && iconList.size() > 5) {
                views.setViewVisibility(R.id.not_excessive_apps_icon_more, View.VISIBLE);
            }

            for (int i = 1; i <= 5; i++) {
                String idRes = "not_excessive_apps_icon0" + i;
                // Slot views are looked up by name rather than R.id, so they resolve only if the
                // layout defines ids not_excessive_apps_icon01 to 05.
                int resId = context.getResources().getIdentifier(idRes, "id", context.getPackageName());
                views.setViewVisibility(resId, View.VISIBLE);
                views.setImageViewBitmap(resId, BitmapSaver.drawableToBitmap(iconList.get(i - 1)));

            }
        } else if (appNums < 5 && appNums <= iconList.size()) {

            // Fewer than five apps with at least as many icons fill one slot per app: 3 apps use
            // slots 01 to 03.
            for (int i = 1; i <= appNums; i++) {
                String idRes = "not_excessive_apps_icon0" + i;
                int resId = context.getResources().getIdentifier(idRes, "id", context.getPackageName());
                views.setViewVisibility(resId, View.VISIBLE);
                views.setImageViewBitmap(resId, BitmapSaver.drawableToBitmap(iconList.get(i - 1)));
            }
        } else {
            // Reached when the counts fit neither case above, such as 6 apps with 4 icons; the
            // whole icon row is hidden.
            views.setViewVisibility(R.id.not_clean_icon_root, View.GONE);
        }
        return views;
    }

    private int getTextColor() {
        int[] attrsArray = {android.R.attr.textColor};
        TypedArray array = context.obtainStyledAttributes(
                android.R.style.TextAppearance_StatusBar_EventContent_Title, attrsArray);
        // Falls back to 0 when the style has no color; the mask on return drops alpha so that only
        // RGB is compared.
        int color = array.getColor(0, 0);

        // Returns the TypedArray to the framework, so it must not be read after this.
        array.recycle();
        return color & 0xffffff;
    }

    /**
     * 加载正在运行的应用icon
     *
     * @param drawables 用于存放图标的列表
     */
    private int loadRunningApps(List<Drawable> drawables) {
        // Counts every running package, including empty names and "other", but only real names
        // with a loadable icon add a drawable. A null list yields 0.
        int sum = 0;
        if (null != drawables) {
            List<String> pkgs = BoostEngine.getRunningPackages(context);
            for (String pkg : pkgs) {
                sum++;
                // Icons are gathered while the list holds five or fewer, so up to six can be
                // collected; later packages are only counted.
                if (drawables.size() <= 5) {
                    if (TextUtils.isEmpty(pkg) || pkg.equals("other")) {
                        continue;
                    }
                    Drawable drawable = loadAppIcon(context, pkg);
                    if (null != drawable) {
                        drawables.add(drawable);
                    }
                }
            }
            // Pads with the system default icon up to the smaller of the count and five: 8
            // packages with 3 icons pad to 5, and 3 packages with 1 icon pad to 3.
            if (sum >= drawables.size() && drawables.size() < 5) {
                if (sum >= 5) {
                    while (drawables.size() < 5) {
                        drawables.add(getDefaultIcon(context));
                    }
                } else {
                    while (drawables.size() < sum) {
                        drawables.add(getDefaultIcon(context));
                    }
                }
            }
        }

        LogUtil.info("GoPowerMaster", "后台运行应用个数为：" + sum);
        return sum;
    }

    /**
     * 根据包名读取应用图标
     *
     * @param context
     * @param packageName
     * @return 应用图标，读取失败或与系统默认图标相同时为null
     */
    public Drawable loadAppIcon(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            // An unknown package is logged and leaves applicationInfo null, which makes the method
            // return null below.
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (applicationInfo == null) {
            return null;
        }
        Drawable icon = applicationInfo.loadIcon(packageManager);

        if (icon == null) {
            return null;
        }

        try {
            // 如果应用返回的图标和系统默认的图标相同，则不显示
            if (icon instanceof BitmapDrawable) {
                Bitmap origin = ((BitmapDrawable) icon).getBitmap();

                Bitmap defaultIcon = ((BitmapDrawable) packageManager.getDefaultActivityIcon()).getBitmap();

                // Reference comparison: only the identical default Bitmap object counts as the
                // default icon. Any exception during the check, such as a default icon that is not
                // a BitmapDrawable, also yields null.
                if (origin == defaultIcon) {
                    icon = null;
                }
            }
        } catch (Exception e) {
            icon = null;
        }
        return icon;
    }


    public Drawable getDefaultIcon(Context context) {
        return context.getPackageManager().getDefaultActivityIcon();
    }

}
