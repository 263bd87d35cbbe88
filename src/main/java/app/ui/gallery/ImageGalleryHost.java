/*
 * Host fragment that creates a new ImageGalleryFragment as its content on each call.
 */
package app.ui.gallery;

import app.photo.ContentHostFragment;
import app.photo.PhotoViewerFragment;

public class ImageGalleryHost extends ContentHostFragment {
    @Override
    public final PhotoViewerFragment createContentFragment() {
        return new ImageGalleryFragment();
    }
}
