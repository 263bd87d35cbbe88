package callback;

import android.view.View;

import app.support.TripHelper;
import app.trip2.TripCruiseDialog;
import app.widget.ImageLoadCallback;

/**
 * The cruise dialog's header photo (kind 11): shown while it loads, hidden when the load is
 * cancelled or fails, so no empty header stays on screen.
 */
public final class HeaderImageCallback implements ImageLoadCallback {
    public final TripCruiseDialog dialog;
    public final int kind;

    public HeaderImageCallback(TripCruiseDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onLoadStart() {
        if (!TripHelper.isFragmentUnavailable(dialog) && dialog.headerController != null) {
            dialog.headerController.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean cancelLoad() {
        if (!TripHelper.isFragmentUnavailable(dialog) && dialog.headerController != null) {
            dialog.headerController.setVisibility(View.GONE);
        }
        return false;
    }
}
