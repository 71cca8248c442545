/*
 * Supplies empty bodies for ten u.b callbacks, so a subclass overrides only the ones it uses; the
 * one in SimpleExoVideoPlayer overrides two of them.
 */
package com.belriro.speed.engine.video;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ac;
import com.google.android.exoplayer2.s;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.f;
import com.google.android.exoplayer2.u;

public abstract class PlayerEventAdapter implements u.b {
    @Override
    public void a(ac timeline, Object manifest, int reason) {

    }

    @Override
    public void a(TrackGroupArray trackGroups, f trackSelections) {

    }

    @Override
    public void a(boolean flag) {

    }

    /**
     * SimpleExoVideoPlayer overrides this callback and reads its int argument as a playback state,
     * acting only on the values 2 and 3.
     */
    @Override
    public void a(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void a_(int value) {

    }

    @Override
    public void b(boolean flag) {

    }

    @Override
    public void a(ExoPlaybackException error) {

    }

    @Override
    public void b(int value) {

    }

    @Override
    public void a(s playbackParameters) {

    }

    @Override
    public void a() {

    }
}
