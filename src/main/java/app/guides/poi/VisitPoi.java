package app.guides.poi;

import app.poi2.PointOfInterest2;

/**
 * The POI of one visit of the trip, as a POI screen shows it: the visit's row and period next to
 * the POI's own fields (colorIndex holds the visit's day).
 */
public class VisitPoi extends PointOfInterest2 {
    /** The row id; -1 when there is no POI. */
    public int id = -1;
    public int visitId;
    public int periodTypeId;
    /** The POI's position in the list it was opened from. */
    public int currentPosition;
    public boolean hasPicture;

    public VisitPoi(int localPoiId) {
        super(localPoiId);
    }
}
