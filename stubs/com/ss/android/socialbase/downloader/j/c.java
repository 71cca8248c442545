// Stand-in for the downloader SDK's utilities: e() makes a header value safe for HTTP.
package com.ss.android.socialbase.downloader.j;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class c {
    /**
     * Header values may hold printable ASCII only; a value with other characters is URL-encoded
     * (UTF-8). Null stays null.
     */
    public static String e(String value) {
        if (value == null) {
            return null;
        }
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if ((ch <= '\u001f' && ch != '\t') || ch >= '\u007f') {
                try {
                    return URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                    return value;
                }
            }
        }
        return value;
    }
}
