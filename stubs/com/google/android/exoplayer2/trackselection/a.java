// Stand-in for ExoPlayer 2.9's AdaptiveTrackSelection (a) and its Factory (a.a_2), as the code names them.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.i;

public class a {
    public static class a_2 {
        public a_2(i bandwidthMeter) {
        }
    }
}
