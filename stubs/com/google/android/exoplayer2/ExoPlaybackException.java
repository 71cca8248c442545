// Stand-in for ExoPlayer 2.9's ExoPlaybackException (the player stand-in never fails).
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
}
