/*
 * Static entry points that load a picture into an ImageView from a local file, with a remote URL
 * as fallback. Each public loader picks a folder and URL and ends in loadFromCacheOrNetwork, which
 * checks the name and folder and queues an ImageCacheTask. That task computes a signature and
 * calls applyGlideRequest, which builds and starts the Glide request. Load progress reaches the
 * custom image views through notifyViewStart and notifyViewStop, called from ImageRequestListener
 * and BitmapSaveListener.
 */
package app.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.velbevik.view.component.ChatBubbleImageView;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.PinchImageView;
import com.velbevik.view.component.ZoomableImageView;

import app.config.ImageUrls;
import app.model2.Place2;
import app.support.GuidePaths;
import app.task.TaskExecutor;
import app.util3.AppUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;

import com.bumptech.glide.signature.ObjectKey;

public abstract class ImageLoader
{
    /**
     * One listener serves every primary request; it has no fields, so sharing it carries no
     * per-request state.
     */
    public static final ImageRequestListener listener;
    
    static {
        listener = new ImageRequestListener();
    }
    
    /**
     * Calls onLoadStart on the callback of four custom view types, checked in order with the first
     * match winning; other views and null callbacks are ignored.
     */
    public static void notifyViewStart(final ImageView imageView) {
        if (imageView instanceof ImageViewWithCallBack) {
            final ImageViewWithCallBack imageViewWithCallBack = (ImageViewWithCallBack)imageView;
            if (imageViewWithCallBack.callBack != null) {
                imageViewWithCallBack.callBack.onLoadStart();
            }
        }
        else if (imageView instanceof ChatBubbleImageView) {
            final ChatBubbleImageView chatBubbleImageView = (ChatBubbleImageView)imageView;
            if (chatBubbleImageView.imageCallBack != null) {
                chatBubbleImageView.imageCallBack.onLoadStart();
            }
        }
        else if (imageView instanceof ZoomableImageView) {
            final ZoomableImageView zoomableImageView = (ZoomableImageView)imageView;
            if (zoomableImageView.imageCallback != null) {
                zoomableImageView.imageCallback.onLoadStart();
            }
        }
        else if (imageView instanceof PinchImageView) {
            final PinchImageView pinchImageView = (PinchImageView)imageView;
            if (pinchImageView.imageCallBack != null) {
                pinchImageView.imageCallBack.onLoadStart();
            }
        }
    }
    
    public static void loadFromCacheOrNetwork(final String fileName, final String url, final String dir, final Priority priority, final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        try {
            final Context context = imageView.getContext();
            // A blank folder or a rejected file name ends the load at once with cancelLoad, so the
            // view's callback learns that nothing will arrive.
            if (AppUtils.isBlank(dir) || !GuidePaths.isValidFileName(fileName)) {
                notifyViewStop(imageView);
                return;
            }
            // Exceptions thrown in this block are caught below and end the call without notifying
            // the view.
            final File file = new File(dir + "/" + fileName);
            final ImageCacheTask imageCacheTask = new ImageCacheTask(dir, fileName, file, imageView, url, priority, context);
            final TaskExecutor instance = TaskExecutor.getInstance();
            TaskExecutor.dispatch(false, false, (ExecutorService)instance.networkExecutor, (Handler)instance.root, imageCacheTask);
        }
        catch (Exception ex) {}
    }
    
    /** A picture kept in a folder: the file name, its folder, then the download URL (null: cache only). */
    public static void load(final String fileName, final String dir, final String url, final ImageView imageView) {
        // Takes the folder before the URL, the reverse of loadImageAt; both load at normal
        // priority.
        loadFromCacheOrNetwork(fileName, url, dir, Priority.NORMAL, imageView);
    }

    public static void loadImageAt(final String fileName, final String url, final String dir, final ImageView imageView) {
        loadFromCacheOrNetwork(fileName, url, dir, Priority.NORMAL, imageView);
    }
    
    public static void loadImageFromItem(final Place2 place2, final ImageView imageView) {
        // The item's name is the file name, its title the URL and its subtitle the folder.
        loadImageAt(place2.name, place2.title, place2.subtitle, imageView);
    }
    
    public static void applyGlideRequest(final String fileName, final String url, final Uri uri, final File file, final String dir, final Priority priority, final ObjectKey key, final ImageView imageView, final Context context) {
        // Loads the given uri when present, else the local file; the signature key ties Glide's
        // cache entry to the file's modification time.
        RequestBuilder request = (RequestBuilder)((RequestBuilder)Glide.with(imageView).asBitmap().priority(priority)).load((uri == null) ? Uri.fromFile(file) : uri).signature(key);
        // Only CENTER_INSIDE views get centerInside here.
        if (imageView.getScaleType() != ImageView.ScaleType.CENTER_CROP && imageView.getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {
            request = (RequestBuilder)request.centerInside();
        }
        // Size comes from maxWidth/maxHeight when both are set (positive and not
        // Integer.MAX_VALUE, the unset value), else from the laid-out width and height. Example:
        // unset max values and a 300x200 view give override(300, 200). A view not yet laid out
        // (0x0) gets no override.
        if (imageView.getMaxWidth() > 0 && imageView.getMaxWidth() != Integer.MAX_VALUE && imageView.getMaxHeight() > 0 && imageView.getMaxHeight() != Integer.MAX_VALUE) {
            request = (RequestBuilder)request.override(imageView.getMaxWidth(), imageView.getMaxHeight());
        }
        else if (imageView.getWidth() > 0 && imageView.getWidth() != Integer.MAX_VALUE && imageView.getHeight() > 0 && imageView.getHeight() != Integer.MAX_VALUE) {
            request = (RequestBuilder)request.override(imageView.getWidth(), imageView.getHeight());
        }
        final RequestBuilder finalRequest;
        // The fallback uses Glide.with(context) and carries only its own BitmapSaveListener, so
        // the shared listener sees just the primary load.
        if (AppUtils.isValidHttpUrl(url)) {
            // with a remote URL, also load it at original size and save the bitmap locally
            // When the local file cannot be loaded, the URL is loaded instead.
            finalRequest = request.listener(ImageLoader.listener).error(((RequestBuilder)((RequestBuilder)Glide.with(context).asBitmap().override(Integer.MIN_VALUE, Integer.MIN_VALUE)).dontTransform()).load(url).listener(new BitmapSaveListener(dir, fileName)));
        }
        else {
            finalRequest = request.listener(ImageLoader.listener);
        }
        // 0 is View.VISIBLE; the view is shown before the request starts, including a view hidden
        // earlier.
        imageView.setVisibility(0);
        finalRequest.into(imageView);
    }
    
    /**
     * Same type order as notifyViewStart, calling cancelLoad instead; its result is ignored.
     */
    public static void notifyViewStop(final ImageView imageView) {
        if (imageView instanceof ImageViewWithCallBack) {
            final ImageViewWithCallBack imageViewWithCallBack = (ImageViewWithCallBack)imageView;
            if (imageViewWithCallBack.callBack != null) {
                imageViewWithCallBack.callBack.cancelLoad();
            }
        }
        else if (imageView instanceof ChatBubbleImageView) {
            final ChatBubbleImageView chatBubbleImageView = (ChatBubbleImageView)imageView;
            if (chatBubbleImageView.imageCallBack != null) {
                chatBubbleImageView.imageCallBack.cancelLoad();
            }
        }
        else if (imageView instanceof ZoomableImageView) {
            final ZoomableImageView zoomableImageView = (ZoomableImageView)imageView;
            if (zoomableImageView.imageCallback != null) {
                zoomableImageView.imageCallback.cancelLoad();
            }
        }
        else if (imageView instanceof PinchImageView) {
            final PinchImageView pinchImageView = (PinchImageView)imageView;
            if (pinchImageView.imageCallBack != null) {
                pinchImageView.imageCallBack.cancelLoad();
            }
        }
    }
    
    public static void loadImageWithFlag(final String fileName, final boolean journal, final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        final Context context = imageView.getContext();
        // Passes a null URL; journal picks GuidePaths' journalPicDir over the image folder.
        loadFromCacheOrNetwork(fileName, null, journal ? (String)GuidePaths.getInstance(context).journalPicDir : GuidePaths.getInstance(context).getImageDir(), Priority.NORMAL, imageView);
    }
    
    public static void loadImageWithPlaceholder(final String fileName, final int imageId, final String url, final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Clearing first cancels the view's earlier request, so a reused view does not get a late
        // bitmap from it.
        Glide.with(imageView).clear(imageView);
        // With a blank url, a positive imageId builds the URL through ImageUrls.originalImageUrl;
        // otherwise loadImageWithFlag runs with no URL (e.g. imageId 0 and url ""). A non-blank
        // url is used as given.
        if (AppUtils.isBlank(url)) {
            if (imageId > 0) {
                loadImageAt(fileName, ImageUrls.originalImageUrl(imageId, fileName), GuidePaths.getInstance(imageView.getContext()).getImageDir(), imageView);
            }
            else {
                loadImageWithFlag(fileName, false, imageView);
            }
        }
        else {
            loadImageAt(fileName, url, GuidePaths.getInstance(imageView.getContext()).getImageDir(), imageView);
        }
    }
    
    public static void clearImage(final ImageView imageView) {
        // Cancels the view's Glide request, then tells an ImageViewWithCallBack or
        // ChatBubbleImageView callback that loading was cancelled.
        Glide.with(imageView).clear(imageView);
        if (imageView instanceof ImageViewWithCallBack) {
            final ImageViewWithCallBack imageViewWithCallBack = (ImageViewWithCallBack)imageView;
            if (imageViewWithCallBack.callBack != null) {
                imageViewWithCallBack.callBack.cancelLoad();
            }
        }
        else if (imageView instanceof ChatBubbleImageView) {
            final ChatBubbleImageView chatBubbleImageView = (ChatBubbleImageView)imageView;
            if (chatBubbleImageView.imageCallBack != null) {
                chatBubbleImageView.imageCallBack.cancelLoad();
            }
        }
        else if (imageView instanceof ZoomableImageView) {
            final ZoomableImageView zoomableImageView = (ZoomableImageView)imageView;
            if (zoomableImageView.imageCallback != null) {
                zoomableImageView.imageCallback.onLoadStart();
            }
        }
    }
    
    public static void loadImageWithPrefix(final String fileName, final String url, final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Uses the image folder with the given URL at normal priority.
        loadFromCacheOrNetwork(fileName, url, GuidePaths.getInstance(imageView.getContext()).getImageDir(), Priority.NORMAL, imageView);
    }
}
