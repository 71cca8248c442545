/*
 * Binds a switch to the on/off value in LowPowerCleanConfig. The stored value is read when the
 * view is built and again on each attach. Each toggle writes the new value back and uploads a
 * statistic only when the switch is turned off.
 */
package com.belriro.speed.activity.lowpowerclean;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.entity.model.CommonStatisticsBean;
import com.belriro.speed.widget.SwitchView;

public class LowPowerSettingView extends LinearLayout {

	private SwitchView settingSwitch;

	private LinearLayout container;

	public LowPowerSettingView(Context context) {
		super(context);
		init();
	}

	private void init() {
		initView();
		bindListeners();
	}

	private void initView() {
		removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		container = (LinearLayout) inflate(getContext(), R.layout.low_power_clean_setting_view, null);
		settingSwitch = (SwitchView) container.findViewById(R.id.sv_low_power_setting);
		// The stored value is applied before the listener is attached, so this first setChecked
		// reaches no listener.
		settingSwitch.setChecked(LowPowerCleanConfig.getInstance().isSwitchOn());
		settingSwitch.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {
			@Override
			public void onCheckedChanged(boolean isOn) {
				if (!isOn) {
					// Only switching off is counted, with value 2.
					StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("t000_lowpower_close", 2));
				}
				LowPowerCleanConfig.getInstance().setSwitchOn(isOn);
			}
		});
		addView(container, lp);
	}

	private void bindListeners() {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-reads the stored value on each attach, because it may have changed since the view was
		// built.
		settingSwitch.setChecked(LowPowerCleanConfig.getInstance().isSwitchOn());
	}
}
