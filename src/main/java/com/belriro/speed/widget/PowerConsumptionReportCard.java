/*
 * A card that reports battery use on the daily recommendation screen. Its constructor inflates the
 * layout. Before Nougat it then fills a list of non-system apps from the power rank and shows up
 * to three of them. On Nougat or later it shows a text summary instead, built from shared
 * preferences or the battery level. The bottom button opens another screen and then finishes the
 * host. The close button and an empty app list notify the listener. Clicks cast the context to
 * DailyRecommendAdActivity, so the card must be hosted by that activity.
 */
package com.belriro.speed.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.activity.ad.DailyRecommendAdActivity;
import com.belriro.speed.activity.main.MainActivity;
import com.belriro.speed.activity.newspaper.PowerNewsPaperActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.engine.icon.AppIconLoader;
import com.belriro.speed.powerrank.manager.PowerRankManager;
import com.belriro.speed.powerrank.service.AppPowerItem;
import com.belriro.speed.util.AdSwitchUtil;
import com.belriro.speed.util.BatteryUtil;
import com.belriro.speed.util.ChannelUtil;
import com.belriro.speed.util.FileUtils2;

import java.util.ArrayList;
import java.util.List;

public class PowerConsumptionReportCard extends RelativeLayout implements View.OnClickListener {

    private ImageView closeButton;

    private LinearLayout underNougatLayout;
    private TextView firstAppName;
    private ImageView firstAppIcon;
    private TextView secondAppName;
    private ImageView secondAppIcon;
    private TextView thirdAppName;
    private ImageView thirdAppIcon;

    private LinearLayout aboveNougatLayout;
    private TextView reportText;

    private TextView bottomButton;

    /**
     * Filled only by loadApps before Nougat, in power-rank order with system apps removed; on
     * Nougat or later it stays empty.
     */
    private List<AppPowerItem> apps = new ArrayList<>();

    /**
     * Null until setOnPageOperateListener is called. notifyListener skips a null listener, so a
     * notice sent from the constructor is dropped.
     */
    private OnPageOperateListener pageListener;

    public PowerConsumptionReportCard(Context context) {
        this(context, null);
    }

    public PowerConsumptionReportCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PowerConsumptionReportCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 设置页面监听器
     */
    public void setOnPageOperateListener(OnPageOperateListener listener) {
        this.pageListener = listener;
        // The empty-list notice fired during construction, before any listener could be set. It
        // is posted so that the host has added this card before it hears of it.
        if (!AdSwitchUtil.isNougatOrLater() && apps.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    notifyListener();
                }
            });
        }
    }

    /**
     * The order matters: views must be bound before refresh touches them, and apps must be loaded
     * before showAppList reads its size.
     */
    private void init() {
        //绑定各个View
        bindViews();

        //加载List数据
        loadApps();

        //刷新UI
        refresh();
    }

    /**
     * 绑定各个View
     */
    private void bindViews() {
        // Inflating with this card as the root attaches the layout to the card, so the returned
        // view is the card itself and the lookups below search its children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_power_consumption_report_card, this);

        closeButton = (ImageView) view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        underNougatLayout = (LinearLayout) view.findViewById(R.id.ll_power_consumption_under_than_nougat);
        firstAppName = (TextView) view.findViewById(R.id.tv_first_power_consumption_app);
        firstAppIcon = (ImageView) view.findViewById(R.id.iv_first_power_consumption_app);
        secondAppName = (TextView) view.findViewById(R.id.tv_second_power_consumption_app);
        secondAppIcon = (ImageView) view.findViewById(R.id.iv_second_power_consumption_app);
        thirdAppName = (TextView) view.findViewById(R.id.tv_third_power_consumption_app);
        thirdAppIcon = (ImageView) view.findViewById(R.id.iv_third_power_consumption_app);

        aboveNougatLayout = (LinearLayout) view.findViewById(R.id.ll_power_consumption_up_than_nougat);
        reportText = (TextView) view.findViewById(R.id.tv_power_consumption_report);

        bottomButton = (TextView) view.findViewById(R.id.bottom_btn);
        bottomButton.setOnClickListener(this);
    }

    /**
     * 加载List数据
     */
    private void loadApps() {
        if (!AdSwitchUtil.isNougatOrLater()) {
            List<AppPowerItem> powerApps = PowerRankManager.getInstance().getRankList();
            apps.clear();
            // For example, a rank list of [system, A, B, system, C, D] yields [A, B, C, D], of
            // which showAppList displays only A, B and C.
            for (AppPowerItem item : powerApps) {
                // 过滤掉系统应用
                if (!item.isSystem()) {
                    apps.add(item);
                }
            }
        }
    }

    private void refresh(){
        if (AdSwitchUtil.isNougatOrLater()) {//大于等于N版本
            showFinishedState();
        } else {//小于N版本
            showAppList();
        }
    }

    /**
     * 显示耗电优化状态
     */
    private void showFinishedState() {
        aboveNougatLayout.setVisibility(VISIBLE);
        underNougatLayout.setVisibility(GONE);

        bottomButton.setVisibility(VISIBLE);
        reportText.setVisibility(VISIBLE);
        // If a boost was used today, the card shows the sizes freed and a "get it" button;
        // otherwise it shows the battery level with a "clean" button.
        if (isBoostedRecently()) {
            bottomButton.setText(R.string.daily_recommand_ad_bottom_btn_content_get_it);

            SharedPrefsHelper sp = SharedPrefsHelper.getInstance().openPrefs("sp_tool_ad");
            // Missing keys read as 0, so the report then shows a formatted zero size rather than
            // failing.
            long boostSize = sp.getLong("key_boost_size", 0);
            long junkSize = sp.getLong("key_delete_junk_file_size", 0);

            String content = String.format(getResources()
                    .getString(R.string.daily_recommand_ad_power_consumption_report_finish_content), FileUtils2.formatSize(boostSize), FileUtils2.formatSize(junkSize));
            reportText.setText(content);
        } else {
            bottomButton.setText(R.string.daily_recommand_ad_bottom_btn_content_clean);

            int batteryLevel = BatteryUtil.getBatteryLevel(getContext());
            // For example, a battery level of 42 becomes the string "42%" and is substituted into
            // the format string.
            String content = String.format(getResources()
                    .getString(R.string.daily_recommand_ad_power_consumption_report_over_content), batteryLevel + "%");
            reportText.setText(content);
        }
    }

    /**
     * 判断当天是否使用过加速功能
     */
    private boolean isBoostedRecently() {
        SharedPrefsHelper sp = SharedPrefsHelper.getInstance().openPrefs("sp_tool_ad");
        // A missing timestamp defaults to 0, the epoch, which is never today, so a device that has
        // never boosted returns false.
        return ChannelUtil.isSameDay(System.currentTimeMillis(),
                sp.getLong("key_boost_used_time", 0));
    }

    /**
     * 显示应用列表
     */
    private void showAppList() {
        underNougatLayout.setVisibility(VISIBLE);
        aboveNougatLayout.setVisibility(GONE);

        bottomButton.setVisibility(VISIBLE);
        bottomButton.setText(R.string.daily_recommand_ad_bottom_btn_content_check_it);

        // With no user apps there is nothing to list, so the list and bottom button are hidden and
        // the host is notified the same way a close click would notify it.
        if (apps == null || apps.isEmpty()) {//应用列表为空
            underNougatLayout.setVisibility(GONE);
            bottomButton.setVisibility(GONE);
            //通知activity
            notifyListener();
        } else if (apps.size() == 1) {
            firstAppName.setVisibility(VISIBLE);
            firstAppIcon.setVisibility(VISIBLE);
            secondAppName.setVisibility(GONE);
            secondAppIcon.setVisibility(GONE);
            thirdAppName.setVisibility(GONE);
            thirdAppIcon.setVisibility(GONE);

            firstAppName.setText(apps.get(0).getLabel(getContext()));
            // The icon is looked up by the item's custom label, using the application context
            // rather than this view's context.
            AppIconLoader.loadAppIcon(BlueBatteryApplication.getAppContext(), apps.get(0).getCustomLabel(), firstAppIcon);
        } else if (apps.size() == 2) {
            firstAppName.setVisibility(VISIBLE);
            firstAppIcon.setVisibility(VISIBLE);
            secondAppName.setVisibility(VISIBLE);
            secondAppIcon.setVisibility(VISIBLE);
            thirdAppName.setVisibility(GONE);
            thirdAppIcon.setVisibility(GONE);

            firstAppName.setText(apps.get(0).getLabel(getContext()));
            AppIconLoader.loadAppIcon(BlueBatteryApplication.getAppContext(), apps.get(0).getCustomLabel(), firstAppIcon);

            secondAppName.setText(apps.get(1).getLabel(getContext()));
            AppIconLoader.loadAppIcon(BlueBatteryApplication.getAppContext(), apps.get(1).getCustomLabel(), secondAppIcon);
        } else if (apps.size() >= 3) {
            firstAppName.setVisibility(VISIBLE);
            firstAppIcon.setVisibility(VISIBLE);
            secondAppName.setVisibility(VISIBLE);
            secondAppIcon.setVisibility(VISIBLE);
            thirdAppName.setVisibility(VISIBLE);
            thirdAppIcon.setVisibility(VISIBLE);

            firstAppName.setText(apps.get(0).getLabel(getContext()));
            AppIconLoader.loadAppIcon(BlueBatteryApplication.getAppContext(), apps.get(0).getCustomLabel(), firstAppIcon);

            secondAppName.setText(apps.get(1).getLabel(getContext()));
            AppIconLoader.loadAppIcon(BlueBatteryApplication.getAppContext(), apps.get(1).getCustomLabel(), secondAppIcon);

            thirdAppName.setText(apps.get(2).getLabel(getContext()));
            AppIconLoader.loadAppIcon(BlueBatteryApplication.getAppContext(), apps.get(2).getCustomLabel(), thirdAppIcon);
        }

    }

    @Override
    public void onClick(View v) {
        // On Nougat or later, a boost used today means the button only closes the host; otherwise
        // it opens the main activity with 1. Before Nougat it always opens the news paper screen.
        // In every case the host is finished afterwards.
        if (v == bottomButton) {
            if (AdSwitchUtil.isNougatOrLater()) {
                if (!isBoostedRecently()) {//记录最后使用时间没有当天时间，表明今天没有使用过，直接跳主页
                    MainActivity.start((DailyRecommendAdActivity) getContext(), 1);
                }
            } else {
                // The cast throws ClassCastException if the card is hosted by any other context.
                Intent newsPaperIntent = new Intent((DailyRecommendAdActivity) getContext(),
                        PowerNewsPaperActivity.class);
                // NEW_TASK lets the activity start even though the host finishes right after.
                newsPaperIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(newsPaperIntent);
            }
            ((DailyRecommendAdActivity) getContext()).finish();
        } else if (v == closeButton) {
            //通知activity
            notifyListener();
        }
    }

    /**
     * The null check means notices sent before a listener is attached are lost; this is why the
     * setter re-sends the empty-list case.
     */
    private void notifyListener() {
        if (pageListener != null) {
            pageListener.onOperate();
        }
    }

    /**
     * 监听器
     */
    public interface OnPageOperateListener {
        /**
         * Called when the close button is clicked, and before Nougat when no non-system apps
         * remain to show.
         */
        void onOperate();
    }

}
