// Stand-in for ExoPlayer 2.9's Timeline (ac), as the code names it.
package com.google.android.exoplayer2;

public class ac {
}
