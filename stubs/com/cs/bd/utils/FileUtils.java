// Stand-in for the commerce SDK's file helpers: small working replacements of the ones called.
package com.cs.bd.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {
    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** Writes the stream to the file (parent folders made), closing the stream; false on failure. */
    public static boolean saveInputStreamToSDFile(InputStream in, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.w("FileUtils", "can't write " + path, e);
            return false;
        }
    }

    /** Writes the text (UTF-8) over the file; false on failure. */
    public static boolean saveStringToSDFile(String text, String path) {
        return saveInputStreamToSDFile(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), path);
    }

    /** The file's text (UTF-8), or null when it can't be read. */
    public static String readFileToString(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
