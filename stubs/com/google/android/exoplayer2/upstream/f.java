// Stand-in for ExoPlayer 2.9's DataSource (f) and its Factory (f.a), as the code names them.
package com.google.android.exoplayer2.upstream;

public interface f {
    interface a {
        /** Creates a data source. */
        f a();
    }
}
