// Stand-in for ExoPlayer 2.9's MediaSource (k), as the code names it.
package com.google.android.exoplayer2.source;

public interface k {
}
