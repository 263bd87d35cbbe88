/*
 * Host fragment that creates a new ItineraryListDataSource as its content on each call.
 */
package app.ui.itinerary;

import app.photo.ContentHostFragment;
import app.photo.PhotoViewerFragment;

public class ItineraryGalleryHost extends ContentHostFragment {
    @Override
    public final PhotoViewerFragment createContentFragment() {
        return new ItineraryListDataSource();
    }
}
