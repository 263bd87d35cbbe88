/*
 * Task queued by ImageLoader.loadFromCacheOrNetwork. It builds a Glide signature from the cache
 * folder, the file name and the file's modification time, then passes it, with the stored view,
 * URL and priority, to ImageLoader.applyGlideRequest. A changed modification time gives a new key,
 * so Glide does not reuse a cached result made from the old file.
 */
package app.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.parcel.BackgroundTask;

import com.bumptech.glide.Priority;

import java.io.File;

import com.bumptech.glide.signature.ObjectKey;

public final class ImageCacheTask extends BackgroundTask
{
    public final String cacheDir;
    public final String cacheName;
    public final Context context;
    public final File file;
    public final String fallbackUrl;
    public final ImageView imageView;
    public final Priority priority;
    
    public ImageCacheTask(final String cacheDir, final String cacheName, final File file, final ImageView imageView, final String fallbackUrl, final Priority priority, final Context context) {
        this.cacheDir = cacheDir;
        this.cacheName = cacheName;
        this.file = file;
        this.imageView = imageView;
        this.fallbackUrl = fallbackUrl;
        this.priority = priority;
        this.context = context;
    }
    
    /**
     * Example: cacheDir "/d", cacheName "a.jpg" and lastModified 42 give key "/d/a.jpg/42";
     * File.lastModified reports 0 for a missing file, giving "/d/a.jpg/0".
     */
    @Override
    public final Object doInBackground() {
        return new ObjectKey(this.cacheDir + "/" + this.cacheName + "/" + this.file.lastModified());
    }
    
    @Override
    public final void onPostExecute(final Object data) {
        final ObjectKey key = (ObjectKey)data;
        final View imageView = this.imageView;
        // Skips the load when the view belongs to an Activity that is finishing.
        if ((imageView.getContext() instanceof FragmentActivity && ((FragmentActivity)imageView.getContext()).isFinishing()) || (imageView.getContext() instanceof Activity && ((Activity)imageView.getContext()).isFinishing())) {
            return;
        }
        ImageLoader.applyGlideRequest(this.cacheName, this.fallbackUrl, null, this.file, this.cacheDir, this.priority, key, this.imageView, this.context);
    }
}
