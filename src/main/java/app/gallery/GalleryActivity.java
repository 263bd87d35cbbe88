/*
 * Hosts a photo viewer whose content fragment is a new GalleryFragment.
 */
package app.gallery;

import app.photo.ContentHostFragment;
import app.photo.PhotoViewerFragment;

public class GalleryActivity extends ContentHostFragment {

    @Override
    public final PhotoViewerFragment createContentFragment() {
        return new GalleryFragment();
    }
}
