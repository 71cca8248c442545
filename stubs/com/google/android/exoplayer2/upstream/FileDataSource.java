// Stand-in for ExoPlayer 2.9's FileDataSource.
package com.google.android.exoplayer2.upstream;

public class FileDataSource implements f {
}
