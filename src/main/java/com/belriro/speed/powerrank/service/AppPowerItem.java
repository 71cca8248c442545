/*
 * Wraps one UidInfo power record for display, fetching the app label through AppInfoHelper and
 * formatting its percentage, runtime and power as text. The text methods read the key, unit and
 * percentage fields that PowerRankBuilder fills in, so they belong after that step. Each returns
 * an empty string when the record is null.
 */
package com.belriro.speed.powerrank.service;

import android.content.Context;
import android.text.TextUtils;

import com.belriro.speed.util.AppInfoHelper;

public class AppPowerItem {

	private static final String DEFAULT_PERCENTAGE_FORMAT = "%1$.1f%%";
	private static final String DEFAULT_RUNTIME_FORMAT = "%1$d:%2$02d:%3$02d";
	private static final String DEFAULT_POWER_FORMAT = "%1$.1f %2$s%3$s";

	private String label = "";
	private String customLabel = "";
	private boolean system = false;
	private UidInfo info;

	public AppPowerItem(Context context, UidInfo uidInfo) {
		this.info = uidInfo;
		label = AppInfoHelper.getInstance().getAppLabel(info.uid, context.getPackageManager());
	}

	public String getLabel(Context context) {
		if(TextUtils.isEmpty(label)){
			// The constructor's lookup may come back empty, so retry here with the caller's
			// context.
			label = AppInfoHelper.getInstance().getAppLabel(info.uid, context.getPackageManager());
		}
		return emptyIfNull(label);
	}

	public String getCustomLabel() {
		return emptyIfNull(customLabel);
	}

	public void setCustomLabel(String customLabel) {
		this.customLabel = customLabel;
	}

	public boolean isSystem() {
		return system;
	}

	public void setSystem(boolean isSystem) {
		// A label that AppInfoHelper marks as system forces true even when the passed flag is
		// false.
		this.system = AppInfoHelper.getInstance().isSystemApp(label) || isSystem;
	}

	public UidInfo getInfo() {
		return info;
	}

	public String getPercentageText() {
		if (info == null) {
			return "";
		}
		double percentage = info.percentage;
		//至少显示为0.1%，而不是0.0
		if (percentage < 0.1f)
			percentage = 0.1f;
		return emptyIfNull(String.format(DEFAULT_PERCENTAGE_FORMAT, percentage));
	}

	public String getRuntimeText() {
		if (info == null) {
			return "";
		}
		// Runtime is rounded, then split by 60s; for example, 3725 gives 1:02:05.
		long time = Math.round(info.runtime);
		long h = (time / 60) / 60;
		long m = (time / 60) % 60;
		long s = time % 60;
		return emptyIfNull(String.format(DEFAULT_RUNTIME_FORMAT, h, m, s));
	}

	public String getPowerText() {
		if (info == null) {
			return "";
		}
		String prefix = "";
		double key = info.key;
		// Each band divides by its own threshold, so key 2.5E6 with unit W gives 2.5 kW. A key of
		// 500 stays unscaled as 500.0 mW, and exactly 1000 also falls into the m branch because
		// the tests are strict.
		if (key > 1E12) {
			prefix = "G";
			key = key / 1E12;
		} else if (key > 1E09) {
			prefix = "M";
			key = key / 1E09;
		} else if (key > 1E06) {
			prefix = "k";
			key = key / 1E06;
		} else if (key > 1000) {
			prefix = "";
			key = key / 1000;
		} else {
			prefix = "m";
		}
		return emptyIfNull(String.format(DEFAULT_POWER_FORMAT, key, prefix, info.unit));
	}

	public static String emptyIfNull(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		} else {
			return text;
		}
	}
}
