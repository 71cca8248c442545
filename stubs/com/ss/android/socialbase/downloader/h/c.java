// Stand-in for the downloader SDK's connection of a HEAD-style request (headers, status, cancel).
package com.ss.android.socialbase.downloader.h;

import java.io.IOException;

public interface c {
    /** Response header value by name. */
    String a(String name);

    /** HTTP status code. */
    int b() throws IOException;

    /** Cancels the request. */
    void c();
}
