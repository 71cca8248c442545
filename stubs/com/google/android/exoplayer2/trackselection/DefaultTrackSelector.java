// Stand-in for ExoPlayer 2.9's DefaultTrackSelector (no tracks are selected by the stand-in player).
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
    public DefaultTrackSelector(a.a_2 trackSelectionFactory) {
    }
}
