/*
 * Shows a trip on a MapLibre map: it draws route layers, highlights one feature as the selected
 * marker and moves the camera to fit the data. Observers set up in initManagers feed a
 * RenderController and a RefreshViewModelFactory, and loaded results arrive in onDataLoaded as
 * MapUpdate values that applyMapUpdate draws. applyMapUpdate stores overlay, centerOnTarget and
 * selectedLatLng so that onMapZoomSet can frame the same view again after a zoom change. The
 * static groupPointsByDistance puts points that lie within 100 km of each other into groups and
 * looks up one SKU per group, falling back to the current destination. onDestroy removes the
 * observers, cancels loadTask and clears the stored state.
 */
package app.map2;

import android.content.Context;
import android.location.Location;

import com.globus.avalon.guides.R;
import com.google.gson.JsonObject;
import com.velbevik.map.MapLibreIMap;

import java.util.ArrayList;
import java.util.List;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.camera.CameraUpdateFactory;
import app.database.TripDatabase;
import geo.Coordinates;
import app.map.camera.MapCameraUtils;
import app.map.poi.PoiMapFragment;
import app.map13.MarkerCollector;
import app.poi2.GuideQueries;
import app.poi2.Trip;
import app.render.RenderController;
import app.task.TaskExecutor;
import app.util2.TripUtils;
import app.util3.AppUtils;
import app.util3.GeoUtils;
import map.poi2.RegionBounds;
import refresh.RefreshViewModelFactory;
import viewmodel.LiveDataViewModel;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.Geometry;
import org.maplibre.geojson.Point;

public class MapLibreTripFragment extends PoiMapFragment<MapUpdate>
{
    // --- state -------------------------------------------------------------
    public LatLng selectedLatLng;
    /**
     * Bounds builder from the last MapUpdate; centerCamera frames it whenever selectedLatLng holds
     * no point.
     */
    public LatLngBounds.Builder overlay;
    /**
     * Copied from each MapUpdate; when true, the camera frames a small box around the first marker
     * instead of the overlay.
     */
    public boolean centerOnTarget = false;
    public Trip trip;
    // ------------------------------------------------------------------------

    public RenderController dataBinding;
    /**
     * The kind 0 and kind 1 observers are registered with dataBinding and locationBinding in
     * initManagers.
     */
    public MapLibreChangeObserver cursorObserver = new MapLibreChangeObserver(this, 0);

    public RefreshViewModelFactory locationBinding;
    public MapLibreChangeObserver tripObserver = new MapLibreChangeObserver(this, 1);

    @Override
    public final void initManagers()
    {
        super.initManagers();
        dataBinding = RenderController.getOrCreate(cursorObserver, getActivity());
        locationBinding = RefreshViewModelFactory.observeMapData(tripObserver, getActivity());
    }

    @Override
    public final boolean selectFeatureIfChanged(Feature feature, boolean always_set)
    {
        // The old selection is always cleared first, so a feature with a blank id leaves nothing
        // selected.
        clearSelection();

        // Returns false only when the feature was set as selected and drawn; returns true when its
        // id is blank or the map is missing.
        if (!AppUtils.isBlank(feature.id()))
        {
            if (mapView != null)
            {
                setSelectedFeature(feature);
                MapLibreIMap map = mapView;
                feature.id();
                map.addSelectedMarker(feature);
                return false;
            }
        }

        return true;
    }

    @Override
    public final void scheduleLocationUpdate(boolean delayed)
    {
    }

    @Override
    public final void onLocationUpdate(int markerId, Location location, int categoryId, int color, String icon,
                                       int position, boolean needToSave, String address, int id,
                                       boolean alwaysShow)
    {
        // Any earlier selection is dropped, even when the new location turns out to be invalid.
        clearSelection();

        if (GeoUtils.isValidLocation(location))
        {
            // For example, color 0xFF3366CC becomes "#3366CC"; the feature id is markerId as text.
            JsonObject properties = new JsonObject();
            properties.addProperty("mt_icon", icon);
            int markerStyle = MapLibreIMap.DEFAULT_INT;
            // Color as #RRGGBB, alpha dropped
            properties.addProperty("mt_s_m_color", String.format("#%06X", Integer.valueOf(color & 0xffffff)));
            setSelectedFeature(Feature.fromGeometry(Point.fromLngLat(location.getLongitude(), location.getLatitude()),
                    properties, String.valueOf(markerId)));
            MapLibreIMap map = mapView;
            String.valueOf(markerId);
            map.addSelectedMarker(getSelectedFeature());

            // Move the camera to the marker, keeping zoom, tilt and bearing
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // The -1 values leave the current zoom, tilt and bearing as they are, and only the
            // target changes.
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, -1.0, -1.0, -1.0, null));
            MapLibreMap mapLibreMap = mapView.mapLibreMap;
            if (mapLibreMap != null)
            {
                // Eases over 300 ms; when the MapLibreMap is not ready, the marker stays drawn but
                // the camera does not move.
                mapLibreMap.easeCamera(update, 300);
            }
        }
    }

    @Override
    public final void onDataLoaded(Object data_in, boolean success)
    {
        // A null value passes the cast and is then ignored by applyMapUpdate.
        MapUpdate data = (MapUpdate) data_in;
        applyMapUpdate(data);
    }

    @Override
    public final boolean isLocationEnabled()
    {
        return false;
    }

    /**
     * Returns one SKU per group of points. max_groups only picks the branch: 1 looks up the first
     * point alone, above 1 clusters all points with no cap on how many clusters form, and 0 or
     * less goes straight to the fallback. With max_groups of 1, points has to hold at least one
     * element, because points.get(0) is read.
     */
    public static ArrayList<String> groupPointsByDistance(int max_groups, ArrayList<Point> points, Context background_ctx)
    {
        ArrayList<String> skus = new ArrayList<>();

        if (max_groups == 1)
        {
            // Single group: SKU at the point, else the current destination
            skus.add(AppUtils.nonNullOr(TripUtils.findSkuAtPoint(points.get(0), TripDatabase.getInstance(background_ctx)),
                      AppUtils.nonNullOr(GuideQueries.getCurrentDestinationSku(background_ctx), "")));
        }
        else if (max_groups > 1)
        {
            final ArrayList<List<Point>> clusters = new ArrayList<>();
            // 10000 * 10 = 100000 metres.
            final int CLUSTER_RADIUS_METERS = 10000 * 10; // 100 km

            // A point joins the first cluster that has any point within CLUSTER_RADIUS_METERS of it
            for (Point point : points)
            {
                boolean included = false;

                // Example: take A, then B 60 km from A, then C 150 km from A but 90 km from B. B
                // joins A's cluster, and C joins it too because member B is in range, giving one
                // cluster [A, B, C]. Chains can therefore span more than 100 km, and the order of
                // the points decides membership.
                for (List<Point> cluster : clusters)
                {
                    for (Point member : cluster)
                    {
                        if (GeoUtils.distanceMeters(point.latitude(), point.longitude(), member.latitude(), member.longitude()) <= CLUSTER_RADIUS_METERS)
                        {
                            cluster.add(point);
                            included = true;
                            break;
                        }
                    }

                    if (included)
                    {
                        break;
                    }
                }

                if (!included)
                {
                    // This is a new cluster
                    List<Point> new_cluster = new ArrayList<>();
                    new_cluster.add(point);
                    clusters.add(new_cluster);
                }
            }

            // Each cluster's SKU is looked up at its first point, the one that opened it; a blank
            // result falls back to the current destination SKU.
            clusters.forEach((cluster) ->
            {
                // One SKU per cluster
                String sku = TripUtils.findSkuAtPoint(cluster.get(0), TripDatabase.getInstance(background_ctx));
                if (AppUtils.isBlank(sku)) sku = GuideQueries.getCurrentDestinationSku(background_ctx);
                skus.add(sku);
            });
        }

        // This also covers max_groups of 0 or less, where nothing was added above.
        if (AppUtils.isNullOrEmpty(skus))
        {
            // Nothing found: fall back to the current destination
            String sku = AppUtils.nonNullOr(null, AppUtils.nonNullOr(GuideQueries.getCurrentDestinationSku(background_ctx), ""));
            skus.add(sku);
        }

        return skus;
    }

    @Override
    public final void onResumeViews()
    {
    }

    /**
     * Draws a MapUpdate and frames the camera. Route layers are added from routes first. The
     * camera then shows the whole region when there are no markers, a box around the first marker
     * when centerOnTarget is set, and the overlay bounds otherwise.
     */
    public final void applyMapUpdate(final MapUpdate data)
    {
        if (null == data)
            return;

        final MarkerCollector routes = data.routes;
        // The route features also serve as the marker list, and the first one is both the
        // candidate selection and the camera target.
        final ArrayList markers = routes.features;

        if (mapView != null)
        {
            // Draw routes
            mapView.addItineraryLayers(routes);
            // Stored so that onMapZoomSet can repeat the framing; selectedLatLng is reset here and
            // set again below only for a centred Point.
            overlay = data.overlay;
            centerOnTarget = data.centerOnTarget;
            selectedLatLng = null;

            if (AppUtils.isNullOrEmpty(markers))
            {
                // No markers: show the whole map area
                RegionBounds definition = mapView.getMapDef();
                MapLibreIMap map = mapView;
                // Without a region definition the camera stays where it is.
                if (definition != null)
                    MapCameraUtils.applyCameraUpdate(true, false, new LatLngBounds(definition.maxLat, definition.maxLon,
                                                                    definition.minLat, definition.minLon), -1.0F, map);
            }
            else
            {
                final Feature first_marker = (Feature) markers.get(0);
                // An existing selection is kept; the first marker becomes selected only when
                // nothing is selected yet.
                if (null == getSelectedFeature())
                    selectFeatureIfChanged(first_marker, true);

                if (centerOnTarget)
                {
                    // Frame a small box around the first marker
                    Geometry geometry = ((Feature) markers.get(0)).geometry();
                    LatLng latLng;
                    if (geometry instanceof Point)
                    {
                        Point point = (Point) geometry;
                        latLng = new LatLng(point.latitude(), point.longitude());
                    }
                    else
                    {
                        // A geometry that is not a Point leaves selectedLatLng null, so
                        // onMapZoomSet falls back to the overlay.
                        latLng = null;
                    }
                    selectedLatLng = latLng;
                    MapLibreIMap map = mapView;
                    if (latLng != null && Coordinates.isValid(latLng.getLatitude(), latLng.getLongitude()))
                    {
                        double latitude = latLng.getLatitude();
                        double longitude = latLng.getLongitude();
                        if (Coordinates.isValid(latitude, longitude))
                        {
                            // The box spans the point plus and minus 0.00321868 degrees on each
                            // axis; for example, latitude 10.0 gives 9.99678132 to 10.00321868.
                            MapCameraUtils.applyCameraUpdate(false, true,
                                    LatLngBounds.from(latitude + 0.0032186800000000002, longitude + 0.0032186800000000002,
                                    latitude - 0.0032186800000000002, longitude - 0.0032186800000000002), -1.0F, map);
                        }
                    }
                }
                else
                {
                    // Called with false here, while onMapZoomSet passes the stored centerOnTarget.
                    MapCameraUtils.centerCamera(false, overlay, mapView);
                }
            }
        }
    }

    @Override
    public final void onMapZoomSet(int zoom)
    {
        // After zoom is set, center the map
        LatLng latLng = selectedLatLng;
        // Repeats whatever framing applyMapUpdate chose: the same box around selectedLatLng, or
        // else the overlay bounds; with neither stored, the camera does not move.
        if (latLng != null)
        {
            MapLibreIMap map = mapView;
            if (Coordinates.isValid(latLng.getLatitude(), latLng.getLongitude()))
            {
                double latitude = latLng.getLatitude();
                double longitude = latLng.getLongitude();
                if (Coordinates.isValid(latitude, longitude))
                {
                    MapCameraUtils.applyCameraUpdate(false, true,
                            LatLngBounds.from(latitude + 0.0032186800000000002, longitude + 0.0032186800000000002,
                            latitude - 0.0032186800000000002, longitude - 0.0032186800000000002), -1.0F, map);
                }
            }
        }
        else
        {
            LatLngBounds.Builder overlay = this.overlay;
            if (overlay != null)
            {
                // centerOnTarget can be true on this path only when the first marker was not a
                // Point.
                MapCameraUtils.centerCamera(centerOnTarget, overlay, mapView);
            }
        }
    }

    @Override
    public final boolean isSearchMode()
    {
        return true;
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.map_view_maplibre;
    }

    @Override
    public final String getScreenName()
    {
        return "Map-Trip-G";
    }

    @Override
    public final void onMapLoaded()
    {
    }

    @Override
    public final void setupListeners()
    {
        if (mapView != null)
        {
            MapLibreIMap map = mapView;
            // Map clicks go to a MapClickListener of kind 0; it is not registered when the map or
            // its MapLibreMap is missing.
            MapClickListener listener = new MapClickListener(this, 0);
            MapLibreMap mapLibreMap = map.mapLibreMap;
            if (mapLibreMap != null)
            {
                mapLibreMap.addOnMapClickListener(listener);
            }
        }
    }

    @Override
    public final void onDestroy()
    {
        // super runs first; then the state is cleared, the observers are removed before their
        // fields are nulled, and the inherited loadTask is cancelled.
        super.onDestroy();

        // Null away used objects
        overlay = null;
        setSelectedFeature(null);

        LiveDataViewModel.removeViewModelObserverSafely(dataBinding, cursorObserver);
        dataBinding = null;
        cursorObserver = null;
        LiveDataViewModel.removeViewModelObserverSafely(locationBinding, tripObserver);
        locationBinding = null;
        tripObserver = null;
        trip = null;

        TaskExecutor.cancelTask(loadTask);
        loadTask = null;

        // With both selectedLatLng and overlay null, a later onMapZoomSet has nothing to frame.
        selectedLatLng = null;
    }
}
