/*
 * Concrete PictureNavigator for the photo viewer, built from its previous and next views; its
 * onBind hook does nothing.
 */
package app.photo;

import android.view.View;

import ui.gallery.PictureListener;
import ui.gallery.PictureNavigator;

public final class PhotoGestureHandler extends PictureNavigator {

    public PhotoGestureHandler(View previousView, View nextView, int selectedIndex, PictureListener listener) {
        super(previousView, nextView, selectedIndex, listener);
    }

    @Override
    public final void onBind() {
    }
}
