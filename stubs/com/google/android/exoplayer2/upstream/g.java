// Stand-in for ExoPlayer 2.9's DataSpec (g), as the code names it.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public class g {
    public final Uri uri;

    public g(Uri uri) {
        this.uri = uri;
    }
}
