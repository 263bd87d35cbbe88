/*
 * Recycler view holder for an image row. The constructor leaves the public bound position and
 * image view fields unset.
 */
package app.ui.holder2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velbevik.view.component.ImageViewWithCallBack;

public final class ImageViewHolder extends RecyclerView.ViewHolder {

    public int boundPosition;
    public ImageViewWithCallBack imageView;

    public ImageViewHolder(View view) {
        super(view);
    }
}
