// Stand-in for ExoPlayer 2.9's TrackSelectionArray (f), as the code names it.
package com.google.android.exoplayer2.trackselection;

public class f {
}
