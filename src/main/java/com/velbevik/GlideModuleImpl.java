/*
 * Configures Glide for the app: an EXIF-aware image header parser, plus app-wide defaults for disk
 * cache location, decode format, downsampling and caching on every request.
 */
package com.velbevik;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.ExifInterfaceImageHeaderParser;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

public class GlideModuleImpl extends AppGlideModule {
    @Override
    public final void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Lets Glide read image orientation through the ExifInterface-based header parser when
        // decoding.
        registry.register(new ExifInterfaceImageHeaderParser());
    }

    @Override
    public final void applyOptions(@NonNull Context context, @NonNull GlideBuilder glideBuilder) {
        // The disk cache lives in the app's internal cache folder.
        glideBuilder.setDiskCache(new InternalCacheDiskCacheFactory(context));
        // Both bitmap and GIF decoding prefer full ARGB_8888 colour; format sets each decoder's
        // DECODE_FORMAT option.
        RequestOptions options = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)
                .disallowHardwareConfig()
                .dontAnimate()
                .downsample(DownsampleStrategy.FIT_CENTER)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontTransform();
        // These become the defaults for each request: no hardware bitmaps, no animation,
        // fit-center downsampling, no disk caching and no transformation, unless a request
        // overrides them.
        glideBuilder.setDefaultRequestOptions(options);
    }
}
