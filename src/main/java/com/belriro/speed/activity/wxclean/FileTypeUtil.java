/*
 * Sorts files into types by the extension in their name, never by their content. Each check takes
 * the text after the last dot, lowercases it and compares it with a fixed set of extensions. The
 * File-based checks look only at getName(), while the pdf and doc checks take a raw path string.
 */
package com.belriro.speed.activity.wxclean;

import java.io.File;

public class FileTypeUtil {
    //通过文件名（路径）判断文件格式
    public static boolean isImageFile(File file) {
        String path = file.getName();
        // With no dot, lastIndexOf returns -1, so the whole name becomes the suffix. A file named
        // "PNG" therefore counts as an image, and "photo.JPG" gives "jpg", which also matches.
        String substring = path.substring(path.lastIndexOf(".") + 1);
        String suffix = substring.toLowerCase();
        if (suffix.equals("bmp") || suffix.equals("jpg") || suffix.equals("jpeg") || suffix.equals("png") || suffix.equals("gif")) {
            return true;
        } else {
            return false;
        }
    }

    //通过文件名（路径）判断文件格式
    public static boolean isVideoFile(File file) {
        String path = file.getName();
        String substring = path.substring(path.lastIndexOf(".") + 1);
        String suffix = substring.toLowerCase();
        if (suffix.equals("avi") || suffix.equals("mov") || suffix.equals("rmvb") || suffix.equals("rm") || suffix.equals("flv") || suffix.equals("mp4") || suffix.equals("3gp")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isAudioFile(File file) {
        String path = file.getName();
        String substring = path.substring(path.lastIndexOf(".") + 1);
        String suffix = substring.toLowerCase();
        // Only amr counts as audio; every other audio extension returns false.
        if (suffix.equals("amr")) {
            return true;
        } else {
            return false;
        }
    }

    //通过文件名（路径）判断文件格式
    public static boolean isPdfName(String path) {
        // A trailing dot, as in "report.", gives an empty suffix and returns false.
        String substring = path.substring(path.lastIndexOf(".") + 1);
        String suffix = substring.toLowerCase();
        if (suffix.equals("pdf")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isDocName(String path) {
        String substring = path.substring(path.lastIndexOf(".") + 1);
        String suffix = substring.toLowerCase();
        if (suffix.equals("doc") || suffix.equals("docx")) {
            return true;
        } else {
            return false;
        }
    }
}
