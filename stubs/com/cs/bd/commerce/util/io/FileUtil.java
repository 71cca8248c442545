// Stand-in for the commerce SDK's file helper.
package com.cs.bd.commerce.util.io;

import java.io.File;

public class FileUtil {
    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }
}
