/*
 * Singleton access to the table of WhiteListApp records, keyed by package name through the
 * M_APP_PKG_NAME column. Reading an empty table first seeds it from the default_core_list string
 * array. Adding a package skips it when a row for it already exists. Removing a package deletes
 * every row with that package name.
 */
package com.belriro.speed.engine.db;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.entity.model.WhiteListApp;
import com.belriro.speed.util.LogUtil;

import java.util.List;

/**
 * 白名单表工具类
 */
public class WhiteListRepository {

    private WhiteListRepository() {}

    public static WhiteListRepository getInstance() {
        return InstanceHolder.instance;
    }

    public List<WhiteListApp> getWhiteList() {
        LogUtil.info("BlueBattery", "getWhiteList");
        // When the table is empty it is seeded and then read again, so the caller gets the default
        // entries instead of an empty list.
        List<WhiteListApp> list = WhiteListApp.listAll(WhiteListApp.class);
        if (list.isEmpty()) {
            initDefaultWhiteList();
            return WhiteListApp.listAll(WhiteListApp.class);
        }
        return list;
    }

    public void addWhiteListApp(WhiteListApp whiteList) {
        checkNotNull(whiteList, "<addWhiteList> WhiteListApp can not be null ");
        // Saves only when no row has this package name, so adding the same package twice leaves
        // one row.
        if (WhiteListApp.find(WhiteListApp.class, "M_APP_PKG_NAME = ?", whiteList.getAppPkgName())
                .isEmpty()) {
            whiteList.save();
        }
    }

    public void removeWhiteListApp(WhiteListApp whiteListApp) {
        checkNotNull(whiteListApp, "<removeFromWhiteList> WhiteListApp can not be null ");
        // Deletes every row whose package name matches, including any duplicates.
        WhiteListApp.deleteAll(WhiteListApp.class,
                "M_APP_PKG_NAME = ?", whiteListApp.getAppPkgName());
    }

    public void initDefaultWhiteList() {
        LogUtil.info("BlueBattery", "initWhiteListTable");

        List<WhiteListApp> whiteListApps = WhiteListApp.listAll(WhiteListApp.class);

        // Checked again here, so a direct call on a table that already has rows does not add a
        // second copy of the defaults.
        if (whiteListApps.isEmpty()) {
            String[] defaultPackages = BlueBatteryApplication.getAppContext()
                    .getResources()
                    .getStringArray(R.array.default_core_list);
            for (String packageName : defaultPackages) {
                // Collects into the list returned by listAll, which is empty on this path, and
                // then stores all records with a single saveInTx call.
                whiteListApps.add(new WhiteListApp(null, packageName));
            }

            WhiteListApp.saveInTx(whiteListApps);
        }
    }

    /**
     * Only logs the message when given null; it does not stop the caller.
     */
    private void checkNotNull(WhiteListApp whiteListApp, String message) {
        if (whiteListApp == null) {
            LogUtil.error("", message);
        }
    }

    private static class InstanceHolder {
        private static final WhiteListRepository instance = new WhiteListRepository();
    }
}
