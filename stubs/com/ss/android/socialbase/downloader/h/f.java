// Stand-in for the downloader SDK's factory of streamed connections (implemented by impls.g).
package com.ss.android.socialbase.downloader.h;

import java.io.IOException;
import java.util.List;

public interface f {
    e a(int chunkIndex, String url, List<com.ss.android.socialbase.downloader.f.e> headers) throws IOException;
}
