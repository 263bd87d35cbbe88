package app.callbacks;

import android.view.View;

import app.expense2.PhotoExpenseViewHolder;
import app.image.ImageViewController;
import app.widget.ImageLoadCallback;

/**
 * Image-load callback of an expense row's receipt photo (kind 4, the only kind): the photo view is
 * shown while a picture loads, and a failed or missing picture leaves it empty.
 */
public final class ImageLoadedCallback implements ImageLoadCallback {
    public final Object target;
    public final int kind;

    public ImageLoadedCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean cancelLoad() {
        ImageViewController photo = ((PhotoExpenseViewHolder) target).photoView;
        photo.clearImage();
        return false;
    }

    @Override
    public void onLoadStart() {
        ((PhotoExpenseViewHolder) target).photoView.setVisibility(View.VISIBLE);
    }
}
