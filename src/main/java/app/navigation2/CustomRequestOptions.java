/*
 * Glide request options whose overrides each call the RequestOptions method of the same name and
 * cast the result back to this class, so chained option calls keep this type.
 * CustomRequestManager.setRequestOptions passes instances of this class through and converts any
 * other options with withOptions, so the options it hands on are always of this class. Each cast
 * relies on the superclass returning this object or a copy of it; lock returns this without a
 * cast. clone and e_3 copy through the superclass clone.
 */
package app.navigation2;

import android.content.res.Resources;

import com.bumptech.glide.Priority;

import com.bumptech.glide.load.Option;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Final, so no further subclass can change these return types.
 */
public final class CustomRequestOptions extends RequestOptions
{
    @Override
    public final RequestOptions theme(Resources.Theme theme)
    {
        return (CustomRequestOptions) super.theme(theme);
    }

    @Override
    public final RequestOptions transform(com.bumptech.glide.load.Transformation transformation)
    {
        return (CustomRequestOptions) super.transform(transformation);
    }

    @Override
    public final RequestOptions useAnimationPool(boolean flag)
    {
        return (CustomRequestOptions) super.useAnimationPool(flag);
    }

    /**
     * Merges the given options into this one and returns the result cast to this class.
     */
    @Override
    public final RequestOptions apply(BaseRequestOptions options)
    {
        return (CustomRequestOptions) super.apply(options);
    }

    /**
     * Calls the superclass autoClone and casts the result back to this class.
     */
    @Override
    public final RequestOptions autoClone()
    {
        return (CustomRequestOptions) super.autoClone();
    }

    @Override
    public final RequestOptions clone()
    {
        // clone and e_3 both go through the superclass clone, so both produce the same kind of copy.
        return (CustomRequestOptions) super.clone();
    }

    public final RequestOptions e_3()
    {
        return (CustomRequestOptions) super.clone();
    }

    @Override
    public final RequestOptions decode(Class type)
    {
        return (CustomRequestOptions) super.decode(type);
    }

    @Override
    public final RequestOptions disallowHardwareConfig()
    {
        return (CustomRequestOptions) super.disallowHardwareConfig();
    }

    @Override
    public final RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (CustomRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final RequestOptions dontAnimate()
    {
        return (CustomRequestOptions) super.dontAnimate();
    }

    @Override
    public final RequestOptions dontTransform()
    {
        return (CustomRequestOptions) super.dontTransform();
    }

    @Override
    public final RequestOptions downsample(DownsampleStrategy strategy)
    {
        return (CustomRequestOptions) super.downsample(strategy);
    }

    @Override
    public final RequestOptions lock()
    {
        // This locks through the superclass and returns this.
        super.lock();
        return this;
    }

    @Override
    public final RequestOptions optionalCenterCrop()
    {
        return (CustomRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public final RequestOptions optionalCenterInside()
    {
        return (CustomRequestOptions) super.optionalCenterInside();
    }

    @Override
    public final RequestOptions optionalFitCenter()
    {
        return (CustomRequestOptions) super.optionalFitCenter();
    }

    @Override
    public final RequestOptions override(int width, int height)
    {
        return (CustomRequestOptions) super.override(width,height);
    }

    @Override
    public final RequestOptions priority(Priority priority)
    {
        return (CustomRequestOptions) super.priority(priority);
    }

    @Override
    public final RequestOptions set(Option option, Object value)
    {
        return (CustomRequestOptions) super.set(option,value);
    }

    @Override
    public final RequestOptions signature(com.bumptech.glide.load.Key key)
    {
        return (CustomRequestOptions) super.signature(key);
    }

    /**
     * Merges the given options into this instance via apply and returns the result typed as this
     * class.
     */
    public final CustomRequestOptions withOptions(RequestOptions requestOptions)
    {
        // Uses the same superclass apply as the apply override, but is declared to return this
        // class so callers need no cast.
        return (CustomRequestOptions) super.apply(requestOptions);
    }

    @Override
    public final RequestOptions skipMemoryCache(boolean skip)
    {
        return (CustomRequestOptions) super.skipMemoryCache(skip);
    }
}
