/*
 * Builds the player's data sources: each call to a() returns a new cache.a made from the cache
 * returned by BlueBatteryApplication.getExoCache(), the result of b() on the k built once in the
 * constructor, a new FileDataSource and a new CacheDataSink.
 */
package com.belriro.speed.engine.video;

import android.content.Context;

import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.f;
import com.google.android.exoplayer2.upstream.i;
import com.google.android.exoplayer2.upstream.k;
import com.google.android.exoplayer2.upstream.m;
import com.google.android.exoplayer2.util.z;
import com.belriro.speed.activity.BlueBatteryApplication;

public class VideoCacheDataSourceFactory implements f.a {

    private Context context;
    private k upstreamFactory;

    public VideoCacheDataSourceFactory(Context context) {
        this.context = context;
        String userAgent = z.a(context, "belriro3");
        i bandwidthMeter = new i();
        // One i instance is shared by k and the m it wraps.
        upstreamFactory = new k(this.context, bandwidthMeter,
                new m(userAgent, bandwidthMeter));
    }

    @Override
    public f a() {
        // Create a cache data source
        Cache cache = BlueBatteryApplication.getExoCache();
        // The sink's limit is 20 * 1024 * 1024 = 20,971,520 bytes.
        com.google.android.exoplayer2.upstream.cache.a cacheDataSource =
                new com.google.android.exoplayer2.upstream.cache.a(cache, upstreamFactory.b(), new FileDataSource(),
                        new CacheDataSink(cache, 20 * 1024 * 1024),
                        2, null);
        return cacheDataSource;
    }
}
