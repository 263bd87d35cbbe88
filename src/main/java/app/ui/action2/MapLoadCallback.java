/*
 * Runs the two background stages of map start-up begun by MapFragment.initMap, with stage 0
 * leading into stage 1. Stage 0 computes a MapViewState with resolveMapPosition off the UI thread;
 * its onPostExecute applies the definition, lets the fragment restore state and queues a kind 1
 * callback, which runs onMapLoaded and then enableLocation.
 */
package app.ui.action2;

import app.parcel.BackgroundTask;
import app.support.TripHelper;
import app.task.TaskExecutor;
import map.listener.MapControl;

/**
 * Kind 0 resolves the initial map position in the background and applies it to the map;
 * any other kind runs onMapLoaded in the background and then enables the location.
 */
public final class MapLoadCallback extends BackgroundTask
{
    public final int kind;

    public final MapFragment owner;


    public MapLoadCallback(MapFragment mapFragment, int i)
    {
        this.kind = i;
        this.owner = mapFragment;
    }

    @Override
    public final Object doInBackground()
    {
        switch (this.kind)
        {
            case 0:
                MapFragment mapFragment = this.owner;
                // mapView must be set here, since resolveMapPosition calls getMapDef on it
                // directly.
                return mapFragment.resolveMapPosition(mapFragment.mapView);

            default:
                this.owner.onMapLoaded();
                break;
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object obj)
    {
        MapControl mapControl;
        switch (this.kind)
        {

            case 0:
                MapViewState baseFragment = (MapViewState) obj;

                MapFragment mapFragment = this.owner;

                // A result for a fragment that has become unavailable, or a null state, is
                // dropped, and the chain stops.
                if ((!TripHelper.isFragmentUnavailable(mapFragment)) && baseFragment != null)
                {
                    mapControl = mapFragment.mapView;

                    if (mapControl == null)
                    {
                        // Without a map view, onMapDisabled is called and the second stage never
                        // starts.
                        mapFragment.onMapDisabled();
                        break;
                    }
                    else
                    {
                        // Both flags are false here, unlike setMapDef, which passes true.
                        mapControl.applyMapDef(baseFragment.mapDef, false, false);

                        // Restoring is skipped only for search-mode fragments that are not in
                        // route mode.
                        if ((!mapFragment.isSearchMode()) || mapFragment.isRouteMode())
                        {
                            mapFragment.onMapStateRestored(baseFragment);
                        }

                        TaskExecutor.runOnDiskThread(new MapLoadCallback(mapFragment, 1));
                    }
                }
                break;

            default:
                MapFragment adaptHelper = this.owner;

                // enableLocation needs mapView, so a fragment torn down during onMapLoaded is
                // skipped.
                if ((!TripHelper.isFragmentUnavailable(adaptHelper)) && adaptHelper.mapView != null)
                {
                    adaptHelper.enableLocation();
                }
                break;
        }
    }
}
