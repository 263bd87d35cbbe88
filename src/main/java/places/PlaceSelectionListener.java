package places;

import com.google.android.libraries.places.api.model.Place;

/**
 * An interface for callbacks when a place is selected from the list.
 */
public interface PlaceSelectionListener {

    /**
     * Called with the list position and the Place picked there.
     */
    void onPlaceSelected(int position, Place place);
    boolean isSelectable(int position);

}
