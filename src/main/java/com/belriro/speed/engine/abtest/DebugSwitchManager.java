/*
 * Mirrors the static fields of DebugSwitchList that carry DebugInfo into a properties file and
 * back. Construction runs initRead. If the file for the current version is absent, initWrite first
 * stores each field's current value under its key. Then the file is loaded and every annotated
 * field is overwritten from it. Editing the file therefore changes the fields on the next
 * construction, and getIntance creates an instance on its first call and reuses it afterwards.
 */
package com.belriro.speed.engine.abtest;

import com.cs.bd.commerce.util.io.FileUtil;
import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.entity.AppPaths;
import com.belriro.speed.util.SdkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Properties;

public class DebugSwitchManager {

    private static DebugSwitchManager sIntance;

    private String getFileName() {
        // The name includes the version name and code of the "com.belriro.speed.cleaner" package,
        // so a new version starts a new file from the current field values.
        return AppPaths.APP_DIR + "/debug_info_" + SdkUtil.getVersionName(BlueBatteryApplication.getAppContext(), "com.belriro.speed.cleaner") + "_"
                + SdkUtil.getVersionCode(BlueBatteryApplication.getAppContext(), "com.belriro.speed.cleaner");
    }

    private void initWrite() {
        Properties prop = new Properties();
        try {
            String fileName = getFileName();
            File dir = new File(fileName);
            if (!dir.exists()) {
                // createNewFile needs the parent directory to exist; any IOException ends up in
                // the outer catch and nothing is written.
                dir.createNewFile();
            }
            OutputStream fos = new FileOutputStream(fileName);

            Field[] fields = DebugSwitchList.class.getDeclaredFields();
            for (Field f : fields) {
                if (f.isAnnotationPresent(DebugSwitchList.DebugInfo.class)) {
                    DebugSwitchList.DebugInfo info = f.getAnnotation(DebugSwitchList.DebugInfo.class);
                    try {
                        // A field holding null throws here, and its key is left out of the file.
                        prop.put(info.key(), f.get(null).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            prop.store(fos, null);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRead() {
        // On first run the defaults are written and then read straight back, so the fields keep
        // their values.
        if (!FileUtil.isFileExist(getFileName())) {
            initWrite();
        }
        Properties prop = new Properties();
        try {
            FileInputStream fis = new FileInputStream(getFileName());
            try {
                prop.load(fis);
            } finally {
                fis.close();
            }

            Field[] fields = DebugSwitchList.class.getDeclaredFields();
            for (Field f : fields) {
                if (f.isAnnotationPresent(DebugSwitchList.DebugInfo.class)) {
                    DebugSwitchList.DebugInfo info = f.getAnnotation(DebugSwitchList.DebugInfo.class);
                    Class<?> type = f.getType();
                    try {
                        f.setAccessible(true);
                        // A key missing from the file gives null, the toString below throws, and
                        // that field keeps its current value.
                        Object value = prop.get(info.key());
                        if (type == boolean.class) {
                            // Boolean.parseBoolean gives true only for "true" in any case;
                            // everything else becomes false.
                            f.setBoolean(null, Boolean.parseBoolean(value.toString()));
                        } else {
                            // Non-boolean fields receive a String, so a field of another type
                            // throws and is skipped.
                            f.set(null, value.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        f.setAccessible(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DebugSwitchManager getIntance() {
        if (sIntance == null) {
            sIntance = new DebugSwitchManager();
        }
        return sIntance;
    }

    public DebugSwitchManager() {
        // Loading happens here, so the first getIntance call is what applies the file.
        initRead();
    }
}
