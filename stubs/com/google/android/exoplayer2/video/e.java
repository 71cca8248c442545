// Stand-in for ExoPlayer 2.9's VideoListener (e), as the code names it.
package com.google.android.exoplayer2.video;

public interface e {
    /** Video size changed. */
    void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    /** First frame rendered. */
    void b();
}
