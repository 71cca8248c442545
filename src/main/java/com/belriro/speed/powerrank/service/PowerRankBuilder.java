/*
 * Turns raw per-uid power records into a ranked list of AppPowerItem. It maps installed apps by
 * uid and drops uid -1 and any package that BoostEngine excludes. It then picks the metric for the
 * requested type, converts it to a share of the total, and sorts with the largest share first.
 * Key, unit and percentage are written back into the UidInfo objects passed in.
 */
package com.belriro.speed.powerrank.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.belriro.speed.engine.boost.BoostEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PowerRankBuilder {

	private static final int TYPE_CURRENT = 0;
	private static final int TYPE_AVERAGE = 1;
	public static final int TYPE_TOTAL = 2;

	public static List<AppPowerItem> buildRank(Context context, UidInfo[] apps, int type) {
		List<AppPowerItem> list = new ArrayList<AppPowerItem>(0);
		final PackageManager pm = context.getPackageManager();
		final Map<Integer, ApplicationInfo> appMap = new HashMap<Integer, ApplicationInfo>(0);
		final List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
		for (int i = 0; i < installedPackages.size(); i++) {
			final ApplicationInfo info = installedPackages.get(i).applicationInfo;
			// Packages that share a uid overwrite each other, so the last one listed wins.
			appMap.put(info.uid, info);
		}

		for (UidInfo info : apps) {
			if (info.uid == -1) {
				continue;
			}
			AppPowerItem item = new AppPowerItem(context, info);

			final ApplicationInfo appInfo = appMap.get(info.uid);
			if (appInfo != null) {
				if (!TextUtils.isEmpty(appInfo.packageName)) {
					item.setCustomLabel(appMap.get(info.uid).packageName);
				}

				final boolean isSystem = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
				item.setSystem(isSystem);
			} else {
				// A uid with no installed package is treated as a system app.
				item.setSystem(true);
			}

			// Items with no known package reach this check with an empty custom label.
			if(!BoostEngine.isExcludedPackage(item.getCustomLabel())){
				list.add(item);
			}
		}

		double totalPower = 0;
		for (AppPowerItem item : list) {
			if (item.getInfo().uid == -1) {
				continue;
			}
			if (type == TYPE_CURRENT) {
				item.getInfo().key = item.getInfo().currentPower;
				item.getInfo().unit = "W";
			} else if (type == TYPE_AVERAGE) {
				// Average power is total energy over runtime; a zero runtime divides by 1, so the
				// energy itself is used.
				item.getInfo().key = item.getInfo().totalEnergy / (item.getInfo().runtime == 0 ? 1 : item.getInfo().runtime);
				item.getInfo().unit = "W";
			} else if (type == TYPE_TOTAL) {
				item.getInfo().key = item.getInfo().totalEnergy;
				item.getInfo().unit = "J";
			} else {
				item.getInfo().key = item.getInfo().currentPower;
				item.getInfo().unit = "W";
			}
			totalPower += item.getInfo().key;
		}
		// A zero sum becomes 1, giving 0% for every item instead of NaN. Keys of 3 and 1 give 75%
		// and 25%.
		totalPower = totalPower == 0 ? 1 : totalPower;
		for (AppPowerItem item : list) {
			item.getInfo().percentage = item.getInfo().key * 100 / totalPower;
		}

		// Collections.sort is stable, so equal shares keep their input order.
		Collections.sort(list, new Comparator<AppPowerItem>() {
			@Override
			public int compare(AppPowerItem i1, AppPowerItem i2) {
				if (i1.getInfo().percentage > i2.getInfo().percentage) {
					return -1;//降序
				} else if (i1.getInfo().percentage < i2.getInfo().percentage) {
					return 1;
				} else {
					return 0;
				}
			}
		});
		appMap.clear();
		return list;
	}

}
