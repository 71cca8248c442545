/*
 * Defines the two sides of the settings screen: SettingView is what the presenter drives, and
 * SettingPresenter receives user actions and answers state queries.
 */
package com.belriro.speed.activity.setting;

import android.content.Context;
import android.content.Intent;

import com.belriro.speed.activity.MarkerInterface;
import com.belriro.speed.activity.ValueCallback;

public class SettingContract {

	/**
	 * Gets its presenter through accept, inherited from ValueCallback. The setters only show the
	 * strings they are given.
	 */
	interface SettingView extends ValueCallback<SettingPresenter> {

		Context getViewContext();

		void launchForResult(Intent intent, int code);

		void refreshAll();

		void setLowPowerRingtoneName(String name);

		void setChargeDoneRingtoneName(String name);

		void setHighTempContent(String content);

		void setCurTempMark(String mark);

		void openWallpaperSettings();
	}

	/**
	 * Each setting comes as a pair: onXToggled stores a new value and isXOn returns the stored
	 * one, which the view reads to draw switches and grey dependent rows. onDestroyed is called
	 * from the view's onDestroy.
	 */
	interface SettingPresenter extends MarkerInterface {

		void loadData();

		void onDestroyed();

		void onActivityResult(int requestCode, int resultCode, Intent data);

		void onBoostShortcutClick();

		void onHighTempToggled(boolean on);

		boolean isHighTempOn();

		void onTempMarkClick();

		void onChargingTipToggled(boolean on);

		boolean isChargingTipOn();

		void onChargingPopToggled(boolean on);

		boolean isChargingPopOn();

		void onChargingLockToggled(boolean on);

		boolean isChargingLockOn();

		void onLowPowerPromptToggled(boolean on);

		boolean isLowPowerPromptOn();

		void onLowPowerRingtoneClick();

		void onChargeDoneClick();

		void onSleepNoTipToggled(boolean on);

		boolean isSleepNoTipOn();

		void onLowPowerCleanToggled(boolean on);

		boolean isLowPowerCleanOn();

		void onPowerNewPaperToggled(boolean on);

		boolean isPowerNewPaperOn();

		boolean isWallpaperOn();

		void onWallpaperToggled(boolean on);

		boolean isPowerNotifyOn();

		void onPowerNotifyToggled(boolean on);
	}
}
