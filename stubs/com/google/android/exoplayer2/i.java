// Stand-in for ExoPlayer 2.9's ExoPlayerFactory (i), as the code names it.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class i {
    /** A new player. */
    public static ab a(Context context, DefaultTrackSelector trackSelector) {
        return new ab();
    }
}
