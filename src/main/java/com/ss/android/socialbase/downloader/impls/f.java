/*
 * Issues an OkHttp HEAD request with the given headers and wraps the response, so callers can read
 * its headers and status code and cancel the call; no body is read.
 */
package com.ss.android.socialbase.downloader.impls;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class f implements com.ss.android.socialbase.downloader.h.d {
    @Override
    public com.ss.android.socialbase.downloader.h.c a(String url, List<com.ss.android.socialbase.downloader.f.e> headers) throws IOException {
        final OkHttpClient client = com.ss.android.socialbase.downloader.downloader.b.m();
        // Without a client no request is attempted, and the `IOException` reports this to the
        // caller.
        if (client == null) {
            throw new IOException("can't get httpClient");
        }
        Request.Builder reqBuilder = new Request.Builder()
                .url(url).head();
        if (headers != null && headers.size() > 0) {
            for (com.ss.android.socialbase.downloader.f.e header :
                    headers) {
                // Each header value passes through `j.c.e` before being added; a null or empty
                // list adds no headers.
                reqBuilder.addHeader(header.a(), com.ss.android.socialbase.downloader.j.c.e(header.b()));
            }
        }
        final Call call = client.newCall(reqBuilder.build());
        // `execute()` blocks the calling thread until the response headers arrive and throws
        // `IOException` on network failure.
        final Response response = call.execute();
        if (response == null)
            throw new IOException("can't get response");
        return new com.ss.android.socialbase.downloader.h.c() {

            @Override
            public String a(String s) {
                // `header()` returns the last value for that name, or null if the header is
                // absent.
                return response.header(s);
            }

            @Override
            public int b() throws IOException {
                return response.code();
            }

            @Override
            public void c() {
                // Cancels only when isCanceled() returns false.
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                }
            }
        };
    }
}
