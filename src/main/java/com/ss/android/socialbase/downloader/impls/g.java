/*
 * Opens an OkHttp GET with the given headers and decompresses the body when needed. It wraps the
 * response so callers can read the stream, headers and status, cancel the call, or close the body
 * and cancel together. A response without a body yields null instead of a wrapper.
 */
package com.ss.android.socialbase.downloader.impls;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class g implements com.ss.android.socialbase.downloader.h.f {
    @Override
    public com.ss.android.socialbase.downloader.h.e a(int chunkIndex, String url, List<com.ss.android.socialbase.downloader.f.e> headers) throws IOException {
        final OkHttpClient client = com.ss.android.socialbase.downloader.downloader.b.m();
        // A missing client fails with `IOException` before any request is built.
        if (client == null) {
            throw new IOException("can't get httpClient");
        }
        Request.Builder reqBuilder = new Request.Builder()
                .url(url);
        if (headers != null && headers.size() > 0) {
            for (com.ss.android.socialbase.downloader.f.e header :
                    headers) {
                // Header values pass through `j.c.e` before being added; a null or empty list adds
                // no headers.
                reqBuilder.addHeader(header.a(), com.ss.android.socialbase.downloader.j.c.e(header.b()));
            }
        }
        final Call call = client.newCall(reqBuilder.build());
        // Blocks until headers arrive; the body is then streamed lazily through the returned
        // wrapper.
        final Response response = call.execute();
        if (response == null)
            throw new IOException("can't get response");

        final ResponseBody body = response.body();
        if (body != null) {
            InputStream is = body.byteStream();
            String contentEncoding = response.header("Content-Encoding");
            // OkHttp decompresses and drops this header only when it added Accept-Encoding itself,
            // so a gzip header here means the bytes are still compressed. The instanceof test
            // avoids wrapping the stream twice.
            if (contentEncoding != null && "gzip".equalsIgnoreCase(contentEncoding) && !(is instanceof GZIPInputStream)) {
                try {
                    is = new GZIPInputStream(is);
                } catch (IOException e) {
                    // The `GZIPInputStream` constructor reads the gzip header and can fail. The
                    // body is closed first so the connection is released before the exception is
                    // rethrown.
                    body.close();
                    throw e;
                }
            }
            // Copied to a final variable so the anonymous wrapper can capture it.
            final InputStream is2 = is;
            return new com.ss.android.socialbase.downloader.h.e() {
                @Override
                public InputStream a() throws IOException {
                    return is2;
                }

                @Override
                public String a(String s) {
                    return response.header(s);
                }

                @Override
                public int b() throws IOException {
                    return response.code();
                }

                @Override
                public void c() {
                    if (call != null && !call.isCanceled()) {
                        call.cancel();
                    }
                }

                @Override
                public void d() {
                    // Releases the body and cancels the call, swallowing any error, so it can be
                    // called during cleanup without throwing.
                    try {
                        if (body != null) {
                            body.close();
                        }
                        if (call != null && !call.isCanceled()) {
                            call.cancel();
                        }
                    } catch (Throwable ignore){
                    }
                }
            };
        }
        return null;
    }
}
