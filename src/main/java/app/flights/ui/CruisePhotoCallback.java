package app.flights.ui;

import android.content.Context;
import android.view.View;

import app.widget.ImageLoadCallback;

/**
 * Load callback of the cruise row's photo: the photo shows once it is loaded and is hidden when
 * there is none (kept as blank space when keepSpace is set).
 */
public final class CruisePhotoCallback implements ImageLoadCallback {
    public final CruiseHolder holder;
    public final Context context;
    public final boolean keepSpace;
    public final int kind;

    public CruisePhotoCallback(CruiseHolder holder, Context context, boolean keepSpace, int kind) {
        this.holder = holder;
        this.context = context;
        this.keepSpace = keepSpace;
        this.kind = kind;
    }

    @Override
    public void onLoadStart() {
        holder.photoImage.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean cancelLoad() {
        holder.photoImage.setVisibility(keepSpace ? View.INVISIBLE : View.GONE);
        return false;
    }
}
