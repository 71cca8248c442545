// Stand-in for the downloader SDK's factory of head connections (implemented by impls.f).
package com.ss.android.socialbase.downloader.h;

import java.io.IOException;
import java.util.List;

public interface d {
    c a(String url, List<com.ss.android.socialbase.downloader.f.e> headers) throws IOException;
}
