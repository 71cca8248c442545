/*
 * Builds the list of installed apps that are not on the white list and writes selection changes
 * straight to the repository. reload asks the system for installed package names, drops this app's
 * own package, and keeps only names missing from the white list. It then makes a bean with the
 * flag false for each one and sorts the list in place. The list is synchronized, and callers get
 * that same instance.
 */
package com.belriro.speed.activity.whitelist;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.engine.db.WhiteListRepository;
import com.belriro.speed.entity.model.WhiteListAdapterBean;
import com.belriro.speed.entity.model.WhiteListApp;
import com.belriro.speed.util.ChannelUtil;
import com.belriro.speed.util.SdkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WhiteListAddModel implements WhiteListContract.AddModel {
    private List<WhiteListAdapterBean> items = Collections.synchronizedList(new ArrayList<WhiteListAdapterBean>());
    private List<WhiteListApp> whiteApps;


    public WhiteListAddModel() {
        reload();
    }

    public void reload() {
        items.clear();
        // Clearing the cache makes the first isWhite call below fetch a fresh white list.
        whiteApps = null;
        List<String> packageNames = SdkUtil.getInstalledPackageNames(BlueBatteryApplication.getAppContext());
        // Skip this app itself
        if (packageNames.contains("com.belriro.speed.cleaner")) {
            // This is remove(Object), so the String value is removed, not an index.
            packageNames.remove("com.belriro.speed.cleaner");
        }
        for (String pkgName : packageNames) {
            if (!isWhite(pkgName)) {
                items.add(new WhiteListAdapterBean(null, pkgName,
                        SdkUtil.getAppName(BlueBatteryApplication.getAppContext(), pkgName), false));
            }
        }

        // Sorts items in place, so the list instance the adapter holds stays valid.
        ChannelUtil.sortApps(items);
    }

    @Override
    public void updateSelection(WhiteListAdapterBean item, boolean checked) {
        if (checked) {
            // Each change is written at once. The bean and the items list stay unchanged until the
            // next reload.
            WhiteListRepository.getInstance().addWhiteListApp(new WhiteListApp(null, item.getPkgName()));
        } else {
            WhiteListRepository.getInstance().removeWhiteListApp(new WhiteListApp(null, item.getPkgName()));
        }
    }

    @Override
    public List<WhiteListAdapterBean> getItems() {
            return items;
    }

    private boolean isWhite(String pkgName) {
        // Fetched from the repository on the first call after each reload(). This instance keeps
        // that list until the next reload(), so repository changes are seen only then.
        if (whiteApps == null) {
            whiteApps = WhiteListRepository.getInstance().getWhiteList();
        }
        // A linear scan for each package, so a reload costs about installed apps × white-list
        // entries comparisons.
        for (WhiteListApp whiteApp : whiteApps) {
            if (whiteApp.getAppPkgName().equals(pkgName)) {
                return true;
            }
        }
        return false;
    }
}
