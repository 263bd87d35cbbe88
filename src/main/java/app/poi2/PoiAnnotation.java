package app.poi2;

import model.MapAnnotation;

/**
 * Equality considers only b and selected; label, priority, zIndex, visible and highlighted are
 * ignored.
 */
public final class PoiAnnotation extends MapAnnotation
{
    public boolean visible = false,
        highlighted;

    public String label;
    public int priority, zIndex;
    /** The category the marker stands for (util.AppUtils.createAnnotation). */
    public int category;
    /** True for a numbered itinerary stop (util.AppUtils.createItineraryMarker). */
    public boolean isItineraryMarker;
    /** The point of interest the marker shows, where the map knows it. */
    public PointOfInterest2 poi;


    public PoiAnnotation(int identifier) {
        super(identifier);
    }


    public PoiAnnotation(int identifier, int variant) {
        super(identifier);
    }


    @Override
    public final boolean equals(Object obj)
    {
        if (obj instanceof PoiAnnotation) {
            final PoiAnnotation other = (PoiAnnotation) obj;
            return (b == other.b
                && selected == other.selected);
        }
        return false;
    }
}
