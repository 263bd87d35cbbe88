package app.parcel;

import android.view.View;

import app.tasks2.VisitViewHolder;
import app.widget.ImageLoadCallback;

/**
 * Photo callback of a visit row (kind 11): the shadow over the photo shows only while a photo is
 * there; without one the row keeps its plain background.
 */
public final class ImageLoadHandler implements ImageLoadCallback {
    public final VisitViewHolder holder;
    public final int kind;

    public ImageLoadHandler(VisitViewHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public boolean cancelLoad() {
        holder.shadowView.setVisibility(View.GONE);
        return false;
    }

    @Override
    public void onLoadStart() {
        holder.shadowView.setVisibility(View.VISIBLE);
    }
}
