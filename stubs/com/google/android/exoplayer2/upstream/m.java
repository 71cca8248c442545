// Stand-in for ExoPlayer 2.9's DefaultHttpDataSourceFactory (m), as the code names it.
package com.google.android.exoplayer2.upstream;

public class m {
    public m(String userAgent, i bandwidthMeter) {
    }
}
