/*
 * Shared Glide listener on each primary request from ImageLoader.applyGlideRequest. A ready
 * resource fires the view's onLoadStart through notifyViewStart; a failure fires its cancelLoad
 * through notifyViewStop.
 */
package app.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

public final class ImageRequestListener implements RequestListener
{
    @Override
    public final boolean onResourceReady(final Object resource, final Object model, final Target target, final DataSource dataSource, final boolean isFirstResource) {
        final Bitmap bitmap = (Bitmap)resource;
        new StringBuilder().append(model);
        // Only a ViewTarget exposes a view; other targets get no callback.
        if (target instanceof ViewTarget) {
            ImageLoader.notifyViewStart((ImageView)((ViewTarget)target).getView());
        }
        // false: Glide still puts the resource into the target.
        return false;
    }
    
    @Override
    public final boolean onLoadFailed(final GlideException e, final Object model, final Target target, final boolean isFirstResource) {
        new StringBuilder().append(model);
        if (target instanceof ViewTarget) {
            // A failed load reports cancelLoad to the view's callback.
            ImageLoader.notifyViewStop((ImageView)((ViewTarget)target).getView());
        }
        // false leaves the failure to Glide's normal handling.
        return false;
    }
}
