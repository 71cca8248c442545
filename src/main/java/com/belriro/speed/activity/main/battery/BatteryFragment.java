/*
 * Shows the battery page of the main pager and feeds it from a BatteryPresenterImpl. onCreateView
 * binds the views, then builds the presenter and registers its battery receiver and EventBus
 * subscriber. On resume and on configuration changes it recolours the page from the last optimize
 * time, then pulls level, temperature, capacity, voltage and time left through the presenter,
 * which writes them back through the setters. The colours it picks are read by the pager through
 * getLightColor and getDarkColor. onDestroy unregisters the presenter and stops the level
 * animation.
 */
package com.belriro.speed.activity.main.battery;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.TextView;

import com.belriro.speed.activity.BaseFragment;
import com.belriro.speed.activity.MarkerInterface;
import com.belriro.speed.activity.main.boost.BoostGlobals;
import com.belriro.speed.activity.optimize.BatteryLevelHolder;
import com.belriro.speed.activity.optimize.OptimizeActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.entity.model.CommonStatisticsBean;
import com.belriro.speed.entity.msg.BatteryLevelEvent;

import org.greenrobot.eventbus.EventBus;

public class BatteryFragment extends BaseFragment implements BatteryContract.BatteryView {

    private TextView optimizeText, temperatureText, temperatureUnitText,
            temperatureContentText, capacityText, capacityUnitText, capacityContentText,
            voltageText, voltageUnitText, voltageContentText;
    private TextView hourText, minuteText;
    private View batteryFrame;
    /**
     * Dark half of the colour pair read through getDarkColor. initPresenter sets it to blue, and
     * refreshOptimizeState then switches it to red or blue.
     */
    private int darkColor;
    /**
     * Draws the battery level and its line animation inside the inflated layout. It is built in
     * bindViews, fed by setBatteryLevel and stopped in onDestroy.
     */
    private BatteryLevelHolder optimizeHelper;
    private int batteryLevel;
    /**
     * Null until onCreateView runs, so refreshBatteryInfo and onDestroy check it and do nothing
     * before then.
     */
    private BatteryContract.BatteryPresenter presenter = null;
    private Animation fadeInAnim = null, fadeOutAnim = null,
            slideInAnim = null, slideOutAnim = null, scaleInAnim = null, scaleOutAnim = null;
    /**
     * Index of this page in the pager. It is -1 if the arguments lack the key and stays 0 if no
     * arguments were set; refreshOptimizeState posts it.
     */
    private int fragmentIndex;
    /**
     * Light half of the colour pair read through getLightColor, set together with darkColor.
     */
    private int lightColor;

    public BatteryFragment() {
    }

    /**
     * The index travels in the arguments Bundle, which the framework keeps when it recreates the
     * fragment, so onCreate can read it back.
     */
    public static BatteryFragment newInstance(int fragmentIndex) {
        BatteryFragment fragment = new BatteryFragment();

        Bundle b = new Bundle();
        b.putInt("fragment_index", fragmentIndex);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fragmentIndex = getArguments().getInt("fragment_index", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battery, container, false);

        bindViews(view);
        // Must follow bindViews: the presenter writes into the bound views, and initPresenter
        // resets the colours.
        initPresenter();

        return view;
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        // Logs a page-show statistics event each time the page is shown.
        StatisticsHelper.getInstance().uploadCommonStatistics(
                new CommonStatisticsBean("f000_save"));
    }

    private void initPresenter() {
        // A view created again would leave the old presenter registered. Releasing it first keeps
        // only one receiver and one EventBus subscriber at a time.
        if (presenter != null) {
            presenter.unregisterListeners(context);
        }
        accept(new BatteryPresenterImpl(this));
        // Registers the battery receiver and the EventBus subscriber. Both are released through
        // unregisterListeners, in onDestroy or here when the view is created again.
        presenter.registerListeners(context);

        lightColor = getResources().getColor(R.color.boostLightBlue); //优化成功后浅色
        darkColor = getResources().getColor(R.color.boostDarkBlue); //优化成功后深色
        initColors();
    }

    /**
     * 刷新电量、温度、容量与电压，然后刷新剩余时间
     */
    private void refreshBatteryInfo(){
        if(presenter == null){
            return;
        }

        // Each update reads its value from the Context and calls back into the matching setter on
        // this fragment.
        presenter.updateBatteryLevel(context);
        presenter.updateTemperature(context);
        presenter.updateCapacity(context);
        presenter.updateVoltage(context);
        // Asks the battery engine for the time left. These values refresh only on resume or on a
        // configuration change; the level and the time left also follow the battery broadcasts.
        presenter.refreshAvailableTime();
    }

    private View.OnClickListener batteryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatisticsHelper.getInstance().uploadCommonStatistics(
                    new CommonStatisticsBean("c000_save_button"));
            // Logs the button click, then opens OptimizeActivity.
            startActivity(new Intent(getActivity(), OptimizeActivity.class));
        }
    };

    private void bindViews(View rootView) {
        //电池等级
        optimizeHelper = new BatteryLevelHolder( rootView);

        optimizeText = (TextView) rootView.findViewById(R.id.tv_main_battery_optimize);

        //温度
        temperatureText = (TextView) rootView.findViewById(R.id.tv_main_battery_temperature);
        temperatureUnitText = (TextView) rootView.findViewById(R.id.tv_main_battery_temperature_unit);
        temperatureContentText = (TextView) rootView.findViewById(R.id.tv_main_battery_temperature_content);

        //容量
        capacityText = (TextView) rootView.findViewById(R.id.tv_main_battery_capacity);
        capacityUnitText = (TextView) rootView.findViewById(R.id.tv_main_battery_capacity_unit);
        capacityContentText = (TextView) rootView.findViewById(R.id.tv_main_battery_capacity_content);

        //电压
        voltageText = (TextView) rootView.findViewById(R.id.tv_main_battery_voltage);
        voltageUnitText = (TextView) rootView.findViewById(R.id.tv_main_battery_voltage_unit);
        voltageContentText = (TextView) rootView.findViewById(R.id.tv_main_battery_voltage_content);

        //剩余时间
        hourText = (TextView) rootView.findViewById(R.id.tv_main_battery_hour);
        minuteText = (TextView) rootView.findViewById(R.id.tv_main_battery_minute);

        //frame
        batteryFrame = rootView.findViewById(R.id.fl_battery);
        // Waits for the frame's first pre-draw because getLocationOnScreen gives no real position
        // before layout. The Y found there is kept in BoostGlobals.batteryFrameY.
        batteryFrame.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                //一次性监听
                batteryFrame.getViewTreeObserver().removeOnPreDrawListener(this);

                //获取FrameLayout相对屏幕顶部的坐标，以0：0为参考
                int location[]=new int[2];
                batteryFrame.getLocationOnScreen(location);
                BoostGlobals.batteryFrameY=location[1];
                // Returning true lets this first draw go ahead.
                return true;
            }
        });

        //点击事件
        optimizeText.setOnClickListener(batteryClickListener);

        //重启动画
        optimizeHelper.startLineAnimation();
    }

    private void initColors(){

    }

    @Override
    public void onPageSelected(boolean movingLeft) {
        super.onPageSelected(movingLeft);

        //简化textView动画
        final Animation scaleAnim = movingLeft ? scaleInAnim : scaleOutAnim;
        // A leftward drag picks the in-animations and a rightward drag the out-animations.
        // Nothing starts while fadeAnim is null.
        final Animation fadeAnim = movingLeft ? fadeInAnim : fadeOutAnim;
        final Animation slideAnim = movingLeft ? slideInAnim : slideOutAnim;

        if (fadeAnim != null) {
            temperatureText.startAnimation(fadeAnim);
            temperatureUnitText.startAnimation(fadeAnim);
            temperatureContentText.startAnimation(slideAnim);

            capacityText.startAnimation(fadeAnim);
            capacityUnitText.startAnimation(fadeAnim);
            capacityContentText.startAnimation(slideAnim);

            voltageText.startAnimation(fadeAnim);
            voltageUnitText.startAnimation(fadeAnim);
            voltageContentText.startAnimation(slideAnim);
        }
    }

    @Override
    public void setTemperature(String temprature, String unit) {
        temperatureText.setText(temprature);
        temperatureUnitText.setText(unit);
    }

    @Override
    public void setCapacity(String capacity) {
        capacityText.setText(capacity);
    }

    @Override
    public void setVoltage(String voltage) {
        voltageText.setText(voltage);
    }

    @Override
    public void setQueryTime(String hour, String min) {
        hourText.setText(hour);
        minuteText.setText(min);
    }

    @Override
    public void setBatteryLevel(int num) {
        batteryLevel = num;
        optimizeHelper.setBatteryLevel(num);
    }

    @Override
    public void onResume() {
        super.onResume();

        //查询结果超过30分钟？
        refreshOptimizeState();
        // refreshOptimizeState runs first, so the colours match the last optimize time before the
        // values are refreshed.
        refreshBatteryInfo();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        refreshOptimizeState();
        refreshBatteryInfo();
    }

    /**
     * Picks red or blue colours from how long ago the last optimize ran, with a 30-minute window
     * of 1800000 ms. A missing preference reads as 0, so the page stays red. Example: an optimize
     * 10 minutes ago gives 600000 ms, under the limit, so blue; one 45 minutes ago gives 2700000
     * ms, so red. The option text colour follows the same choice.
     */
    public void refreshOptimizeState() {
        boolean isReRed = true;
        long lastOptTime = SharedPrefsHelper.getInstance().openPrefs("sp_tool_user").getLong("sp_key_last_optimize_time", 0);
        if (System.currentTimeMillis() - lastOptTime < 1800000) {
            isReRed = false;
        }
        if (isReRed) {
            lightColor = context.getResources().getColor(R.color.boostLightRed);  //浅红
            darkColor = context.getResources().getColor(R.color.boostDarkRed);  //深红

            optimizeText.setTextColor(context.getResources().getColor(R.color.boostTextRed));
        } else {
            lightColor = context.getResources().getColor(R.color.boostLightBlue); //浅蓝
            darkColor = context.getResources().getColor(R.color.boostDarkBlue);
            optimizeText.setTextColor(context.getResources().getColor(R.color.boostTextBlue));
        }

        // Posts a BatteryLevelEvent with this page's index to the default EventBus on every call,
        // whichever colour was chosen.
        EventBus.getDefault().post(new BatteryLevelEvent(fragmentIndex));
    }
    @Override
    public void accept(MarkerInterface presenter) {
        // Casts to BatteryPresenterImpl, so any other MarkerInterface throws ClassCastException.
        this.presenter = (BatteryPresenterImpl) presenter;
    }

    @Override
    public int getDarkColor() {
        return darkColor;
    }

    @Override
    public int getLightColor() {
        return lightColor;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both checks cover a fragment destroyed before onCreateView set these fields.
        if (presenter != null) {
            presenter.unregisterListeners(context);
        }
        if (optimizeHelper != null) {
            optimizeHelper.stopLineAnimation();
        }
    }

}
