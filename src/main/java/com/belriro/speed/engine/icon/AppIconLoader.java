/*
 * Loads an installed app's icon into an ImageView through Glide without fetching any data. The
 * model is the package name, a pass-through model loader hands that string straight to the
 * decoder, and the decoder asks SdkUtil for the icon. Disk caching is off, so a memory-cache miss
 * decodes again.
 */
package com.belriro.speed.engine.icon;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.resource.drawable.DrawableResource;
import com.bumptech.glide.util.Util;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.util.SdkUtil;

import java.io.IOException;

public class AppIconLoader {
    public static void loadAppIcon(Context context, String packageName, ImageView imageView){
        // Passing String.class as the data type makes the data the model itself, and the custom
        // decoder replaces Glide's usual bitmap decoding.
        Glide.with(context)
                .using(new PassThroughModelLoader<String>(), String.class)
                .from(String.class)
                .as(Drawable.class)
                .decoder(new AppIconDecoder(context, packageName))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(packageName)
                .into(imageView);
    }

    static class PassThroughModelLoader<T> implements ModelLoader<T, T>{

        @Override
        public DataFetcher<T> getResourceFetcher(final T model, int width, int height) {
            // Returns the model unchanged; cleanup and cancel have nothing to release because
            // nothing is opened.
            return new DataFetcher<T>() {
                @Override
                public T loadData(Priority priority) throws Exception {
                    return model;
                }

                @Override
                public void cleanup() {

                }

                @Override
                public void cancel() {

                }

                @Override
                public String getId() {
                    // Glide uses this id in its cache key. Because it is the same for every
                    // package, the decoder id supplies the per-package part.
                    return "PassThroughDataFetcher";
                }
            };
        }
    }

    static class AppIconDecoder implements ResourceDecoder<String, Drawable> {
        private final Context context;
        private final String key;

        public AppIconDecoder(Context context, String key) {
            this.context = context;
            this.key = key;
        }

        @Override
        public Resource<Drawable> decode(final String model, int width, int height) throws IOException {
            // model is the package name given to load, the same value stored as key.
            Drawable drawable = SdkUtil.getAppIcon(context, model);

            // A drawable without a constant state is replaced by the empty_icon resource.
            if (drawable.getConstantState() == null){
                drawable = context.getResources().getDrawable(R.drawable.empty_icon);
            }

            final Drawable finalDrawable = drawable;

            return new DrawableResource<Drawable>(finalDrawable){
                // Left empty, so evicting this resource does not alter the drawable.
                @Override
                public void recycle() {

                }

                @Override
                public int getSize() {
                    // Counts a bitmap's real byte size for the memory cache, for example 96 × 96 ×
                    // 4 = 36864 bytes for an ARGB_8888 icon; any other drawable counts as 1.
                    if (finalDrawable instanceof BitmapDrawable){
                        return Util.getBitmapByteSize(((BitmapDrawable) finalDrawable).getBitmap());
                    }
                    return 1;
                }
            };
        }

        @Override
        public String getId() {
            // Includes the package name, so cache entries for different apps stay separate even
            // though the fetcher id is shared.
            return "decodeAppIcon_" + key;
        }
    }
}
