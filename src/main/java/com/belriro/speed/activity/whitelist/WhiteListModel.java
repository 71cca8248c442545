/*
 * Builds the list of installed apps that are on the white list and removes entries from it. load
 * asks for installed package names and drops this app's own package. It fetches the white list
 * fresh on every call and keeps only the installed packages found in it, each bean flagged true,
 * then sorts the list in place. Repository entries for apps that are not installed never show up.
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

public class WhiteListModel implements WhiteListContract.Model {
    private List<WhiteListAdapterBean> items = Collections.synchronizedList(new ArrayList<WhiteListAdapterBean>());
    private List<WhiteListApp> whiteApps;

    public WhiteListModel() {
        load();
    }


    @Override
    public void remove(WhiteListAdapterBean item) {
        // Removes the bean by equals from the list the adapter shares. WhiteListActivity has
        // already sent notifyItemRemoved for that position.
        items.remove(item);
        WhiteListRepository.getInstance().removeWhiteListApp(new WhiteListApp(null, item.getPkgName()));
    }


    @Override
    public void load() {
        // 加载数据插入items集合
        items.clear();
        List<String> packageNames = SdkUtil.getInstalledPackageNames(BlueBatteryApplication.getAppContext());
        // Skip this app itself
        if (packageNames.contains("com.belriro.speed.cleaner")) {
            packageNames.remove("com.belriro.speed.cleaner");
        }
        // Fetched on every load, so changes made on the add screen show up as soon as this runs.
        loadWhiteApps();
        for (String pkgName : packageNames) {
            if (isWhite(pkgName)) {
                items.add(new WhiteListAdapterBean(null, pkgName,
                        SdkUtil.getAppName(BlueBatteryApplication.getAppContext(), pkgName), true));
            }
        }
        ChannelUtil.sortApps(items);
    }

    @Override
    public List<WhiteListAdapterBean> getItems() {
        return items;
    }

    private void loadWhiteApps() {
        whiteApps = WhiteListRepository.getInstance().getWhiteList();
    }

    private boolean isWhite(String pkgName) {
        // The white list is loaded before any isWhite call, so this is null only if the repository
        // returned null. In that case the list stays empty.
        if (whiteApps == null) {
            return false;
        }
        for (WhiteListApp whiteApp : whiteApps) {
            if (whiteApp.getAppPkgName().equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

}
