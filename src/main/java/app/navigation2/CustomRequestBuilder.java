/*
 * A Glide request builder whose overrides each call the RequestBuilder method of the same name and
 * cast the result back to this class, so options chained on a builder keep this type.
 * CustomRequestManager.as creates every instance, passing its own Glide, manager and context. Each
 * cast holds only while the superclass returns this object or a copy of the same class; lock is
 * the exception and returns this directly. The load overloads all end in the generic load, and
 * J_2, e_3 and clone all copy through the superclass clone.
 */
package app.navigation2;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Final, so these overrides are the last word on return types for builders made by
 * CustomRequestManager.
 */
public final class CustomRequestBuilder extends RequestBuilder {
    /**
     * Applies the options through the superclass like apply below, but is declared to return the
     * options type.
     */
    public final BaseRequestOptions a(BaseRequestOptions options) { return (CustomRequestBuilder)super.apply(options); }

    @Override
    public final RequestBuilder addListener(RequestListener listener){ return (CustomRequestBuilder) super.addListener(listener); }

    @Override
    public final RequestBuilder apply(BaseRequestOptions options) { return (CustomRequestBuilder) super.apply(options); }

    /**
     * Returns a copy made by the superclass clone, the same as clone below.
     */
    public final RequestBuilder J_2(){ return (CustomRequestBuilder) super.clone(); }

    @Override
    public final RequestBuilder error(RequestBuilder request) { return (CustomRequestBuilder) super.error(request); }

    @Override
    public final RequestBuilder listener(RequestListener listener) { return (CustomRequestBuilder) super.listener(listener); }

    @Override
    public final RequestBuilder load(Uri uri) { return (CustomRequestBuilder) super.load(uri); }

    /**
     * Both load overloads route their model through the generic load.
     */
    @Override
    public final RequestBuilder load(Object model) { return (CustomRequestBuilder) super.load(model); }

    /**
     * The string is upcast to Object so the call reaches the generic load rather than the string
     * overload.
     */
    @Override
    public final RequestBuilder load(String string) { return (CustomRequestBuilder) super.load((Object) string); }

    /**
     * Returns this builder after the theme is set, typed as options so it can be chained with the
     * options methods.
     */
    @Override
    public final BaseRequestOptions theme(Resources.Theme theme){ return (CustomRequestBuilder) super.theme(theme); }

    @Override
    public final BaseRequestOptions transform(com.bumptech.glide.load.Transformation transformation)
    {
        return (CustomRequestBuilder) super.transform(transformation);
    }

    @Override
    public final BaseRequestOptions useAnimationPool(boolean flag){ return (CustomRequestBuilder) super.useAnimationPool(flag); }

    @Override
    public final BaseRequestOptions centerCrop(){ return (CustomRequestBuilder) super.centerCrop(); }

    /**
     * clone and e_3 both delegate to the superclass clone and return the same kind of copy.
     */
    @Override
    public final RequestBuilder clone(){ return (CustomRequestBuilder) super.clone(); }

    @Override
    public final BaseRequestOptions centerInside(){ return (CustomRequestBuilder) super.centerInside(); }

    public final BaseRequestOptions e_3(){ return (CustomRequestBuilder) super.clone(); }

    @Override
    public final BaseRequestOptions decode(Class type) { return (CustomRequestBuilder) super.decode(type); }

    @Override
    public final BaseRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) { return (CustomRequestBuilder) super.diskCacheStrategy(strategy); }

    @Override
    public final BaseRequestOptions dontAnimate(){ return (CustomRequestBuilder) super.dontAnimate(); }

    @Override
    public final BaseRequestOptions dontTransform(){ return (CustomRequestBuilder) super.dontTransform(); }

    @Override
    public final BaseRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy){ return (CustomRequestBuilder) super.downsample(strategy); }

    @Override
    public final BaseRequestOptions lock()
    {
        // This locks through the superclass and returns this.
        super.lock();
        return this;
    }

    @Override
    public final BaseRequestOptions optionalCenterCrop(){ return (CustomRequestBuilder) super.optionalCenterCrop(); }

    @Override
    public final BaseRequestOptions optionalCenterInside(){ return (CustomRequestBuilder) super.optionalCenterInside(); }

    @Override
    public final BaseRequestOptions optionalFitCenter(){ return (CustomRequestBuilder) super.optionalFitCenter(); }

    /**
     * Width and height pass through unchanged; the superclass keeps them as the target size.
     */
    @Override
    public final BaseRequestOptions override(int width, int height){ return (CustomRequestBuilder) super.override(width,height); }

    @Override
    public final BaseRequestOptions priority(Priority priority){ return (CustomRequestBuilder) super.priority(priority); }

    @Override
    public final BaseRequestOptions set(Option option, Object value){ return (CustomRequestBuilder) super.set(option,value); }

    @Override
    public final BaseRequestOptions signature(Key key){ return (CustomRequestBuilder) super.signature(key); }

    @Override
    public final BaseRequestOptions skipMemoryCache(boolean skip){ return (CustomRequestBuilder) super.skipMemoryCache(skip); }

    /**
     * The four arguments go to the superclass unchanged; CustomRequestManager.as supplies the
     * resource class for each request.
     */
    public CustomRequestBuilder(com.bumptech.glide.Glide glide, RequestManager requestManager, Class resourceClass, Context context)
    {
        super(glide,requestManager,resourceClass,context);
    }

}
