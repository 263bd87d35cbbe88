/*
 * Observes two streams for the cruise map activity, with kind choosing how each value is handled.
 * Kind 0 gets an Integer position and forwards it to marginInsetsListener.onPositionSelected while
 * the binding exists. Any other kind gets RouteData; it detaches pageCallback from the pager, then
 * submits the route's points to mapAdapter with a DispatchRunnable built from the activity and 16.
 */
package app.view.map;

import misc.TripMapBinding;
import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import app.dispatch.DispatchRunnable;

import app.route4.RouteData;

import com.velbevik.view.travel.destination.map.TripCruiseExplorerMapActivity;

public final class CruiseMapObserver implements Observer {
    private final TripCruiseExplorerMapActivity activity;
    private final int kind;

    public CruiseMapObserver(@NonNull TripCruiseExplorerMapActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onChanged(Object t) {
        switch (kind) {
            case 0:
                final Integer position = (Integer) t;
                final TripCruiseExplorerMapActivity fr = activity;
                // The map's selected position is dropped while the binding is absent.
                if (fr.viewBinding != null) {
                    fr.marginInsetsListener.onPositionSelected(position);
                }
                break;
            default:
                final RouteData routeData = (RouteData) t;
                final TripCruiseExplorerMapActivity a = activity;
                // This method detaches pageCallback but never reattaches it.
                a.viewBinding.galleryViewPager.unregisterOnPageChangeCallback(a.pageCallback);
                a.mapAdapter.submitList(routeData.points, new DispatchRunnable(a, 16));
        }
    }
}
