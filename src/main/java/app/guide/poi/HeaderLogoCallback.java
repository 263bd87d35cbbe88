package app.guide.poi;

import android.view.View;

import app.widget.ImageLoadCallback;

/**
 * Shows the accommodation header's chain logo while it loads and hides it when there is none or
 * its load is cancelled.
 */
public final class HeaderLogoCallback implements ImageLoadCallback {
    public final View logoView;

    public HeaderLogoCallback(View logoView) {
        this.logoView = logoView;
    }

    @Override
    public void onLoadStart() {
        logoView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean cancelLoad() {
        logoView.setVisibility(View.GONE);
        return false;
    }
}
