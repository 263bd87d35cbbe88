/*
 * Shows the picture for one ListItem row in a list. The constructor wraps the row's picture view
 * in an image controller built with two 0.2 factors. bind stores the item on the holder and loads
 * an image keyed by the item's name into that view.
 */
package app.guides.list;

import android.view.View;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.ImageViewWithCallBack;

import app.image.ImageViewController;
import app.widget.ImageLoader;

import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;

import ui.viewholder.BaseViewHolder;

public final class PictureViewHolder extends BaseViewHolder {

    public final ImageViewController imageHelper;

    public PictureViewHolder(View itemView, Consumer2 listener) {
        super(itemView, listener);
        this.imageHelper = new ImageViewController(0.2f, 0.2f,
                (ImageViewWithCallBack) itemView.findViewById(R.id.picture_if));
    }

    @Override
    public final void bind(DiffItem diffItem) {
        ListItem item = (ListItem) diffItem;
        this.item = item;
        ImageLoader.loadImageWithFlag(item.name, true, imageHelper.imageView);
    }
}
