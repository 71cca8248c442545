// Stand-in for ExoPlayer 2.9's DefaultBandwidthMeter (i), as the code names it.
package com.google.android.exoplayer2.upstream;

public class i {
}
