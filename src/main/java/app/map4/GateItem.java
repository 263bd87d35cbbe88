/*
 * Map marker for an airport POI that takes its icon from the owning map view and reports selection
 * to that view's balloon handler.
 */
package app.map4;

import android.graphics.drawable.Drawable;

import geo.GeoCoordinate;
import map.overlay2.MarkerItem;
import map.poi2.AirportPoi;

public class GateItem extends MarkerItem {
    public final AbstractMapView owner;

    @Override
    public final boolean isTapEnabled() {
        if (owner.balloonEventHandler != null && geoItem != null) {
            AirportPoi poi = (AirportPoi) geoItem;
        }
        return true;
    }

    @Override
    public boolean isSelectable() {
        MarkerListener ev = owner.balloonEventHandler;
        if (ev != null && geoItem != null && !owner.destroyed)
            ev.onItemSelected(GateItem.this, (AirportPoi)geoItem, owner.createMarker((AirportPoi)geoItem));
        return true;
    }

    public GateItem(AbstractMapView owner, AirportPoi geoItem) {
        super(geoItem);
        this.owner = owner;
    }

    @Override
    public Drawable getDrawable(GeoCoordinate item) {
        return createDrawable((AirportPoi)item);
    }

    public Drawable createDrawable(AirportPoi poi) {
        // Fixed or hidden POIs get the balloon icon, and others get the regular icon with the flag
        // false. Both icons come from the owner and use the same group, capacity and symbol.
        if (poi.isFixed || poi.hidden) {
            return owner.getBalloonIcon(poi.groupId, poi.capacity, poi.symbol);
        } else {
            return owner.getIcon(poi.symbol, poi.groupId, poi.capacity,false);
        }
    }
}
