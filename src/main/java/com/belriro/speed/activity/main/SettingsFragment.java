/*
 * Settings page of the home pager. It inflates fragment_setting and wires four entrance rows to
 * one shared listener that logs a statistics event and opens the matching screen. The two
 * agreement links open LicenseAgreementActivity with a fixed page address. Its colors equal the
 * tools page's, so MainActivity does no blending between those two pages.
 */
package com.belriro.speed.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belriro.speed.activity.BaseFragment;
import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.activity.about.AboutUsActivity;
import com.belriro.speed.activity.feedback.FeedbackActivity;
import com.belriro.speed.activity.license.LicenseAgreementActivity;
import com.belriro.speed.activity.setting.SettingDisplayActivity;
import com.belriro.speed.activity.whitelist.WhiteListActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.entity.model.CommonStatisticsBean;

public class SettingsFragment extends BaseFragment implements PageColorProvider {

    private LinearLayout whiteListEntrance;
    private LinearLayout feedbackEntrance;
    private LinearLayout aboutUsEntrance;
    private LinearLayout settingEntrance;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        initViews(view);
        return view;
    }

    /**
     * All entrance rows share clickListener, which tells them apart by view id. Adding a row means
     * binding it here and adding a case there.
     */
    private void initViews(View view){
        whiteListEntrance = view.findViewById(R.id.ll_white_list_entrance);
        whiteListEntrance.setOnClickListener(clickListener);
        feedbackEntrance = view.findViewById(R.id.ll_feed_back_entrance);
        feedbackEntrance.setOnClickListener(clickListener);
        aboutUsEntrance = view.findViewById(R.id.ll_about_us_entrance);
        aboutUsEntrance.setOnClickListener(clickListener);
        view.findViewById(R.id.ll_setting_entrance).setOnClickListener(clickListener);
        aboutUsEntrance.setOnClickListener(clickListener);
        settingEntrance = view.findViewById(R.id.ll_setting_entrance);
        settingEntrance.setOnClickListener(clickListener);
        // getContext() is read at click time, when the fragment is attached and showing.
        view.findViewById(R.id.tv_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户协议
                LicenseAgreementActivity.start(getContext(), "http://resource.cdn.example/terms/user.html");
            }
        });
        view.findViewById(R.id.tv_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐私协议
                LicenseAgreementActivity.start(getContext(), "http://resource.cdn.example/terms/privacy.html");
            }
        });
    }

    /**
     * Each case logs its statistics event before starting the activity, and clicks from unknown
     * ids do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ll_white_list_entrance:
                    StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("set_opti_list_cli"));
                    startActivity(new Intent(context, WhiteListActivity.class));
                    break;
                case R.id.ll_feed_back_entrance:
                    StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("set_feedback_cli"));
                    startActivity(new Intent(context, FeedbackActivity.class));
                    break;
                case R.id.ll_about_us_entrance:

                    StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("set_aboutus_cli"));
                    startActivity(new Intent(context, AboutUsActivity.class));

                    break;
                case R.id.ll_setting_entrance:
                    StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("set_cli"));
                    startActivity(new Intent(context, SettingDisplayActivity.class));
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Colors come from the application context, so the result does not depend on this fragment
     * being attached when MainActivity asks for them.
     */
    @Override
    public int getDarkColor() {
        return BlueBatteryApplication.getAppContext().getResources().getColor(R.color.boostDarkBlue);
    }

    @Override
    public int getLightColor() {
        return BlueBatteryApplication.getAppContext().getResources().getColor(R.color.boostLightBlue);
    }

    /**
     * Values delivered through ValueCallback are ignored by this page.
     */
    @Override
    public void accept(Object o) {

    }

}
