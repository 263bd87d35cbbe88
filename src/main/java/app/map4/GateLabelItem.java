/*
 * Marker that shows a gate name over one of the map view's pre-rendered backgrounds, with taps
 * disabled and the text size taken from the view.
 */
package app.map4;

import android.graphics.drawable.Drawable;

import geo.GeoCoordinate;
import map.overlay2.LabeledMarker;
import map.poi2.AirportPoi;
import app.util3.StringUtils;

public final class GateLabelItem extends LabeledMarker {
    public final AirportMapView map;

    public GateLabelItem(AirportMapView map, AirportPoi item) {
        super(item);
        this.map = map;
    }

    @Override
    public final Drawable getDrawable(GeoCoordinate item) {
        // A null name counts as empty. Names of up to two characters use icon 2, exactly three use
        // icon 3, and longer ones use icon 4, so "A12" picks 3 and "B104" picks 4.
        int len = StringUtils.nonNullOr(((AirportPoi)item).poiName, "").length();

        if (len <= 2)
            return (Drawable) map.gateIcons.get(2);
        else if (len == 3)
            return (Drawable) map.gateIcons.get(3);
        else
            return (Drawable) map.gateIcons.get(4);
    }

    @Override public final boolean isTapEnabled() {
        return false;
    }

    @Override public final String getText() {
        // Returns the POI name as stored, which can itself be null. The empty string is returned
        // only when the item is missing.
        if (geoItem != null) {
            return ((AirportPoi)geoItem).poiName;
        }
        return "";
    }

    @Override public final float getTextSize() {
        return map.gateTextSize;
    }
}
