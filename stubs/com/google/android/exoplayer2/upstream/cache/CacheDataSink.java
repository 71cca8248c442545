// Stand-in for ExoPlayer 2.9's CacheDataSink (writes into the cache, files up to the size given).
package com.google.android.exoplayer2.upstream.cache;

public class CacheDataSink {
    public CacheDataSink(Cache cache, long maxCacheFileSize) {
    }
}
