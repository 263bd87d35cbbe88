package androidx.media3.ui;

import android.graphics.Bitmap;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.support.TripHelper;
import place.AddPoiDialog;

/**
 * Main-thread steps that finish a background load.
 * <ul>
 * <li>kind 1: (AddPoiDialog, Bitmap) — shows the decoded photo in the dialog's picture view
 * (binding.iconView); nothing when the dialog or its views are gone.</li>
 * <li>kind 4: (photo strip holder, item) — run when the holder's photo list is committed: shows
 * the strip's recycler again (the holder hides it before submitting).</li>
 * </ul>
 */
public final class ShowPhotoRunnable implements Runnable {

    public final Object target;
    public final Object value;
    public final int kind;

    public ShowPhotoRunnable(Object target, Object value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                AddPoiDialog dialog = (AddPoiDialog) target;
                if (TripHelper.isFragmentUnavailable(dialog) || dialog.binding == null) {
                    return;
                }
                ((AppCompatImageView) dialog.binding.iconView).setImageBitmap((Bitmap) value);
                return;
            }
            case 4: {
                // The holder's photo strip: its recycler field is the strip view.
                Object recycler = ((photos.PhotoStrip) target).recycler;
                if (recycler instanceof View) {
                    ((View) recycler).setVisibility(View.VISIBLE);
                }
                return;
            }
            default:
                throw new IllegalStateException("no step for kind " + kind);
        }
    }
}
