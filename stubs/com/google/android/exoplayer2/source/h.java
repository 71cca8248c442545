// Stand-in for ExoPlayer 2.9's ExtractorMediaSource (h) and its Factory (h.a), as the code names them.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.f;

public class h implements k {
    private final Uri uri;
    private final f.a dataSourceFactory;

    h(Uri uri, f.a dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    public static class a {
        private final f.a dataSourceFactory;

        public a(f.a dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /** Creates the source of the uri. */
        public h a(Uri uri) {
            return new h(uri, dataSourceFactory);
        }
    }
}
