package app.navigation2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.manager.RequestManagerTreeNode;

import com.bumptech.glide.request.RequestOptions;

public final class CustomRequestManager extends RequestManager {

    /**
     * Applies the options, wrapping plain ones in a CustomRequestOptions first.
     */
    @Override
    public final void setRequestOptions(RequestOptions requestOptions) {
        if (requestOptions instanceof CustomRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new CustomRequestOptions().withOptions(requestOptions));
        }
    }

    @Override
    public final RequestBuilder asBitmap() { return (CustomRequestBuilder) super.asBitmap(); }

    /**
     * asDrawable goes through as, so its cast holds. The casts in asBitmap and load hold only if
     * the superclass also builds through as.
     */
    @Override
    public final RequestBuilder asDrawable() { return (CustomRequestBuilder) as(Drawable.class); }

    @Override
    public final RequestBuilder load(String string) { return (CustomRequestBuilder) super.load(string); }

    @Override
    public final RequestBuilder as(Class resourceClass)
    {
        // Every builder made here is a CustomRequestBuilder.
        return new CustomRequestBuilder(glide, this, resourceClass, context);
    }

    public CustomRequestManager(com.bumptech.glide.Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context)
    {
        super(glide,lifecycle,treeNode,context);
    }
}
