/*
 * Wraps a MapLibre MapView as the app's MapControl. It moves the camera, switches the location
 * puck on and off, and draws app data as GeoJSON sources with circle, line and symbol layers on
 * the current style. Most methods check mapLibreMap or go through getStyle and return early when
 * either is null, so they do nothing before the public map field is set and after reset. Style
 * setup runs through the static applyStyle, which records added map ids in mapSourceIds;
 * mergeMapStyles later rebuilds the style JSON only for ids not yet recorded. Layers added through
 * addLayer or addLayerBelow have their ids kept in layerIds, which queryFeatures uses to limit hit
 * tests to app layers.
 */
package com.velbevik.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.location.Location;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import app.support.GuidePaths;

import app.map2.StyleLoadedCallback;

import map.poi2.RegionBounds;

import geo.GeoCoordinate;
import geo.GeoPointZoom;

import androidx.core.content.ContextCompat;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.geometry.VisibleRegion;
import org.maplibre.android.location.LocationComponent;
import org.maplibre.android.location.LocationComponentActivationOptions;
import org.maplibre.android.location.LocationComponentOptions;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.MapView;
import org.maplibre.android.maps.Projection;
import org.maplibre.android.maps.Style;
import org.maplibre.android.maps.UiSettings;
import org.maplibre.android.style.expressions.Expression;
import org.maplibre.android.style.layers.CircleLayer;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.LineLayer;
import org.maplibre.android.style.layers.PropertyFactory;
import org.maplibre.android.style.layers.PropertyValue;
import org.maplibre.android.style.layers.SymbolLayer;
import org.maplibre.android.style.sources.GeoJsonOptions;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.VectorSource;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.Point;

import app.map.poi.MapReadyListener;

import app.util3.AppUtils;
import app.util3.GeoUtils;

import app.prefs.UserPrefs;

import map.listener.LayerSourceCallback;
import map.listener.MapControl;
import map.listener.VisibleBoundsCallback;

import app.map13.MarkerCollector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

public class MapLibreIMap extends MapView implements MapControl {
    public static final int DEFAULT_INT = 0;
    /**
     * Assigned from outside this class; it stays null until then and again after reset, and nearly
     * every method here checks it before use.
     */
    public MapLibreMap mapLibreMap;
    /**
     * Both caches are cleared and set to null by reset.
     */
    public SparseArray sparseCache = new SparseArray();
    public HashMap hashCache = new HashMap();
    /**
     * Ids of maps whose "map-<id>" vector source applyStyle added; mergeMapStyles filters these
     * ids out so a map is never merged twice.
     */
    public final ArrayList mapSourceIds = new ArrayList();
    /**
     * Region last passed to applyMapDef; getMapDef returns it and reset clears it.
     */
    public RegionBounds mapDef;
    /**
     * Chooses how applyStyle handles sources: offline swaps the region's mbtiles into the existing
     * "openmaptiles" source, online adds a separate source per map. It also raises the minimum
     * zoom from 1 to 12.
     */
    public boolean offline;
    /**
     * Ids of layers the style accepted through addLayer or addLayerBelow; queryFeatures restricts
     * its feature query to these ids.
     */
    public final ArrayList layerIds = new ArrayList();

    public MapLibreIMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        new HashMap<>();
        new HashMap<>();
    }

    /**
     * Only stores the region; shouldMove and showScore are not read and the camera does not move.
     */
    @Override
    public final void applyMapDef(RegionBounds mapDef, boolean shouldMove, boolean showScore) {
        this.mapDef = mapDef;
    }

    /**
     * Prepares a freshly loaded style for one map id, then always notifies the listener. A blank
     * id skips all source work but still localizes labels and, online, still adds the world tiles.
     */
    public static void applyStyle(MapLibreIMap map, String id, MapReadyListener listener, MapLibreMap mapLibreMap, Style style) {
        // Rewrites text fields on label layers the style already has; layer ids absent from the
        // style are skipped.
        addLocalizedNameLabels(style, UserPrefs.getLanguageCode(map.getContext()));

        if (!map.offline) {
            style.addSource(new VectorSource("wtopenmaptiles", "mbtiles://" + GuidePaths.getInstance(map.getContext()).getMapLibreDir() + "/world.mbtiles"));
        }

        if (!AppUtils.isBlank(id)) {
            if (map.offline) {
                if (!AppUtils.isBlank(id)) {
                    if (style == null) {
                        style = map.getStyle();
                    }
                    if (style != null) {
                        try {
                            // Any exception during the swap is swallowed, so the style may keep
                            // its original tiles without the caller knowing.
                            style.removeSource("openmaptiles");
                            style.addSource(new VectorSource("openmaptiles", "mbtiles://" + AppUtils.getMbtilesPath(map.getContext(), id)));
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                }
            } else {
                // The source name "map-<id>" matches the source mergeLayers points copied layers
                // at; recording the id lets mergeMapStyles skip this map later.
                map.addSource("map-" + id, id, style);
                map.mapSourceIds.add(id);
            }
        }

        // Reached on every path, including a blank id and swallowed source failures.
        listener.onMapReady(mapLibreMap);
    }

    @Override
    public final void resetView() {
        onPause();
    }

    @Override
    public final void zoomOut() {
        onResume();
    }

    @Override
    public final void moveToLocation2(Location location, float speedKmH) {
        if (mapLibreMap == null) {
            return;
        }
        // A null location gives a null camera target.
        LatLng target = location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
        // zoom values outside 0..25.5 fall back to 0
        float zoom = !(speedKmH < 0.0F) && !(speedKmH > 25.5F) ? speedKmH : 0.0F;
        // The speedKmH argument is used directly as the zoom level: 14 gives zoom 14, while 30 or
        // -1 gives zoom 0.
        CameraPosition position = new CameraPosition(target, zoom, -1.0, -1.0, null);
        MapLibreMap map = this.mapLibreMap;
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(position);
        // moveCamera jumps without animation, unlike setZoomLevel, which eases.
        map.moveCamera(update);
    }

    @Override
    public void setEnableMyLocation(boolean enable) {
        // Enabling needs the fine location permission; without it the enable call does nothing.
        // Disabling needs no permission check.
        MapLibreMap map = this.mapLibreMap;
        if (map != null) {
            LocationComponent component = map.getLocationComponent();
            // Any RuntimeException while disabling is swallowed.
            if (!enable) {
                try {
                    if (component.isLocationComponentActivated() && component.isLocationComponentEnabled()) {
                        component.setLocationComponentEnabled(false);
                    }
                } catch (RuntimeException e) {
                    // ignored
                }
            } else if (AppUtils.hasPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION")) {
                // The options come from the theme, with the compass animation and the pulsing
                // circle forced on.
                Context context = getContext();
                LocationComponentOptions options = LocationComponentOptions
                        .createFromAttributes(context, com.globus.avalon.guides.R.style.maplibre_LocationComponent)
                        .toBuilder()
                        .compassAnimationEnabled(Boolean.TRUE)
                        .pulseEnabled(true)
                        .build();
                Style style = getStyle();
                // These checks sit outside any try. Enabling before the style is fully loaded
                // throws to the caller.
                if (style == null) {
                    throw new NullPointerException("Style in LocationComponentActivationOptions is null. Make sure the Style object isn't null. Wait for the map to fully load before passing the Style object to LocationComponentActivationOptions.");
                }
                if (!style.isFullyLoaded()) {
                    throw new IllegalArgumentException("Style in LocationComponentActivationOptions isn't fully loaded. Wait for the map to fully load before passing the Style object to LocationComponentActivationOptions.");
                }
                // The first enable activates the component with the default location engine; later
                // enables only reapply the options, so the engine chosen at activation is kept.
                if (!component.isLocationComponentActivated()) {
                    component.activateLocationComponent(LocationComponentActivationOptions.builder(context, style)
                            .locationComponentOptions(options)
                            .useDefaultLocationEngine(true)
                            .build());
                } else {
                    component.applyStyle(options);
                }
                // Runs on both branches, so a component left disabled by an earlier call is
                // switched back on.
                component.setLocationComponentEnabled(true);
            }
        }
    }

    @Override
    public final void showLocation(Location location, boolean reset) {
        if (location != null) {
            MapLibreMap map = this.mapLibreMap;
            if (map != null) {
                LocationComponent component = map.getLocationComponent();
                // Locations are pushed only once setEnableMyLocation has activated the component;
                // earlier ones are dropped. The reset flag is not read.
                if (component.isLocationComponentActivated()) {
                    component.forceLocationUpdate(location);
                }
            }
        }
    }

    @Override
    public final void reset() {
        // The map reference is dropped first. After this, every map-dependent method returns early
        // except getCameraPosition. The caches are cleared and then set to null, and the map view
        // is destroyed last.
        mapDef = null;
        mapLibreMap = null;

        if (hashCache != null) {
            hashCache.clear();
            hashCache = null;
        }

        if (sparseCache != null) {
            sparseCache.clear();
            sparseCache = null;
        }
        onDestroy();
    }

    /**
     * Keeps the current center and eases to the whole-number zoom over 300 ms; does nothing while
     * no map is set.
     */
    public void setZoomLevel(byte zoomLevel) {
        MapLibreMap map = this.mapLibreMap;
        if (map != null) {
            LatLng target = map.getCameraPosition().target;
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(target, (float) zoomLevel, -1.0, -1.0, null));
            map.easeCamera(update, 300);
        }
    }

    public void setLeftLogoMargins(int margins) {
    }

    public void setMaxZoomPreference(double maxZoom) {
        if (mapLibreMap == null) {
            return;
        }
        mapLibreMap.setMaxZoomPreference(maxZoom);
    }

    /**
     * Returns null when no map is set, so callers must check before using the settings.
     */
    public UiSettings getUiSettings() {
        if (mapLibreMap == null) {
            return null;
        }
        return mapLibreMap.getUiSettings();
    }

    public CameraPosition getCameraPosition() {
        return mapLibreMap.getCameraPosition();
    }

    /**
     * Returns null when no map is set or the camera has no target.
     */
    @Override
    public GeoCoordinate getCenterPoint() {
        if (mapLibreMap == null) {
            return null;
        }
        LatLng latLng = mapLibreMap.getCameraPosition().target;
        if (latLng == null) {
            return null;
        }
        return new GeoCoordinate(latLng.getLatitude(), latLng.getLongitude());
    }

    /**
     * The float zoom is cast to a byte, so zoom 14.8 is stored as 14.
     */
    @Override
    public GeoPointZoom getMapPosition() {
        GeoCoordinate poi = getCenterPoint();
        if (poi == null) {
            return null;
        }
        return new GeoPointZoom(poi, (byte) getZoomLevel());
    }

    @Override
    public RegionBounds getMapDef() {
        return mapDef;
    }

    /**
     * Computes the lat/lon box of what is on screen, allowing for rotation and the antimeridian.
     * The center and four screen corners are projected to coordinates; each corner's bearing from
     * the center puts it on the east or west side, and the corner with the widest eastward or
     * westward longitude span becomes that edge. North and south are the largest and smallest
     * corner latitudes.
     */
    public RegionBounds getVisibleRegion() {
        MapLibreMap map = this.mapLibreMap;
        if (map == null) {
            return null;
        }
        Projection projection = map.getProjection();
        View mapView = this;
        float width = mapView.getWidth();
        float height = mapView.getHeight();
        // Screen center; the zero offsets leave plain half width and half height.
        LatLng center = projection.fromScreenLocation(new PointF((width - 0.0F) / 2.0F + 0.0F, (height - 0.0F) / 2.0F + 0.0F));
        LatLng topLeft = projection.fromScreenLocation(new PointF(0.0F, 0.0F));
        LatLng topRight = projection.fromScreenLocation(new PointF(width, 0.0F));
        LatLng bottomRight = projection.fromScreenLocation(new PointF(width, height));
        LatLng bottomLeft = projection.fromScreenLocation(new PointF(0.0F, height));
        // Corners are visited clockwise starting at the top right.
        ArrayList corners = new ArrayList<>();
        corners.add(topRight);
        corners.add(bottomRight);
        corners.add(bottomLeft);
        corners.add(topLeft);
        int size = corners.size();
        int index = 0;
        // North and south start at the opposite poles so the first corner replaces them; east and
        // west stay 0 until a corner on that side is found.
        double north = -90.0;
        double south = 90.0;
        double east = 0.0;
        double west = 0.0;
        double westDistance = 0.0;
        double eastDistance = 0.0;
        while (index < size) {
            Object item = corners.get(index);
            index++;
            LatLng corner = (LatLng) item;
            double centerLon = Math.toRadians(center.getLongitude());
            double cornerLon = Math.toRadians(corner.getLongitude());
            double centerLat = Math.toRadians(center.getLatitude());
            double cornerLat = Math.toRadians(corner.getLatitude());
            double deltaLon = cornerLon - centerLon;
            double sinDelta = Math.sin(deltaLon);
            // y, x1 and x2 build the initial-bearing formula atan2(cos φ2 · sin Δλ, cos φ1 · sin
            // φ2 − sin φ1 · cos φ2 · cos Δλ), where φ1 is the center latitude and φ2 the corner
            // latitude. The result lies in −180..180 degrees, so the 2π modulo leaves it
            // unchanged, and a bearing of exactly 0 counts as east.
            double y = Math.cos(cornerLat) * sinDelta;
            double cosCenterLat = Math.cos(centerLat);
            double x1 = Math.sin(cornerLat) * cosCenterLat;
            double sinCenterLat = Math.sin(centerLat);
            double x2 = Math.cos(cornerLat) * sinCenterLat;
            // bearing from the center to the corner decides whether it lies east or west
            if (Math.atan2(y, x1 - Math.cos(deltaLon) * x2) % 6.283185307179586 * 180.0 / 3.141592653589793 >= 0.0) {
                double cornerLng = corner.getLongitude();
                double centerLng = center.getLongitude();
                double distance = Math.abs(cornerLng - centerLng);
                // A corner on the east side whose raw longitude is not larger has wrapped across
                // the antimeridian, so the span is measured the long way round: center 179 and
                // corner −179 give 358, which becomes 2.
                if (!(cornerLng > centerLng)) {
                    distance = 360.0 - distance;
                }
                // Only the farthest eastward corner is kept; on a rotated map more than one corner
                // can fall on the same side.
                if (distance > eastDistance) {
                    east = corner.getLongitude();
                    eastDistance = distance;
                }
            } else {
                double centerLng = center.getLongitude();
                double cornerLng = corner.getLongitude();
                double distance = Math.abs(centerLng - cornerLng);
                // Mirror of the east case: center −179 and corner 179 give a raw gap of 358, which
                // becomes a westward span of 2.
                if (!(centerLng > cornerLng)) {
                    distance = 360.0 - distance;
                }
                if (distance > westDistance) {
                    west = corner.getLongitude();
                    westDistance = distance;
                }
            }
            if (north < corner.getLatitude()) {
                north = corner.getLatitude();
            }
            if (south > corner.getLatitude()) {
                south = corner.getLatitude();
            }
        }
        // East below west means the view spans the antimeridian; adding 360 keeps east above west,
        // so west 177 and east −179 become 177 to 181.
        VisibleRegion visibleRegion = east < west
                ? new VisibleRegion(topLeft, topRight, bottomLeft, bottomRight, LatLngBounds.from(north, east + 360.0, south, west))
                : new VisibleRegion(topLeft, topRight, bottomLeft, bottomRight, LatLngBounds.from(north, east, south, west));
        LatLngBounds bounds = visibleRegion.latLngBounds;
        // Builds RegionBounds in the order south, north, west, east, the same order
        // setVisibleBounds uses.
        return new RegionBounds(bounds.getSouthWest().getLatitude(), bounds.getNorthEast().getLatitude(), bounds.getSouthWest().getLongitude(),
                bounds.getNorthEast().getLongitude());
    }

    @Override
    public float getZoomLevel() {
        if (mapLibreMap != null) {
            return (float) mapLibreMap.getCameraPosition().zoom;
        }
        return GeoUtils.clampFloat(getZoomLevelMin(), getZoomLevelMax(), 22.0f);
    }

    @Override
    public float getDefaultZoomPercent() {
        return 20.0f;
    }

    /**
     * The reported minimum follows the offline flag, which also changes the no-map fallback in
     * getZoomLevel.
     */
    @Override
    public float getZoomLevelMin() {
        return offline ? 12.0f : 1.0f;
    }

    @Override
    public float getZoomLevelMax() {
        return 19.0f;
    }

    public final void setVisibleBounds(boolean shouldLimit, RegionBounds regionBounds) {
        if (mapLibreMap == null || regionBounds == null) {
            return;
        }

        // Pads the region by 0.005 degrees on each side, clamped to the valid ranges: maxLat
        // 89.998 gives 90 rather than 90.003.
        double northNext = Math.min(regionBounds.maxLat + 0.005, 90);
        double eastNext = Math.min(regionBounds.maxLon + 0.005, 180);
        double southNext = Math.max(regionBounds.minLat - 0.005, -90);
        double westNext = Math.max(regionBounds.minLon - 0.005, -180);
        RegionBounds nextRegionBounds = new RegionBounds(
                southNext,
                northNext,
                westNext,
                eastNext);
        // Each call adds another VisibleBoundsCallback to the camera-idle listeners.
        mapLibreMap.addOnCameraIdleListener(new VisibleBoundsCallback(MapLibreIMap.this, shouldLimit, nextRegionBounds));
    }

    /**
     * Replaces the accuracy markers with a clustered source built from the collector's features.
     * With null or empty features the old accuracy layers are still removed, and nothing new is
     * drawn.
     */
    public final void addAccuracyMarker(MarkerCollector markers) {
        removeAccuracyLayers();
        if (markers != null && !AppUtils.isNullOrEmpty(markers.features)) {
            // The source id is fixed, so the old source is removed before the new one is added;
            // the layers using it were removed just above.
            getStyle().removeSource("acc-marker-source");
            FeatureCollection collection = FeatureCollection.fromFeatures(markers.features);
            // Points are grouped when at least 10 fall within a cluster radius of 40, up to zoom
            // 14; above that zoom every point is drawn on its own.
            GeoJsonOptions clusterOptions = new GeoJsonOptions()
                    .withCluster(true)
                    .withClusterMinPoints(10)
                    .withClusterMaxZoom(14)
                    .withClusterRadius(40);
            GeoJsonSource source = new GeoJsonSource("acc-marker-source", clusterOptions);
            source.setGeoJson(collection);
            Style style = getStyle();
            if (style != null) {
                try {
                    style.addSource(source);
                } catch (Exception e) {
                    // ignored
                }
            }

            CircleLayer circleLayer = new CircleLayer("acc-circle-layer", "acc-marker-source");
            // Radius grows linearly from 12 at zoom 4 to 16 at zoom 19, so it is 14 at zoom 11.5.
            // The fill comes from each feature's mt_s_m_color property.
            circleLayer.setProperties(
                    PropertyFactory.circleRadius(
                            Expression.interpolate(
                                    Expression.linear(),
                                    Expression.zoom(),
                                    Expression.stop(4, Expression.literal(12f)),
                                    Expression.stop(19f, Expression.literal(16f))
                            )
                    ),
                    new PropertyValue<>("circle-color", Expression.get("mt_s_m_color")),
                    new PropertyValue<>("circle-stroke-width", 1f),
                    new PropertyValue<>("circle-stroke-color", org.maplibre.android.utils.ColorUtils.colorToRgbaString(Color.parseColor("#FFFFFF"))),
                    new PropertyValue<>("circle-opacity", 1f));
            addLayer(circleLayer);

            // The shared text defaults come from createTextLayer; the properties below add the
            // mt_icon glyph in the subject font, in white, shifted by getMtripFontOffset.
            Layer textLayer = createTextLayer("acc-text-layer", "acc-marker-source");
            textLayer.setProperties(
                    PropertyFactory.textField(Expression.format(Expression.formatEntry(Expression.get("mt_icon")))),
                    new PropertyValue<>("text-color", org.maplibre.android.utils.ColorUtils.colorToRgbaString(Color.parseColor("#FFFFFF"))),
                    new PropertyValue<>("text-font", getMtripSubjectFontName()),
                    new PropertyValue<>("text-offset", getMtripFontOffset()));
            addLayer(textLayer);
        }
    }

    /**
     * Redraws the itinerary. It first clears earlier itinerary, subject and accuracy layers and
     * their sources. Then, when there are features, it draws a route line through the
     * non-accommodation points and separate circles and labels for stops and accommodations.
     * markers must not be null, because its features are read before any check.
     */
    public final void addItineraryLayers(MarkerCollector markers) {
        ArrayList<Feature> features = markers.features;

        Style style = getStyle();
        if (style != null) {
            style.removeLayer("iti-circle-layer");
            style.removeLayer("iti-order-text-layer");
            style.removeLayer("accommodation-marker-layer");
            style.removeLayer(getLayerRouteItineraryId());

            Style st2 = getStyle();
            if (st2 != null) {
                for (Layer layer : st2.getLayers()) {
                    if (layer.getId().startsWith("subject-layer-")) {
                        // The text after "subject-layer-" is parsed as an integer, and only
                        // positive ids have their layer, source and image removed.
                        int subjectId = Integer.parseInt(layer.getId().substring("subject-layer-".length()));
                        if (subjectId > 0) {
                            Style st3 = getStyle();
                            if (st3 != null) {
                                st3.removeLayer("subject-layer-" + subjectId);
                                st3.removeSource("subject-source-" + subjectId);
                                st3.removeImage("subject-img-" + subjectId);
                            }
                        }
                    }
                }
            }

            // The accuracy ids are cleared because this method recreates them on the itinerary
            // marker source.
            removeAccuracyLayers();

            style.removeSource(getSourceMarkerItineraryId());
            style.removeSource(getSourceRouteItineraryId());
        }

        // With null or empty features the map stays cleared and nothing is added.
        if (AppUtils.isNullOrEmpty(features)) {
            return;
        }

        String sourceId;
        // update route data
        sourceId = getSourceRouteItineraryId();

        ArrayList<Point> pointList = new ArrayList<>();

        // Accommodations are left out of the route, so the line joins the stops in list order;
        // each remaining geometry must be a Point, or the cast fails.
        features.stream()
                .filter(q -> !(q.hasProperty("is_acco") && q.getBooleanProperty("is_acco")))
                .map(q -> (Point) q.geometry())
                .forEach(pointList::add);

        // Create a LineString feature from the point list
        LineString lineString = LineString.fromLngLats(pointList);
        // The whole route is one LineString feature in its own source.
        Feature feature = Feature.fromGeometry(lineString);

        // Add the source to the style
        GeoJsonSource geoSource = new GeoJsonSource(sourceId);
        geoSource.setGeoJson(feature);
        Style routeStyle = getStyle();
        if (routeStyle != null) {
            try {
                routeStyle.addSource(geoSource);
            } catch (Exception e) {
                // ignored
            }
        }

        String layerId = getLayerRouteItineraryId();
        LineLayer lineLayer = new LineLayer(layerId, sourceId);
        String hackColor = org.maplibre.android.utils.ColorUtils.colorToRgbaString(android.graphics.Color.argb(100, 255, 0, 0));
        lineLayer.setProperties(new PropertyValue<>("line-color", hackColor),
                new PropertyValue<>("line-cap", "round"),
                new PropertyValue<>("line-join", "round"),
                new PropertyValue<>("line-width", 5f)
        );
        // Placed below the selected-marker layer so a selected marker is drawn over the route; the
        // stop circles and order labels below use the same placement.
        addLayerBelow(lineLayer, getSelectedLayerId());

        // update marker list
        sourceId = getSourceMarkerItineraryId();
        FeatureCollection collection = FeatureCollection.fromFeatures(features);
        GeoJsonSource source = new GeoJsonSource(sourceId, collection);
        Style markerStyle = getStyle();
        if (markerStyle != null) {
            try {
                markerStyle.addSource(source);
            } catch (Exception e) {
                // ignored
            }
        }

        CircleLayer circleLayer = new CircleLayer("iti-circle-layer", sourceId);
        // Radius runs from 15 at zoom 4 to 20 at zoom 19.
        circleLayer.setProperties(
                PropertyFactory.circleRadius(
                        Expression.interpolate(
                                Expression.linear(),
                                Expression.zoom(),
                                Expression.stop(4, Expression.literal(15f)),
                                Expression.stop(19f, Expression.literal(20f))
                        )
                ),
                new PropertyValue<>("circle-stroke-width", 1f),
                new PropertyValue<>("circle-opacity", 1f));

        // All stops share one color from the app resources, while accommodations take mt_s_m_color
        // from each feature.
        String colorMarker = org.maplibre.android.utils.ColorUtils.colorToRgbaString(
                ContextCompat.getColor(getContext(), com.globus.avalon.guides.R.color.map_unselected_color));
        PropertyValue<String> circleColor = new PropertyValue<>("circle-color", colorMarker);

        String stroke = org.maplibre.android.utils.ColorUtils.colorToRgbaString(Color.parseColor("#FFFFFF"));
        circleLayer.setProperties(circleColor, new PropertyValue<>("circle-stroke-color", stroke));
        // show everything that is not an accommodation; a feature without is_acco yields false
        // for ==, so it is still shown.
        circleLayer.setFilter(Expression.not(getIsAccoExpression()));
        addLayerBelow(circleLayer, getSelectedLayerId());
        // Called again so the accuracy ids are free just before they are reused below.
        removeAccuracyLayers();

        // Reuses the accuracy layer ids but reads the itinerary marker source; the filter set
        // below keeps only accommodations.
        CircleLayer circleLayerAcc = new CircleLayer("acc-circle-layer", sourceId);
        circleLayerAcc.setProperties(
                PropertyFactory.circleRadius(
                        Expression.interpolate(
                                Expression.linear(),
                                Expression.zoom(),
                                Expression.stop(4, Expression.literal(14f)),
                                Expression.stop(19f, Expression.literal(17f))
                        )
                ),
                new PropertyValue<>("circle-color", Expression.get("mt_s_m_color")),
                new PropertyValue<>("circle-stroke-color", org.maplibre.android.utils.ColorUtils.colorToRgbaString(Color.parseColor("#ffffff"))),
                new PropertyValue<>("circle-stroke-width", 1f),
                new PropertyValue<>("circle-opacity", 1f));
        Expression isAccoExpression = getIsAccoExpression();
        circleLayerAcc.setFilter(isAccoExpression);

        // Added on top with addLayer rather than below the selected layer, so accommodations draw
        // over every layer already on the map.
        addLayer(circleLayerAcc);

        SymbolLayer labelLayerAcc = new SymbolLayer("acc-text-layer", sourceId);
        labelLayerAcc.setProperties(
                PropertyFactory.textField(Expression.format(Expression.formatEntry(Expression.get("mt_icon")))),
                new PropertyValue<>("text-font", getMtripSubjectFontName()),
                new PropertyValue<>("text-color", org.maplibre.android.utils.ColorUtils.colorToRgbaString(Color.parseColor("#ffffff"))),
                new PropertyValue<>("text-size",
                        Expression.interpolate(
                                Expression.linear(),
                                Expression.zoom(),
                                Expression.stop(4, Expression.literal(12f)),
                                Expression.stop(19f, Expression.literal(19f))
                        )
                ),
                new PropertyValue<>("text-anchor", "center"),
                new PropertyValue<>("text-offset", getMtripFontOffset()),
                new PropertyValue<>("text-allow-overlap", Boolean.TRUE),
                new PropertyValue<>("text-ignore-placement", Boolean.TRUE),
                new PropertyValue<>("text-opacity", 1.0f)
        );
        labelLayerAcc.setFilter(isAccoExpression);
        addLayer(labelLayerAcc);

        // Shows each stop's iti_order value over its circle; text size runs from 12 at zoom 4 to
        // 17 at zoom 19, so 14 at zoom 10.
        SymbolLayer labelLayer = new SymbolLayer("iti-order-text-layer", sourceId);
        labelLayer.setProperties(
                PropertyFactory.textField(Expression.format(Expression.formatEntry(Expression.get("iti_order")))),
                new PropertyValue<>("text-font", new String[]{"Noto Sans Regular"}),
                new PropertyValue<>("text-color", org.maplibre.android.utils.ColorUtils.colorToRgbaString(Color.parseColor("#FFFFFF"))),
                new PropertyValue<>("text-size",
                        Expression.interpolate(
                                Expression.linear(),
                                Expression.zoom(),
                                Expression.stop(4, Expression.literal(12f)),
                                Expression.stop(19f, Expression.literal(17f))
                        )
                ),
                new PropertyValue<>("text-anchor", "center"),
                new PropertyValue<>("text-allow-overlap", Boolean.TRUE),
                new PropertyValue<>("text-ignore-placement", Boolean.TRUE),
                new PropertyValue<>("text-opacity", 1.0f)
        );
        // show everything that is not an accommodation; a feature without is_acco yields false
        // for ==, so it is still shown.
        labelLayer.setFilter(Expression.not(getIsAccoExpression()));
        addLayerBelow(labelLayer, getSelectedLayerId());
    }

    private static String[] getMtripSubjectFontName() {
        return new String[]{"mtrip-subjects"};
    }

    private static String[] getMtripFontName() {
        return new String[]{"mtrip"};
    }

    /**
     * Text offset in ems: no horizontal shift and 0.15 em downward.
     */
    private static Float[] getMtripFontOffset() {
        return new Float[]{0.0F, 0.15F};
    }

    /**
     * A raw "==" expression comparing the is_acco property with literal true, used both plain and
     * negated as a layer filter in addItineraryLayers.
     */
    private static Expression getIsAccoExpression() {
        Expression isAcco = Expression.get("is_acco");
        Expression trueValue = Expression.literal(Boolean.TRUE);
        return new Expression("==", isAcco, trueValue);
    }

    private static Expression getScoreColorExpression() {
        return Expression.get("score_color");
    }

    /**
     * Returns null before the map is set or after reset; callers treat null as nothing to do.
     */
    private Style getStyle() {
        MapLibreMap map = this.mapLibreMap;
        if (map == null) {
            return null;
        }
        return map.getStyle();
    }

    /**
     * Adds the layer above all existing layers. Its id is recorded only if the style accepts the
     * layer, and any exception is swallowed.
     */
    public final void addLayer(Layer layer) {
        Style style = getStyle();
        if (style != null) {
            try {
                style.addLayer(layer);
                layerIds.add(layer.getId());
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Draws one feature as the selected marker: a white circle with an mt_s_m_color outline and
     * the mt_icon glyph in the same color. It uses the same source and layer ids as
     * addScoreMarker, so only one of the two can be shown at a time; removeSelectedLayers removes
     * both layers and the source.
     */
    public final void addSelectedMarker(Feature feature) {
        Style style = getStyle();
        if (style == null) {
            return;
        }
        String selectedSourceId = getSelectedSourceId();

        FeatureCollection collection = FeatureCollection.fromFeatures(new Feature[]{feature});
        GeoJsonSource source = new GeoJsonSource(selectedSourceId, collection);
        // Unlike the other source adds, this call is not wrapped in try, so an existing source
        // with the selected id makes the exception reach the caller.
        style.addSource(source);
        String selectedLayerId = getSelectedLayerId();

        Layer selectedMarkerLayer = new CircleLayer(selectedLayerId, selectedSourceId);
        selectedMarkerLayer.setProperties(
                PropertyFactory.circleRadius(Expression.interpolate(Expression.linear(),
                        Expression.zoom(), Expression.stop(4, Expression.literal(15f))
                        , Expression.stop(19f, Expression.literal(20f))
                )),
                new PropertyValue<>("circle-color", org.maplibre.android.utils.ColorUtils.colorToRgbaString(Color.parseColor("#FFFFFF"))),
                new PropertyValue<>("circle-stroke-width", 1f),
                new PropertyValue<>("circle-stroke-color", Expression.get("mt_s_m_color")),
                new PropertyValue<>("circle-opacity", 1f));

        addLayer(selectedMarkerLayer);

        SymbolLayer textLayer = createTextLayer(
                getSelectedLayerIdText(),
                selectedSourceId);

        // Add style properties
        textLayer.setProperties(
                PropertyFactory.textField(Expression.format(Expression.formatEntry(Expression.get("mt_icon")))),
                new PropertyValue<>("text-font", getMtripSubjectFontName()),
                new PropertyValue<>("text-color", Expression.get("mt_s_m_color")),
                new PropertyValue<>("text-offset", getMtripFontOffset())
        );

        // Add the layer to the map
        addLayer(textLayer);
    }

    /**
     * Same circle, ids and layer order as addSelectedMarker, but the outline and text colors come
     * from score_color and the text shows the score property in Noto Sans Regular.
     */
    public final void addScoreMarker(Feature feature) {
        Style style = getStyle();
        if (style == null) {
            return;
        }
        String selectedSourceId = getSelectedSourceId();

        FeatureCollection collection = FeatureCollection.fromFeatures(new Feature[]{feature});
        GeoJsonSource source = new GeoJsonSource(selectedSourceId, collection);
        style.addSource(source);
        String selectedLayerId = getSelectedLayerId();

        Layer selectedMarkerLayer = new CircleLayer(selectedLayerId, selectedSourceId);
        selectedMarkerLayer.setProperties(
                PropertyFactory.circleRadius(Expression.interpolate(Expression.linear(),
                        Expression.zoom(), Expression.stop(4, Expression.literal(15f))
                        , Expression.stop(19f, Expression.literal(20f))
                )),
                new PropertyValue<>("circle-color", org.maplibre.android.utils.ColorUtils.colorToRgbaString(Color.parseColor("#FFFFFF"))),
                new PropertyValue<>("circle-stroke-width", 1f),
                new PropertyValue<>("circle-stroke-color", getScoreColorExpression()),
                new PropertyValue<>("circle-opacity", 1f));

        addLayer(selectedMarkerLayer);

        SymbolLayer textLayer = createTextLayer(
                getSelectedLayerIdText(),
                selectedSourceId);
        // Add style properties
        textLayer.setProperties(
                PropertyFactory.textField(Expression.format(Expression.formatEntry(Expression.get("score")))),
                new PropertyValue<>("text-font", new String[]{"Noto Sans Regular"}),
                new PropertyValue<>("text-color", getScoreColorExpression())
        );

        // Add the layer to the map
        addLayer(textLayer);
    }

    /**
     * Removing an id the style does not have is harmless, so this runs before every redraw that
     * reuses these ids.
     */
    public final void removeAccuracyLayers() {
        Style style = getStyle();
        if (style == null) {
            return;
        }
        style.removeLayer("acc-circle-layer");
        style.removeLayer("acc-text-layer");
    }

    /**
     * lonLat only builds the name of the image to remove; the layers and source use the fixed
     * selected ids.
     */
    public final void removeSelectedLayers(String lonLat) {
        Style style = getStyle();
        if (style == null) {
            return;
        }
        style.removeLayer(getSelectedLayerId());
        style.removeLayer(getSelectedLayerIdText());
        style.removeSource(getSelectedSourceId());
        style.removeImage("selected-marker-img-" + lonLat);
    }

    /**
     * Builds a symbol layer with only the shared text settings: size from 14 at zoom 4 to 20 at
     * zoom 19 (16 at zoom 9), centered anchor, and overlap and placement checks turned off so the
     * label is drawn even where it collides. Callers set the text field, font and color
     * afterwards.
     */
    public static SymbolLayer createTextLayer(String id, String sourceId) {
        SymbolLayer tx = new SymbolLayer(id, sourceId);
        tx.setProperties(new PropertyValue<>("text-size", Expression.interpolate(
                        Expression.linear(),
                        Expression.zoom(),
                        Expression.stop(4, Expression.literal(14f)),
                        Expression.stop(19f, Expression.literal(20f))
                ))
                , new PropertyValue<>("text-anchor", "center")
                , new PropertyValue<>("text-allow-overlap", Boolean.TRUE)
                , new PropertyValue<>("text-ignore-placement", Boolean.TRUE)
                , new PropertyValue<>("text-opacity", 1.0f)
        );
        return tx;
    }

    public static void addLocalizedNameLabels(Style style, String languageCode) {
        // coalesce picks the first name present: the user's language, then name:latin, then
        // name:en. With language "de", a feature that has only name:en shows that name.
        Expression[] names = {Expression.get("name:" + languageCode), Expression.get("name:latin"), Expression.get("name:en")};
        Expression localizedName = new Expression("coalesce", names);
        String[] placeLayerIds = {"water-name-ocean", "wt-place-continent", "wt-place-state", "wt-place-country-other",
                "wt-place-country-1", "wt-place-country-2", "wt-place-country-3"};
        for (int i = 0; i < 7; i++) {
            Layer layer = style.getLayer(placeLayerIds[i]);
            if (layer != null) {
                layer.setProperties(PropertyFactory.textField(localizedName));
            }
        }
        // Arabic also gets the latin name on a second line for water, airport, railway and
        // settlement labels.
        if (languageCode.equals("ar")) {
            addLatinNameLabels(style, new String[]{"water-name-lakeline", "airport-label-major", "poi-railway", "place-other",
                    "place-village", "place-town", "wt-place-city", "wt-place-city-capital"}, localizedName, "\n");
        }
        // For every language, road and waterway labels get the latin name after a space when it
        // differs.
        addLatinNameLabels(style, new String[]{"waterway-name", "highway-name-path", "highway-name-minor", "highway-name-major"}, localizedName, " ");
    }

    // shows the localized name followed by the latin name when both exist and differ
    public static void addLatinNameLabels(Style style, String[] labelLayerIds, Expression localizedName, String separator) {
        for (String labelLayerId : labelLayerIds) {
            Layer layer = style.getLayer(labelLayerId);
            if (layer != null) {
                // Each layer found gets a case expression: when name:latin exists and differs from
                // the coalesced name, the label is localized name, separator and latin name;
                // otherwise it is the localized name alone. With name:ar "A", name:latin "B" and
                // separator "\n", the label is A above B. With no name:ar, coalesce already
                // returns the latin name, the two are equal, and it appears once.
                Expression[] cases = new Expression[3];
                Expression[] conditions = new Expression[2];
                Expression latinName = Expression.get("name:latin");
                Expression differs = new Expression("!=", localizedName, latinName);
                Expression latinKey = Expression.literal("name:latin");
                conditions[0] = new Expression("has", latinKey);
                conditions[1] = differs;
                cases[0] = new Expression("all", conditions);
                Expression[] parts = {localizedName, Expression.literal(separator), latinName};
                cases[1] = new Expression("concat", parts);
                cases[2] = localizedName;
                layer.setProperties(PropertyFactory.textField(new Expression("case", cases)));
            }
        }
    }

    /**
     * Nothing is added when below is blank. Otherwise it behaves like addLayer: the id is recorded
     * only on success, and exceptions are swallowed.
     */
    public final void addLayerBelow(Layer layer, String below) {
        if (!AppUtils.isBlank(below)) {
            Style style = getStyle();
            if (style != null) {
                try {
                    style.addLayerBelow(layer, below);
                    layerIds.add(layer.getId());
                } catch (Exception e) {
                    // ignored
                }
            }
        }
    }

    /**
     * Adds a vector source for the map's mbtiles file unless sourcePropertyId already exists, so
     * repeated calls with the same id change nothing. A blank mapId does nothing, and a null style
     * falls back to the current one.
     */
    public final void addSource(String sourcePropertyId, String mapId, Style style) {
        if (AppUtils.isBlank(mapId)) {
            return;
        }

        if (style == null) {
            style = getStyle();
        }

        try {
            if (style != null && style.getSource(sourcePropertyId) == null) {
                style.addSource(new VectorSource(sourcePropertyId, "mbtiles://" + AppUtils.getMbtilesPath(getContext(), mapId)));
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Rebuilds the whole style so that layers for new map ids join the current ones. When there is
     * nothing new to merge, callback runs at once with the current map. Otherwise, the new style
     * is set and the callback is passed on to LayerSourceCallback.
     */
    public final void mergeMapStyles(ArrayList<String> mapIds, StyleLoadedCallback callback) {
        if (mapLibreMap == null) {
            return;
        }

        if (AppUtils.isNullOrEmpty(mapIds)) {
            callback.onMapReady(mapLibreMap);
            return;
        }

        HashSet<String> seen = new HashSet<>();
        // Drops ids already merged and repeats within mapIds, keeping first-seen order: with
        // ["a","b","a"] and "b" already recorded, only ["a"] remains.
        ArrayList<String> maps = mapIds.stream()
                .filter(p -> !mapSourceIds.contains(p))
                .filter(key -> seen.add(key))
                .collect(Collectors.toCollection(ArrayList::new));

        if (AppUtils.isNullOrEmpty(maps)) {
            callback.onMapReady(mapLibreMap);
            return;
        }

        // The current style and the layer template from assets are read as JSON; mergeLayers
        // appends one renamed copy of every template layer for each new map.
        org.json.JSONObject mergedStyle = AppUtils.parseJsonObject(getStyle().getJson());
        org.json.JSONObject oceanStyle = AppUtils.loadJsonFromAssets(getContext(), "as_ml/style.map.json");

        maps.forEach(v -> mergeLayers(v, mergedStyle, oceanStyle));

        ArrayList<Object> list = new ArrayList<>();
        org.json.JSONArray layers = mergedStyle.optJSONArray("layers");
        for (int l = 0; layers != null && l < layers.length(); l++) {
            list.add(layers.optJSONObject(l));
        }

        // Layers are ordered by position_order, with a missing value counted as 0. List.sort is
        // stable, so layers with equal values keep their earlier order, existing layers ahead of
        // the copies.
        list.sort(Comparator.comparingInt(json -> ((org.json.JSONObject) json).optInt("position_order")));
        org.json.JSONArray added = new org.json.JSONArray();
        list.forEach(added::put);

        boolean hasError = false;
        try {
            mergedStyle.put("layers", added);
        } catch (org.json.JSONException ignore) {
            hasError = true;
        }

        // If writing the sorted layers fails, the style is left as it is and callback is never
        // called.
        if (!hasError) {
            Style.Builder style = new Style.Builder().fromJson(mergedStyle.toString());
            // The style is replaced as a whole; LayerSourceCallback receives the merged map ids
            // and the caller's callback.
            mapLibreMap.setStyle(style, new LayerSourceCallback(this, maps, callback));
        }
    }

    /**
     * Copies every layer of mergedStyle into the layers array of mainStyle, points each copy at
     * source "map-<mapId>" and adds the map id as a suffix: template layer "water" for map "42"
     * becomes "water-42" on "map-42". Each copy is made through a JSON string round trip, so the
     * template is unchanged for the next map. Any exception ends the loop silently and keeps the
     * copies already appended.
     */
    public static void mergeLayers(String mapId, org.json.JSONObject mainStyle, org.json.JSONObject mergedStyle) {
        try {
            org.json.JSONArray subLayers = mergedStyle.optJSONArray("layers");
            for (int i = 0; subLayers != null && i < subLayers.length(); i++) {
                org.json.JSONObject subLayer = new org.json.JSONObject(subLayers.optJSONObject(i).toString());
                subLayer.put("source", "map-" + mapId);
                subLayer.put("id", subLayer.get("id") + "-" + mapId);
                org.json.JSONArray layers = mainStyle.optJSONArray("layers");
                layers.put(subLayer);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Fixed ids shared by addSelectedMarker, addScoreMarker and removeSelectedLayers;
     * addItineraryLayers places layers below this id.
     */
    private static String getSelectedLayerId() {
        return "selected-marker-layer-";
    }

    private static String getSelectedLayerIdText() {
        return getSelectedLayerId() + "_txt_";
    }

    private static String getSelectedSourceId() {
        return "selected-marker-source-";
    }

    /**
     * Itinerary source and layer ids that addItineraryLayers removes and recreates on each call.
     */
    private static String getSourceMarkerItineraryId() {
        return "marker-iti-source";
    }

    private static String getSourceRouteItineraryId() {
        return "route-iti-source";
    }

    private static String getSourceSearchStreetId() {
        return "route-search-st-source";
    }

    private static String getSourceNavigationId() {
        return "route-navigation-source";
    }

    private static String getSourceDebugMapBoxLimitId() {
        return "debug-box-source";
    }

    private static String getDebugLayerBoxId() {
        return "debug-box-layer";
    }

    private static String getLayerRouteItineraryId() {
        return "route-iti-layer";
    }

    private static String getLayerSearchStreetId() {
        return "route-search-st-layer";
    }

    private static String getLayerNavigationId() {
        return "route-navigation-layer";
    }

    /**
     * Converts the coordinate to a screen pixel and queries the rendered features at that pixel,
     * limited to the layer ids recorded in layerIds. Returns null when no map is set.
     */
    public final List queryFeatures(LatLng latLng) {
        MapLibreMap map = this.mapLibreMap;
        if (map == null) {
            return null;
        }
        PointF pixel = map.getProjection().toScreenLocation(latLng);

        MapLibreMap queryMap = this.mapLibreMap;
        String[] ids = new String[0];
        return queryMap.queryRenderedFeatures(pixel, (String[]) layerIds.toArray(ids));
    }
}
