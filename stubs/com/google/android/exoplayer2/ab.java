// Stand-in for ExoPlayer 2.9's SimpleExoPlayer (ab), as the code names it. A video player is a
// renderer and is not rebuilt: prepared with a source, it reports buffering, then ready and the
// video size to its listeners on the main thread; it decodes and draws nothing.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.k;
import com.google.android.exoplayer2.video.e;

import java.util.ArrayList;
import java.util.List;

public class ab implements u {
    /** The size reported for every source (16:9), as nothing is decoded. */
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<u.b> listeners = new ArrayList<>();
    private final List<e> videoListeners = new ArrayList<>();
    private boolean playWhenReady;
    private int state = 1;

    ab() {
    }

    /** Adds a listener. */
    public void a(u.b listener) {
        listeners.add(listener);
    }

    /** Adds a video listener. */
    public void a(e listener) {
        videoListeners.add(listener);
    }

    /** Prepares with a source. */
    public void a(k source) {
        setState(2);
        handler.post(() -> {
            setState(3);
            for (e listener : new ArrayList<>(videoListeners)) {
                listener.a(VIDEO_WIDTH, VIDEO_HEIGHT, 0, 1f);
                listener.b();
            }
        });
    }

    /** Sets play when ready. */
    public void a(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            setState(state);
        }
    }

    /** Sets the repeat mode (0 off, 1 one, 2 all). */
    public void a(int repeatMode) {
        handler.post(() -> {
            for (u.b listener : new ArrayList<>(listeners)) {
                listener.b(repeatMode);
            }
        });
    }

    /** Play when ready. */
    public boolean e() {
        return playWhenReady;
    }

    private void setState(int newState) {
        state = newState;
        handler.post(() -> {
            for (u.b listener : new ArrayList<>(listeners)) {
                listener.a(playWhenReady, newState);
            }
        });
    }
}
