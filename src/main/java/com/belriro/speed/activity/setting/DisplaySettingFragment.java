/*
 * Shows the display and battery alert settings and passes each user change to a
 * SettingContract.SettingPresenter, reading current values back from it. onCreateView inflates the
 * layout, binds views and listeners, asks the presenter to load data and registers with EventBus;
 * the presenter then drives the screen through the SettingView callbacks. Rows that depend on
 * another setting are greyed and made unclickable while that setting is off: the low power
 * ringtone row depends on the low power prompt, and the charge done ringtone and sleep no-tip rows
 * depend on the charging tip. The wallpaper switch follows the system wallpaper and
 * WallpaperSettingEvent posts.
 */
package com.belriro.speed.activity.setting;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriro.speed.activity.BaseFragment;
import com.belriro.speed.activity.wallpaper.WallpaperSettingActivity;
import com.belriro.speed.activity.wallpaper.WallpaperSettingEvent;
import com.belriro.speed.activity.wallpaper.WallpaperSettingViewModel;
import com.belriro.speed.activity.wallpaper.WallpaperUtils;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.widget.SwitchView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * View half of the display settings screen. Every handler that forwards to the presenter returns
 * early while no presenter is set, so user actions are dropped until accept hands one over.
 */
public class DisplaySettingFragment extends BaseFragment implements SettingContract.SettingView {

	/**
	 * Takes no arguments. The presenter must be handed over through accept, and it must arrive
	 * before onCreateView for requestData to load anything.
	 */
	public static DisplaySettingFragment newInstance() {
		return new DisplaySettingFragment();
	}

	private LinearLayout tempMarkLayout = null;
	private TextView curTempMarkText = null;
	private LinearLayout highTempLayout = null;
	private SwitchView highTempSwitch = null;
	private TextView highTempContentText = null;
	
	private LinearLayout lowPowerPromptLayout = null;
	private SwitchView lowPowerPromptSwitch = null;
	private LinearLayout lowPowerRingtoneLayout = null;
	private TextView lowPowerRingtoneSettingText = null;
	private TextView lowPowerRingtoneNameText = null;
	
	private LinearLayout chargingTipLayout = null;
    private SwitchView chargingTipSwitch = null;
	private TextView chargingTipLoadingText = null;
	
	private LinearLayout chargeDoneRingtoneLayout = null;
	private TextView chargeDoneRingtoneSettingText = null;
	private TextView chargeDoneRingtoneNameText = null;
	private LinearLayout sleepNoTipLayout = null;
	private TextView sleepNoTipSettingText = null;
	private ImageButton sleepNoTipCheck = null;
	
	private LinearLayout chargingPopLayout;
	private SwitchView chargingPopSwitch;
	
	private LinearLayout chargingLockLayout;
	private SwitchView chargingLockSwitch;
	
	private LinearLayout powerNewPaperLayout;
	private SwitchView powerNewPaperSwitch;
	
	private LinearLayout lowPowerCleanLayout;
	private SwitchView lowPowerCleanSwitch;
	
	private LinearLayout boostShortcutLayout;
	
	private SwitchView wallpaperSwitch;
	private LinearLayout wallpaperLayout;
	
	private SwitchView powerNotifySwitch;
	private LinearLayout powerNotifyLayout;

	/**
	 * Set only through accept and null until then. While it is null, requestData and all the
	 * render and refresh helpers do nothing.
	 */
	private SettingContract.SettingPresenter presenter;

	@Override
	public void accept(SettingContract.SettingPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_setting_display, container, false);
		// bindViews runs first because the SettingView callbacks the presenter may call while
		// loading write to the bound view fields.
		bindViews(v);
		requestData();
		// EventBus rejects registering the same subscriber twice, so this check keeps a second
		// onCreateView on this instance from throwing. The matching unregister is in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return v;
	}

	private void requestData() {
		if (presenter == null) {
			return;
		}
		presenter.loadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume. Its row is hidden in bindViews, so this only keeps the hidden
		// switch in step with the presenter.
		lowPowerCleanSwitch.setChecked(presenter.isLowPowerCleanOn());
		// getWallpaperInfo returns null when the current wallpaper is not a live wallpaper. That
		// leaves curWallpapClass null, so the equals test below fails and the switch is turned
		// off.
		WallpaperInfo currentWallpapaper = WallpaperManager.getInstance(getViewContext()).getWallpaperInfo();
		String curWallpapClass = null;
		if(currentWallpapaper == null) {
			curWallpapClass = null;
		} else {
			curWallpapClass = currentWallpapaper.getServiceName();
		}
		// The switch shows on only when the app's wallpaper service is the active live wallpaper
		// and the floating window is showing; either one alone gives off. Example: the service is
		// active but WallpaperUtils.isFloatingWindowShown() returns false, so setChecked(false)
		// runs.
		if(WallpaperSettingViewModel.serviceClassName.equals(curWallpapClass)
				&& WallpaperUtils.isFloatingWindowShown()) {
			wallpaperSwitch.setChecked(true);
		} else {
			wallpaperSwitch.setChecked(false);
		}
	}

	private void bindViews(View v) {
		tempMarkLayout = (LinearLayout)v.findViewById(R.id.temp_mark_setting_layout);
		curTempMarkText = (TextView)v.findViewById(R.id.cur_temp_mark_text);
		chargingPopLayout = (LinearLayout)v.findViewById(R.id.charging_pop_setting_layout);
		chargingPopSwitch = (SwitchView)v.findViewById(R.id.charging_pop_setting);
		chargingLockLayout = (LinearLayout)v.findViewById(R.id.charging_lock_setting_layout);
		chargingLockSwitch = (SwitchView)v.findViewById(R.id.charging_lock_setting);
		powerNewPaperLayout = (LinearLayout)v.findViewById(R.id.power_new_paper_setting_layout);
		// This row and the low power clean row below are hidden right after lookup, but their
		// switches still get listeners and are still set by renderSettings.
		powerNewPaperLayout.setVisibility(View.GONE);
		powerNewPaperSwitch = (SwitchView)v.findViewById(R.id.power_new_paper_setting);
		highTempLayout = (LinearLayout)v.findViewById(R.id.high_temp_setting_layout);
		highTempSwitch = (SwitchView)v.findViewById(R.id.high_temp_prompt_switch);
		highTempContentText = (TextView)v.findViewById(R.id.high_temp_setting_content_text);

		lowPowerPromptLayout = (LinearLayout)v.findViewById(R.id.low_power_prompt_layout);
		lowPowerPromptSwitch = (SwitchView)v.findViewById(R.id.low_power_prompt_switch);
		lowPowerRingtoneLayout = (LinearLayout)v.findViewById(R.id.low_power_ringtone_layout);
		lowPowerRingtoneSettingText = (TextView)v.findViewById(R.id.low_power_rongtone_setting_text);
		lowPowerRingtoneNameText = (TextView)v.findViewById(R.id.low_power_ringtone_name_text);

		chargingTipLayout = (LinearLayout)v.findViewById(R.id.charging_tip_switch_layout);
        chargingTipSwitch = (SwitchView)v.findViewById(R.id.charging_tip_switch);
		chargingTipLoadingText = (TextView)v.findViewById(R.id.charging_tip_switch_loading_text);
		
		chargeDoneRingtoneLayout = (LinearLayout)v.findViewById(R.id.charge_done_ringtone_layout);
		chargeDoneRingtoneSettingText = (TextView)v.findViewById(R.id.charge_done_ringtone_setting_text);
		chargeDoneRingtoneNameText = (TextView)v.findViewById(R.id.charge_done_ringtone_name_text);
		sleepNoTipLayout = (LinearLayout)v.findViewById(R.id.sleep_no_tip_layout);
		sleepNoTipSettingText = (TextView)v.findViewById(R.id.sleep_no_tip_setting_text);
		sleepNoTipCheck = (ImageButton)v.findViewById(R.id.sleep_no_tip_check);
		
		lowPowerCleanLayout = (LinearLayout)v.findViewById(R.id.low_power_clean_setting_layout);
		lowPowerCleanLayout.setVisibility(View.GONE);
		lowPowerCleanSwitch = (SwitchView)v.findViewById(R.id.low_power_clean_setting);
		boostShortcutLayout = (LinearLayout)v.findViewById(R.id.boost_shortcut_setting_layout);
		wallpaperLayout = (LinearLayout)v.findViewById(R.id.wallpaper_setting_layout);
		wallpaperSwitch = (SwitchView)v.findViewById(R.id.wallpaper_setting);
		
		powerNotifyLayout = (LinearLayout)v.findViewById(R.id.power_notify_setting_layout);
		powerNotifySwitch = (SwitchView)v.findViewById(R.id.power_notify_setting);
		
		// The three listener binders dereference the fields looked up above, so they must run
		// after every findViewById.
		bindSwitchListeners();
		bindSleepNoTipListener();
		bindClickListeners();
	}

	/**
	 * Tapping a row that holds a switch clicks the switch, then forwards the switch's state as
	 * read after that click. Rows without a switch forward a plain click.
	 */
	private void bindClickListeners() {
		chargingLockLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chargingLockSwitch.performClick();
				onChargingLockToggled(chargingLockSwitch.isChecked());
			}
		});
		
		tempMarkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTempMarkClick();
			}
		});
		
		chargingPopLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chargingPopSwitch.performClick();
				onChargingPopToggled(chargingPopSwitch.isChecked());
			}
		});

		powerNewPaperLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				powerNewPaperSwitch.performClick();
				onPowerNewPaperToggled(powerNewPaperSwitch.isChecked());
			}
		});

		highTempLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				highTempSwitch.performClick();
				onHighTempToggled(highTempSwitch.isChecked());
			}
		});
		
		lowPowerPromptLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lowPowerPromptSwitch.performClick();
				onLowPowerPromptToggled(lowPowerPromptSwitch.isChecked());
			}
		});
		
		lowPowerRingtoneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLowPowerRingtoneClick();
			}
		});
		
		chargingTipLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                chargingTipSwitch.performClick();
                onChargingTipToggled(chargingTipSwitch.isChecked());
			}
		});
		
		chargeDoneRingtoneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onChargeDoneClick();
			}
		});
		
		sleepNoTipLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sleepNoTipCheck.performClick();
			}
		});
		
		lowPowerCleanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lowPowerCleanSwitch.performClick();
				onLowPowerCleanToggled(lowPowerCleanSwitch.isChecked());
			}
		});
		
		boostShortcutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBoostShortcutClick();
			}
		});
		
		// The wallpaper and power notify rows do not click their switch. They send the inverse of
		// the switch's current state without touching the switch here.
		wallpaperLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onWallpaperToggled(!wallpaperSwitch.isChecked());
			}
		});
		
		powerNotifyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPowerNotifyToggled(!powerNotifySwitch.isChecked());
			}
		});
	}

	/**
	 * Each switch's checked-change callback forwards its new value to the same handler the row
	 * click uses.
	 */
	private void bindSwitchListeners() {
		
		highTempSwitch.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {
			@Override
			public void onCheckedChanged(boolean isChecked) {
				onHighTempToggled(isChecked);
			}
		});

		lowPowerPromptSwitch.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {
			@Override
			public void onCheckedChanged(boolean isChecked) {
				onLowPowerPromptToggled(isChecked);
			}
		});

		chargingPopSwitch.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {
			@Override
			public void onCheckedChanged(boolean isChecked) {
				onChargingPopToggled(isChecked);
			}
		});

        chargingTipSwitch.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {
			@Override
			public void onCheckedChanged(boolean isChecked) {
                onChargingTipToggled(isChecked);
			}
		});
        
        chargingLockSwitch.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {
			@Override
			public void onCheckedChanged(boolean isChecked) {
				onChargingLockToggled(isChecked);
			}
		});

		powerNewPaperSwitch.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {
			@Override
			public void onCheckedChanged(boolean isChecked) {
				onPowerNewPaperToggled(isChecked);
			}
		});
        
        lowPowerCleanSwitch.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {
			@Override
			public void onCheckedChanged(boolean isChecked) {
				onLowPowerCleanToggled(isChecked);
			}
		});
        
        
        // The wallpaper switch is set disabled and gets a click listener instead of a
        // checked-change listener. This class sets its state only through setChecked in onResume,
        // onWallpaperToggled and onWallpaperChange.
        wallpaperSwitch.setEnabled(false);
        wallpaperSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onWallpaperToggled(!wallpaperSwitch.isChecked());
			}
		});
        
        powerNotifySwitch.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {
			@Override
			public void onCheckedChanged(boolean isChecked) {
				onPowerNotifyToggled(isChecked);
			}
		});
	}
	
	private void bindSleepNoTipListener() {
		sleepNoTipCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ImageView是否被选中
				if (presenter == null) {
					return;
				}
				// The new value is the presenter's stored value flipped, not the button's look.
				// Example: stored true sends false and draws the off background.
				boolean on = presenter.isSleepNoTipOn();
				presenter.onSleepNoTipToggled(!on);
				setToggleBackground(sleepNoTipCheck, !on);
			}
		});
	}

	/**
	 * Swaps the charging tip row from its loading text to its switch, then sets each switch from
	 * the presenter's stored value.
	 */
	private void renderSettings() {
		if (presenter == null) {
			return;
		}
		chargingTipLoadingText.setVisibility(View.GONE);
		chargingTipSwitch.setVisibility(View.VISIBLE);
		highTempSwitch.setChecked(presenter.isHighTempOn());
		lowPowerPromptSwitch.setChecked(presenter.isLowPowerPromptOn());
		chargingTipSwitch.setChecked(presenter.isChargingTipOn());
		chargingPopSwitch.setChecked(presenter.isChargingPopOn());
		chargingLockSwitch.setChecked(presenter.isChargingLockOn());
		powerNewPaperSwitch.setChecked(presenter.isPowerNewPaperOn());
		lowPowerCleanSwitch.setChecked(presenter.isLowPowerCleanOn());
		wallpaperSwitch.setChecked(presenter.isWallpaperOn());
		powerNotifySwitch.setChecked(presenter.isPowerNotifyOn());
	}
	
	/**
	 * Recomputes both dependent groups, greying the rows whose parent setting is off.
	 */
	private void refreshColors() {
		refreshLowPowerRingtoneColors();
		refreshSleepNoTipColors();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (presenter == null) {
			return;
		}
		// Result codes are not checked here; the presenter gets every result, including those for
		// intents it started through launchForResult.
		presenter.onActivityResult(requestCode, resultCode, data);
	}

	private void onChargeDoneClick() {
		if (presenter == null) {
			return;
		}
		presenter.onChargeDoneClick();
	}
	
	private void onBoostShortcutClick() {
		if (presenter == null) {
			return;
		}
		presenter.onBoostShortcutClick();
	}
	
	private void onTempMarkClick() {
		if (presenter == null) {
			return;
		}
		presenter.onTempMarkClick();
	}
	
	private void onLowPowerRingtoneClick() {
		if (presenter == null) {
			return;
		}
		presenter.onLowPowerRingtoneClick();
	}
	
	private void onLowPowerPromptToggled(boolean newValue) {
		if (presenter == null) {
			return;
		}
		presenter.onLowPowerPromptToggled(newValue);
		// The ringtone row depends on this prompt, so it is redrawn after the presenter has stored
		// the new value.
		refreshLowPowerRingtoneColors();
	}

	private void onLowPowerCleanToggled(boolean newValue) {
		if (presenter == null) {
			return;
		}
		presenter.onLowPowerCleanToggled(newValue);
	}
	
	private void onPowerNotifyToggled(boolean newValue) {
		if (presenter == null) {
			return;
		}
		presenter.onPowerNotifyToggled(newValue);
	}
	
	private void onWallpaperToggled(boolean newValue) {
		if (presenter == null) {
			return;
		}
		presenter.onWallpaperToggled(newValue);
		// Only turning off is shown at once. Turning on leaves the switch as it is until
		// onWallpaperChange or onResume sets it.
		if(!newValue) {
			wallpaperSwitch.setChecked(false);
		}
	}
	
	private void onChargingTipToggled(boolean newValue) {
		if (presenter == null) {
			return;
		}
        presenter.onChargingTipToggled(newValue);
		// The charge done ringtone and sleep no-tip rows depend on the charging tip, so they are
		// redrawn from the presenter's new value.
		refreshSleepNoTipColors();
	}

	private void onChargingPopToggled(boolean newValue) {
		if (presenter == null) {
			return;
		}
		presenter.onChargingPopToggled(newValue);
	}
	
	private void onHighTempToggled(boolean newValue) {
		if (presenter == null) {
			return;
		}
		presenter.onHighTempToggled(newValue);
	}
	
	private void onChargingLockToggled(boolean newValue) {
		if (presenter == null) {
			return;
		}
		presenter.onChargingLockToggled(newValue);
	}
	
	private void onPowerNewPaperToggled(boolean newValue) {
		if (presenter == null) {
			return;
		}
		presenter.onPowerNewPaperToggled(newValue);
	}

	/**
	 * Reads the charging tip state. On restores main_text_color, clickability and the stored sleep
	 * no-tip icon. Off uses process_bg_color and blocks clicks on the charge done ringtone row,
	 * the sleep no-tip row and its button. It also draws the icon as off without changing the
	 * stored sleep no-tip value.
	 */
	private void refreshSleepNoTipColors() {
		if (presenter == null) {
			return;
		}
		if (presenter.isChargingTipOn()) {
			chargeDoneRingtoneSettingText.setTextColor(getResources().getColor(R.color.main_text_color));
			chargeDoneRingtoneNameText.setTextColor(getResources().getColor(R.color.main_text_color));
			chargeDoneRingtoneLayout.setClickable(true);

			sleepNoTipSettingText.setTextColor(getResources().getColor(R.color.main_text_color));
			sleepNoTipLayout.setClickable(true);
			sleepNoTipCheck.setClickable(true);
			setToggleBackground(sleepNoTipCheck, presenter.isSleepNoTipOn());

		} else {
			chargeDoneRingtoneSettingText.setTextColor(getResources().getColor(R.color.process_bg_color));
			chargeDoneRingtoneNameText.setTextColor(getResources().getColor(R.color.process_bg_color));
			chargeDoneRingtoneLayout.setClickable(false);

			sleepNoTipSettingText.setTextColor(getResources().getColor(R.color.process_bg_color));
			sleepNoTipLayout.setClickable(false);
			sleepNoTipCheck.setClickable(false);
			setToggleBackground(sleepNoTipCheck, false);
		}
	}

	/**
	 * Same pattern for the low power ringtone row, keyed on the low power prompt.
	 */
	private void refreshLowPowerRingtoneColors() {
		if (presenter == null) {
			return;
		}
		if (presenter.isLowPowerPromptOn()) {
			lowPowerRingtoneSettingText.setTextColor(getResources().getColor(R.color.main_text_color));
			lowPowerRingtoneNameText.setTextColor(getResources().getColor(R.color.main_text_color));
			lowPowerRingtoneLayout.setClickable(true);
		} else {
			lowPowerRingtoneSettingText.setTextColor(getResources().getColor(R.color.process_bg_color));
			lowPowerRingtoneNameText.setTextColor(getResources().getColor(R.color.process_bg_color));
			lowPowerRingtoneLayout.setClickable(false);
		}
	}
	
	/**
	 * true picks new_mode_mow and false picks new_mode_off; only the background changes, with no
	 * checked state kept on the button.
	 */
	private void setToggleBackground(ImageButton btn, boolean toggle) {
		if (toggle) {
			btn.setBackgroundResource(R.drawable.new_mode_mow);
		} else {
			btn.setBackgroundResource(R.drawable.new_mode_off);
		}
	}

	@Override
	public Context getViewContext() {
		return getContext();
	}

	/**
	 * Values are set before colors. Both read from the presenter, and either does nothing while it
	 * is null.
	 */
	@Override
	public void refreshAll() {
		renderSettings();
		refreshColors();
	}

	@Override
	public void launchForResult(Intent intent, int code) {
		startActivityForResult(intent, code);
	}

	@Override
	public void setLowPowerRingtoneName(String name) {
		lowPowerRingtoneNameText.setText(name);
	}

	@Override
	public void setChargeDoneRingtoneName(String name) {
		chargeDoneRingtoneNameText.setText(name);
	}

	@Override
	public void setHighTempContent(String content) {
		highTempContentText.setText(content);
	}

	@Override
	public void setCurTempMark(String mark) {
		curTempMarkText.setText(mark);
	}

	/**
	 * Only starts the wallpaper screen; the switch here is updated afterwards by onWallpaperChange
	 * or onResume.
	 */
	@Override
	public void openWallpaperSettings() {
		WallpaperSettingActivity.start(context, true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The presenter is notified only if one was accepted. The EventBus unregistration pairs
		// with the register in onCreateView.
		if (presenter != null) {
			presenter.onDestroyed();
		}
		EventBus.getDefault().unregister(this);
	}


	/**
	 * Delivered on the main thread because it writes to a view. The switch goes on only when the
	 * event says enabled and the floating window is shown; for example, enabled true with no
	 * floating window gives off.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWallpaperChange(WallpaperSettingEvent event) {
		if(event.enabled && WallpaperUtils.isFloatingWindowShown()) {
			wallpaperSwitch.setChecked(true);
		} else {
			wallpaperSwitch.setChecked(false);
		}
	}
}
