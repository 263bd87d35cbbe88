/*
 * Turns points of interest into GeoJSON point features for map markers and collects them in
 * features. Each feature gets a nested marker-data object with the POI's fields, plus flat
 * properties for icon, type, accommodation flag, symbol and colour.
 */
package app.map13;

import com.google.gson.JsonObject;
import com.velbevik.map.MapLibreIMap;

import java.util.ArrayList;

import org.maplibre.geojson.Feature;
import org.maplibre.geojson.Point;

import app.poi2.PointOfInterest2;
import app.util3.AppUtils;

public final class MarkerCollector {

    public final ArrayList features = new ArrayList();

    public final void addMarker(PointOfInterest2 poi) {
        // The caller's POI is flagged here, so the is_acco check further down always passes for
        // markers added through this method.
        poi.favorite2 = true;
        String typeName = "type_accommodation";
        // fromLngLat takes longitude first, so poi.a is used as longitude and poi.b as latitude.
        // The feature id is the local POI id as text.
        Feature feature = Feature.fromGeometry(Point.fromLngLat(poi.a, poi.b), null, "" + poi.localPoiId);
        JsonObject properties = new JsonObject();
        properties.addProperty("poiPk", Integer.valueOf(poi.localPoiId));
        properties.addProperty("poiName", poi.name);
        properties.addProperty("poiRating", Float.valueOf(poi.rating));
        properties.addProperty("subjectId", Integer.valueOf(poi.subjectId));
        properties.addProperty("categoryId", Integer.valueOf(poi.categoryId));
        properties.addProperty("subjectMainColor", Integer.valueOf(poi.mainColor));
        properties.addProperty("subjectSymbol", poi.symbol);
        int categoryId = poi.categoryId;
        // For example, category 12 gives the icon name "subject-img-12".
        feature.addStringProperty("icon", "subject-img-" + categoryId);
        feature.addProperty("marker-data", properties);
        // typeName is a non-blank constant, so marker_type is always set.
        if (!AppUtils.isBlank(typeName)) {
            feature.addStringProperty("marker_type", typeName);
        }
        if (poi.favorite2) {
            feature.addBooleanProperty("is_acco", Boolean.TRUE);
        }
        feature.addStringProperty("mt_icon", poi.symbol);
        // The mask drops the alpha byte and %06X pads to six digits: 0xFF3366CC gives "#3366CC",
        // and 0xFF gives "#0000FF".
        String color = String.format("#%06X", Integer.valueOf(poi.mainColor & 0xffffff));
        feature.addStringProperty("mt_s_m_color", color);
        this.features.add(feature);
    }

}
