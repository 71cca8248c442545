package com.belriro.speed.util;

import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * File sizes, deletion and the storage root. Sizes of folders are the sum of their files, and a
 * folder is deleted with everything in it.
 */
public class FileUtils2 {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Bytes of a file, or of every file under a folder; 0 for a missing path. */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static long getFolderSize(File folder) {
        return getFileSize(folder);
    }

    /** Deletes a file, or a folder with its contents; true when nothing is left at the path. */
    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    public static boolean deletePath(String path) {
        return deleteFile(path);
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /** Creates the file, and its folders, when missing. */
    public static void ensureFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            LogUtil.error("FileUtils2", "ensureFile " + path + ": " + e.getMessage());
        }
    }

    /** 1024-based size with one decimal above bytes, e.g. 1536 gives "1.5KB", 800 gives "800B". */
    public static String formatSize(long size) {
        String[] parts = splitSize(size);
        return parts[0] + parts[1];
    }

    /** Shows the number of formatSize in one view and its unit in the other. */
    public static void setSizeText(long size, TextView sizeView, TextView unitView) {
        String[] parts = splitSize(size);
        sizeView.setText(parts[0]);
        unitView.setText(parts[1]);
    }

    private static String[] splitSize(long size) {
        if (size < 1024) {
            return new String[]{String.valueOf(Math.max(size, 0)), UNITS[0]};
        }
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new String[]{String.format(Locale.US, "%.1f", value), UNITS[unit]};
    }
}
