// Stand-in for ExoPlayer 2.9's PlaybackParameters (s), as the code names it.
package com.google.android.exoplayer2;

public class s {
}
