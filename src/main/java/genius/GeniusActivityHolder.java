/*
 * Holds one ItineraryGeniusActivity reference in a final field, set once at construction.
 */
package genius;

import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;

public final class GeniusActivityHolder {
    public final ItineraryGeniusActivity activity;

    public GeniusActivityHolder(ItineraryGeniusActivity activity) {
        this.activity = activity;
    }
}
