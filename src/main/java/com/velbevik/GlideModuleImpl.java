package com.velbevik;

import android.content.Context;

import com.bumptech.glide.c_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.m_2;

import d8.b_2;

import app.parcel.ImageCallback;

import e8.DecodeFormat;

import f3.CacheDirectorySupplier;

import g8.Strategy;

import i8.d_2;

import n8.DecodeOption;
import n8.DownsampleStrategy;

import app.gif.GifOptions;

import w8.BaseOptions;
import w8.RequestOptions;

import z8.DecodeUtils;

public class GlideModuleImpl extends g_2 {
    @Override
    public final void Y(Context context, c_2 glide, m_2 registry) {
        registry.j(new b_2());
    }

    @Override
    public final void b(Context context, h_2 glideBuilder) {
        CacheDirectorySupplier cacheDirectorySupplier = new CacheDirectorySupplier(context, false);
        // The disk cache location comes from CacheDirectorySupplier, built with the flag false.
        glideBuilder.i = new d_2(cacheDirectorySupplier);
        BaseOptions baseOptions = new RequestOptions();
        // Both bitmap and GIF decoding prefer full ARGB_8888 colour; each decoder reads its own
        // DECODE_FORMAT option, so it is set twice.
        DecodeFormat decodeFormat = DecodeFormat.PREFER_ARGB_8888;
        DecodeUtils.checkNotNull(decodeFormat);
        RequestOptions e4 = (RequestOptions) ((RequestOptions) ((RequestOptions) ((RequestOptions) ((RequestOptions) ((RequestOptions) baseOptions.x(DecodeOption.DECODE_FORMAT, decodeFormat).x(GifOptions.DECODE_FORMAT, decodeFormat)).g()).i()).k(DownsampleStrategy.c)).h(Strategy.b)).j();
        // Becomes the builder's default options for every request.
        glideBuilder.m = new ImageCallback(e4, 14);
    }
}
