package model;

import com.zentatec.ngx.map.SKAnnotation;

/**
 * A marker of the app's own maps (POI, day stop, port), with the state the map tasks keep on it
 * (app.guide.task.GuideTask). app.poi2.PoiAnnotation is the concrete marker.
 */
public abstract class MapAnnotation extends SKAnnotation {
    public boolean selected;
    /** A marker that stays on the map whatever the visible area (day and port markers). */
    public boolean fixed;
    /** Set when the marker lies outside the visible area and is to be hidden. */
    public boolean outOfView;
    /** The marker stands for the day's accommodation. */
    public boolean isAccommodation;
    /** 1-based position of the marker in its list (day stop, port). */
    public int index;
    public String title;

    protected MapAnnotation(int identifier) {
        super(identifier);
    }
}
