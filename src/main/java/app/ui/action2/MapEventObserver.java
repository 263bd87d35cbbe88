/*
 * Routes LiveData values to a MapFragment, with one observer class serving several streams: the
 * int kind fixed at construction picks how onChanged casts and handles each value. MapFragment
 * builds one instance per stream (kind 0 for its ListViewModel, 1 for PoiViewModel, 3 for
 * ReviewViewModel, 4 for DayViewModel, plus a kind 2 instance). initManagers registers them and
 * onDestroy removes them. Most branches first check TripHelper.isFragmentUnavailable and, where
 * they touch the map, that mapView is non-null, so values arriving after teardown are dropped.
 * Each branch then calls back into MapFragment hooks, which subclasses override.
 */
package app.ui.action2;

import android.location.Location;

import androidx.lifecycle.Observer;

import app.map.util.CameraHelper;
import app.prefs.UserPrefs;
import app.support.TripHelper;
import app.sync.AppUtils;
import geo.GeoCoordinate;
import location.MapMarker;
import location.data.LocationRecord;
import map.poi2.RegionBounds;
import state.ItemState;
import tracking.LocationUpdate;
import viewmodel2.SelectionState;
import voyage.VoyageEvent;

/*
 * Observer for MapFragment whose handling depends on kind:
 *   0 location updates, 1 selection state, 2 voyage events, 3 item state, otherwise map markers.
 */
public final class MapEventObserver implements Observer
{
    /**
     * Selects the onChanged branch; any value other than 0 to 3 falls to the default MapMarker
     * branch, which is how the kind 4 instance is handled.
     */
    public final int kind;

    public final MapFragment owner;


    public MapEventObserver(MapFragment mapFragment, int i)
    {
        this.kind = i;
        this.owner = mapFragment;
    }

    @Override
    public final void onChanged(Object obj)
    {
        int i = this.kind;
        MapFragment mapFragment = this.owner;

        // The cast in each case must match the LiveData the instance was registered on; a
        // mismatched kind fails with ClassCastException at the cast.
        switch (i)
        {
            case 0:
                LocationUpdate locationUpdate = (LocationUpdate) obj;
                // Null updates, and updates that arrive while the fragment is unavailable or has
                // no map view, are ignored.
                if (locationUpdate != null && !TripHelper.isFragmentUnavailable(mapFragment) && mapFragment.mapView != null)
                {
                    Location location = locationUpdate.location;
                    // A coordinate that fails AppUtils.isValidCoordinate is reported through
                    // onLocationUnavailable instead of being drawn, so only valid locations reach
                    // onLocationUpdate.
                    if (!AppUtils.isValidCoordinate(location.getLatitude(), location.getLongitude()))
                    {
                        mapFragment.onLocationUnavailable();
                        break;
                    } else
                    {
                        // All ten fields of the update are passed on unchanged; the subclass's
                        // onLocationUpdate decides how to draw them.
                        mapFragment.onLocationUpdate(locationUpdate.code,
                                location, locationUpdate.x, locationUpdate.y,
                                locationUpdate.title, locationUpdate.state,
                                locationUpdate.visible, locationUpdate.label,
                                locationUpdate.index, locationUpdate.flagged);

                        // Recentering keeps the map's current zoom level, so only the center
                        // moves.
                        if (locationUpdate.recenter)
                            mapFragment.moveMapTo(location, mapFragment.mapView.getZoomLevel());

                    }
                    break;
                }
                break;

            case 1:
                SelectionState geoCoordinate1 = (SelectionState) obj;
                if (!TripHelper.isFragmentUnavailable(mapFragment) && geoCoordinate1 != null)
                {
                    // viewType picks the hook: 4 calls onResetRequested, 3 passes index and items
                    // to onListUpdated, 1 and 2 start a non-cached POI reload, and 5 calls
                    // reloadData; any other value does nothing.
                    int i1 = geoCoordinate1.viewType;
                    if (i1 == 4) {
                        mapFragment.onResetRequested();
                    } else if (i1 == 3) {
                        mapFragment.onListUpdated(geoCoordinate1.index, geoCoordinate1.items);
                    } else if (i1 == 1 || i1 == 2) {
                        // Has the same effect as MapFragment's own reloadData, but a subclass that
                        // overrides reloadData does not change this path.
                        mapFragment.scheduleLocationUpdate(false);
                    } else if (i1 == 5)
                        mapFragment.reloadData();

                }
                break;

            case 2:
                VoyageEvent event = (VoyageEvent) obj;
                {
                    // Starts from the current bounding box; when there is none, or it is not a
                    // region, and the IS_FREE_GUIDE_V4 preference is set,
                    // CameraHelper.loadBoundingBox supplies it instead.
                    RegionBounds regionBounds = CameraHelper.queryCurrentBoundingBox(mapFragment.getAppHelper());
                    if ((regionBounds == null || !regionBounds.isRegion) && UserPrefs.getInstance(mapFragment.getContext()).getBoolean("IS_FREE_GUIDE_V4", false)) {
                        regionBounds = CameraHelper.loadBoundingBox(mapFragment.getAppHelper());
                    }
                    RegionBounds regionBounds2 = regionBounds;
                    // A null result leaves the map as it is; otherwise setMapDef applies the
                    // bounds, which MapFragment only does when mapView exists.
                    if (regionBounds != null) {
                        mapFragment.setMapDef(regionBounds2, true, true);
                    }
                    break;
                }

            case 3:
                ItemState selectionState1 = (ItemState) obj;
                if (!TripHelper.isFragmentUnavailable(mapFragment) && selectionState1 != null)
                {
                    // kind 1 forwards count and selected to handleKey; kind 2 recenters on details
                    // when they are present and otherwise calls onZoomChanged(true); any other
                    // kind does nothing.
                    int i3 = selectionState1.kind;
                    if (i3 == 1)
                    {
                        mapFragment.handleKey(selectionState1.count, selectionState1.selected);
                    }
                    else if (i3 == 2)
                    {
                        GeoCoordinate geoCoordinate = selectionState1.details;
                        if (geoCoordinate != null) {
                            mapFragment.onCenterChanged(geoCoordinate);
                        } else {
                            mapFragment.onZoomChanged(true);
                        }
                    }
                }
                break;
            default:
                // Reached by the kind 4 instance and by any other unlisted kind.
                MapMarker mapMarker = (MapMarker) obj;

                if ((!TripHelper.isFragmentUnavailable(mapFragment)) && mapFragment.mapView != null && mapMarker != null)
                {
                    // Marker index 31 carries a POI record whose kind and location go through
                    // updateLocation, like a location update; index 30 goes to onPoiEvent; any
                    // other index passes the marker's kind to onMapZoomSet.
                    if (mapMarker.index == 31)
                    {
                        LocationRecord pointOfInterest2 = mapMarker.poi;
                        // A marker with index 31 but no POI record is ignored.
                        if (pointOfInterest2 != null)
                        {
                            mapFragment.updateLocation(pointOfInterest2.kind,
                                    pointOfInterest2.location);
                        }
                    }
                    else if (mapMarker.index == 30)
                    {
                        mapFragment.onPoiEvent(mapMarker);
                    }
                    else
                    {
                        mapFragment.onMapZoomSet(mapMarker.kind);
                    }
                }
                break;
        }
    }
}
