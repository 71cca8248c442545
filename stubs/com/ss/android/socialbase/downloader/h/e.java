// Stand-in for the downloader SDK's streamed connection: a head connection that also gives the body.
package com.ss.android.socialbase.downloader.h;

import java.io.IOException;
import java.io.InputStream;

public interface e extends c {
    /** Response body stream. */
    InputStream a() throws IOException;

    /** Closes the body and ends the request. */
    void d();
}
