package app.dao;

import app.database.DatabaseAccessor;
import app.map.util.CameraHelper;
import app.poi2.PointOfInterest2;
import map.poi2.RegionBounds;

/** Links an imported POI to the city (and city area) whose region contains it. */
public final class PoiLinker {
    private PoiLinker() {
    }

    /**
     * Only a POI without a city (id below 1) is linked. Inside a city area the area becomes the
     * POI's area and its parent region the city; without a containing region nothing changes.
     */
    public static void link(PointOfInterest2 poi, DatabaseAccessor accessor) {
        if (poi.cityId >= 1) {
            return;
        }
        RegionBounds bounds = CameraHelper.findRegionBounds(poi, accessor);
        if (bounds == null) {
            return;
        }
        if (bounds.isCityArea) {
            poi.cityAreaId = bounds.cityId;
            poi.cityId = bounds.parentRegionId;
        } else {
            poi.cityId = bounds.cityId;
        }
    }
}
