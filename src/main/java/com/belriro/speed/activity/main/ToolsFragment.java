/*
 * Tools page of the home pager. It inflates fragment_tool and binds five tool areas to click
 * handlers that log a statistics event and open the matching screen. Four areas have their own
 * listener field, while the wx area goes through the fragment's own onClick. Each time
 * BaseFragment reports the page shown, onFragmentShow logs a visit. Its color pair matches the
 * settings page.
 */
package com.belriro.speed.activity.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belriro.speed.activity.BaseFragment;
import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.activity.charging.ChargingActivity;
import com.belriro.speed.activity.cpucooldown.CPUCoolDownActivity;
import com.belriro.speed.activity.deepclean.DeepCleanActivity;
import com.belriro.speed.activity.junkclean.JunkCleanActivity;
import com.belriro.speed.activity.newspaper.PowerNewsPaperActivity;
import com.belriro.speed.activity.wxclean.WXCleanActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.statistics.CommonStatistics;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.entity.model.CommonStatisticsBean;

/**
 * 工具的分类
 */
public class ToolsFragment extends BaseFragment implements View.OnClickListener, PageColorProvider {

    private View junkCleanArea;

    private View wxCleanArea;

    private View chargingEntrance;

    private View cpuCoolDownEntrance;

    private View deepCleanArea;

    public static ToolsFragment newInstance() {
        return new ToolsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tool, container, false);
        initViews(view);
        logDeviceModel();
        return view;
    }

    private void logDeviceModel() {
        String sysModel = Build.BRAND.toUpperCase() + " " + Build.MODEL;
    }

    /**
     * The listener fields are filled by field initializers, which run at construction before
     * onCreateView. They are therefore non-null when bound here.
     */
    private void initViews(View view) {
        deepCleanArea = view.findViewById(R.id.rl_deep_clean_area);
        deepCleanArea.setOnClickListener(deepCleanListener);

        junkCleanArea = view.findViewById(R.id.rl_junk_clean_area);
        junkCleanArea.setOnClickListener(junkListener);

        wxCleanArea = view.findViewById(R.id.wx_clean_area);
        wxCleanArea.setOnClickListener(this);

        chargingEntrance = view.findViewById(R.id.ll_charging_status_entrance);
        chargingEntrance.setOnClickListener(chargingListener);

        cpuCoolDownEntrance = view.findViewById(R.id.ll_cpu_cool_down);
        cpuCoolDownEntrance.setOnClickListener(cpuListener);

        // The CPU area is made visible whatever visibility the layout gives it.
        cpuCoolDownEntrance.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        // Logged on every show of this page, not once per creation.
        StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("f000_tool"));
    }


    @Override
    public int getDarkColor() {
        return BlueBatteryApplication.getAppContext().getResources().getColor(R.color.boostDarkBlue);
    }

    @Override
    public int getLightColor() {
        return BlueBatteryApplication.getAppContext().getResources().getColor(R.color.boostLightBlue);
    }

    /**
     * 进入PowerNewsPaperActivity的监听器
     */
    private View.OnClickListener consumptionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_tool_consump"));
            startActivity(new Intent(context, PowerNewsPaperActivity.class));
        }
    };

    /**
     * 垃圾清理的监听器
     */
    private View.OnClickListener junkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_junk"));
            // Mode 0 marks a tap from the tools page; MainActivity launches with 1 on the first
            // run and 2 from a notification.
            JunkCleanActivity.launch(context, 0);
        }
    };

    /**
     * 深度清理的监听器
     */
    private View.OnClickListener deepCleanListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_tool_deepclean"));
            startActivity(new Intent(context, DeepCleanActivity.class));
        }
    };

    /**
     * 充电状态的监听器
     */
    private View.OnClickListener chargingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_tool_charge"));
            Intent intent = new Intent(context, ChargingActivity.class);
            // 标记为点击进入
            intent.putExtra("intent_key_enter_from_click", true);
            startActivity(intent);
        }
    };


    /**
     * CPU降温的监听器
     */
    private View.OnClickListener cpuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_tool_cpu"));
            startActivity(new Intent(context, CPUCoolDownActivity.class));
        }
    };

    /**
     * Handles only the wx area. Unlike the other areas, it logs through CommonStatistics, after
     * starting the activity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.wx_clean_area:
                startActivity(new Intent(context, WXCleanActivity.class));
                CommonStatistics.logEvent("c000_tool_wechat");
                break;
            default:
                break;
        }
    }

    /**
     * Values delivered through ValueCallback are ignored by this page.
     */
    @Override
    public void accept(Object o) {

    }
}
