/*
 * Glide listener on the network fallback request built in ImageLoader.applyGlideRequest. When the
 * downloaded bitmap is ready, it fires the image view's onLoadStart. It then hands a UiTask to
 * TaskExecutor, carrying the bitmap, the view's context and the target path basePath/fileName.
 * Nothing is dispatched when the target is not a ViewTarget or when GuidePaths.isValidFileName
 * rejects the file name.
 */
package app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import app.support.GuidePaths;
import app.task.TaskExecutor;
import app.tasks2.UiTask;

import java.util.concurrent.ExecutorService;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

public final class BitmapSaveListener implements RequestListener
{
    /**
     * Folder and file name of the local copy; onResourceReady joins them with "/".
     */
    public final String basePath;
    public final String fileName;
    
    public BitmapSaveListener(final String basePath, final String fileName) {
        this.basePath = basePath;
        this.fileName = fileName;
    }
    
    @Override
    public final boolean onResourceReady(final Object resource, final Object model, final Target target, final DataSource dataSource, final boolean isFirstResource) {
        final Bitmap bitmap = (Bitmap)resource;
        // Only a ViewTarget yields an ImageView, whose context the UiTask needs; other targets get
        // neither the callback nor a UiTask.
        if (target instanceof ViewTarget) {
            final ImageView imageView = (ImageView)((ViewTarget)target).getView();
            ImageLoader.notifyViewStart(imageView);
            final String basePath = this.basePath;
            final String fileName = this.fileName;
            // Example: basePath "/files/img" and fileName "p1.jpg" give "/files/img/p1.jpg".
            final String string = basePath + "/" + fileName;
            final Context context = imageView.getContext();
            if (GuidePaths.isValidFileName(fileName)) {
                final UiTask uiTask = new UiTask(fileName, context, bitmap, string);
                final TaskExecutor instance = TaskExecutor.getInstance();
                TaskExecutor.dispatch(false, false, (ExecutorService)instance.networkExecutor, (Handler)instance.root, uiTask);
            }
        }
        // false: Glide still puts the bitmap into the view.
        return false;
    }
    
    /**
     * A failed download has nothing to save.
     */
    @Override
    public final boolean onLoadFailed(final GlideException e, final Object model, final Target target, final boolean isFirstResource) {
        return false;
    }
}
