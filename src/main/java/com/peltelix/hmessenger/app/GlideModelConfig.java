/*
 * Configures Glide's memory caches, disk cache and decode format when Glide asks this module for
 * its options. The disk cache is a "glide" folder under the external cache directory, or under the
 * internal cache directory when external storage is missing. Bitmaps decode as RGB_565, which uses
 * two bytes per pixel.
 */
package com.peltelix.hmessenger.app;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class GlideModelConfig implements GlideModule {

    int diskCacheSize = 100 * 1024 * 1024;
    /**
     * The cast happens before the division; with a 268435456-byte heap limit this gives 33554432
     * bytes, one eighth.
     */
    int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory()) / 8;

    @Override
    public void registerComponents(Context context, Glide glide) {

    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        Log.e("GlideMondelConfig", "applyOptions");
        // The calculator's device-based sizes are applied first, but the later setMemoryCache and
        // setBitmapPool calls replace them, so both pools end up sized to memoryCacheSize.
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        builder.setMemoryCache(new LruResourceCache(defaultMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(defaultBitmapPoolSize));
        // getExternalCacheDir returns null when external storage is unavailable; the app's own
        // cache folder serves then.
        File fdir = context.getExternalCacheDir();
        if (fdir == null) {
            fdir = context.getCacheDir();
        }
        // 30 * 1024 * 1024 = 31457280 bytes of disk cache.
        builder.setDiskCache(new DiskLruCacheFactory(fdir.getPath(), "glide", 30 * 1024 * 1024));
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));
    }
}
