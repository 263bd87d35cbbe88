package geo;

import java.util.ArrayList;

/**
 * A geographic area made of the areas added to it, e.g. a country made of its destinations'
 * areas (v3.TripUtils.mergeAll).
 */
public class GeoArea {
    public final ArrayList<GeoArea> parts = new ArrayList<>();

    /** Adds the area as a part of this one; null adds nothing. */
    public GeoArea add(GeoArea area) {
        if (area != null) {
            parts.add(area);
        }
        return this;
    }
}
