// Stand-in for ExoPlayer 2.9's CacheDataSource (a), as the code names it: reads through the cache,
// from upstream on a miss.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.f;

public class a implements f {
    /** flags: 2 = block on cache; eventListener may be null. */
    public a(Cache cache, f upstream, f cacheReadDataSource, CacheDataSink cacheWriteDataSink, int flags,
             Object eventListener) {
    }
}
