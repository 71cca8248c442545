// Stand-in for ExoPlayer 2.9's DefaultDataSourceFactory (k), as the code names it.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class k {
    public k(Context context, i bandwidthMeter, m httpFactory) {
    }

    /** Creates a data source. */
    public f b() {
        return new f() {
        };
    }
}
