package gallery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageViewController;
import app.widget.ImageLoadCallback;

/**
 * Row of one segment picture (VCC). mediaId and mediaType name the segment whose picture is
 * fetched; cacheKey is the file name the downloaded picture is cached under, and the picture view's
 * tag marks the segment the row is bound to.
 */
public final class MediaViewHolder extends RecyclerView.ViewHolder {
    public final ImageViewController photo;
    public final ImageLoadCallback loader;
    public int mediaId;
    public String mediaType;
    public String cacheKey;

    public MediaViewHolder(View itemView, ImageViewController photo, ImageLoadCallback loader) {
        super(itemView);
        this.photo = photo;
        this.loader = loader;
    }
}
