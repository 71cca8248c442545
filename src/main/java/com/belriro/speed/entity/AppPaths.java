/*
 * Fixes the app folder and its image cache folder under external storage when the class loads.
 */
package com.belriro.speed.entity;

import android.os.Environment;

import java.io.File;

public class AppPaths {
    public static final String APP_DIR = Environment.getExternalStorageDirectory() +
            File.separator + "PowerCleaner";
    public static final String IMAGE_CACHE_DIR = APP_DIR + "/imageCache";
}
