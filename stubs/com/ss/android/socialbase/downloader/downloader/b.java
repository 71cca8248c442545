// Stand-in for the downloader SDK's component holder: m() gives the shared OkHttpClient.
package com.ss.android.socialbase.downloader.downloader;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Lazily builds one shared OkHttpClient with 30-second connect, read and write timeouts.
 */
public class b {
    private static volatile OkHttpClient httpClient;

    public static OkHttpClient m() {
        if (httpClient == null) {
            synchronized (b.class) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return httpClient;
    }
}
