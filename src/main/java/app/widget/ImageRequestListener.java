package app.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

import loading.LoadListener;

/**
 * Shared Glide listener that forwards load events to the callback of the target image view.
 */
public final class ImageRequestListener implements LoadListener
{
    @Override
    public final void onResourceReady(final Object resource, final Object model, final com.bumptech.glide.request.target.h_2 target) {
        final Bitmap bitmap = (Bitmap)resource;
        new StringBuilder().append(model);
        // Only view-backed targets carry an ImageView. Any other target is ignored.
        if (target instanceof com.bumptech.glide.request.target.b_2) {
            ImageLoader.notifyViewStart((ImageView)((com.bumptech.glide.request.target.b_2)target).getView());
        }
    }
    
    @Override
    public final void onLoadCleared(final Object model, final com.bumptech.glide.request.target.h_2 target) {
        new StringBuilder().append(model);
        if (target instanceof com.bumptech.glide.request.target.b_2) {
            // Clearing a load reports cancelLoad to the view's callback.
            ImageLoader.notifyViewStop((ImageView)((com.bumptech.glide.request.target.b_2)target).getView());
        }
    }
}
