// Stand-in for ExoPlayer 2.9's Player (u) and its EventListener (u.b), as the code names them.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.f;

public interface u {
    interface b {
        /** Timeline changed. */
        void a(ac timeline, Object manifest, int reason);

        /** Tracks changed. */
        void a(TrackGroupArray trackGroups, f trackSelections);

        /** Loading changed. */
        void a(boolean isLoading);

        /** State changed; states: 1 idle, 2 buffering, 3 ready, 4 ended. */
        void a(boolean playWhenReady, int playbackState);

        /** Position discontinuity. */
        void a_(int reason);

        /** Shuffle mode changed. */
        void b(boolean shuffleModeEnabled);

        /** Player error. */
        void a(ExoPlaybackException error);

        /** Repeat mode changed. */
        void b(int repeatMode);

        /** Playback parameters changed. */
        void a(s playbackParameters);

        /** Seek processed. */
        void a();
    }
}
