/*
 * Supplies a new PhotoGalleryFragment each time the ContentHostFragment base asks for its content
 * fragment.
 */
package navigation;

import app.gallery2.PhotoGalleryFragment;
import app.photo.ContentHostFragment;
import app.photo.PhotoViewerFragment;

public class NavigationFragmentFactory extends ContentHostFragment {

    @Override
    public final PhotoViewerFragment createContentFragment() {
        return new PhotoGalleryFragment();
    }
}
