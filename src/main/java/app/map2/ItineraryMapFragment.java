/*
 * Shows a trip itinerary on an ItineraryLayer map and reacts when a marker is picked. initManagers
 * registers two MapDataObserver instances. The trip observer stores each new Trip and asks
 * dataBinding to render it. The cursor observer is registered with that same RenderController and
 * turns each Cursor it receives into a GuideTask held in pendingLoad. Picking an airport adds a
 * marker to the layer and reports its position to PositionFragmentBase, and dismissing the balloon
 * clears the layer's selection; onDestroy detaches both observers, nulls the shared fields and
 * cancels any pending load.
 */
package app.map2;

import android.location.Location;
import android.view.View;
import android.widget.LinearLayout;

import com.globus.avalon.guides.R;

import java.util.concurrent.Future;

import map.listener.MapControl;
import app.map4.ItineraryLayer;
import app.map4.MarkerListener;
import app.map4.ModalOverlayItem;
import app.poi2.Trip;
import app.render.RenderController;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.trip.position.PositionFragmentBase;
import map.overlay2.MarkerItem;
import map.poi2.AirportPoi;
import map2.BaseMapController;
import refresh.RefreshViewModelFactory;
import viewmodel.LiveDataViewModel;

public class ItineraryMapFragment extends BaseMapController<Void, ItineraryLayer> implements MarkerListener
{
    /**
     * Obtained in initManagers together with tripObserver; null after onDestroy.
     */
    public RefreshViewModelFactory locationBinding;
    /**
     * Latest GuideTask started by cursorObserver; each new cursor replaces it through
     * TaskExecutor.replaceSave, and onDestroy cancels it.
     */
    public Future pendingLoad;
    /**
     * RenderController bound to cursorObserver; tripObserver calls requestRender on it, so it has
     * to be set before a trip arrives.
     */
    public RenderController dataBinding;
    public Trip trip;
    public boolean tripLoaded = true;
    /**
     * Kind 0 handles Cursor values and any other kind handles Trip values, as
     * MapDataObserver.onChanged switches on it.
     */
    public MapDataObserver cursorObserver = new MapDataObserver(this, 0);
    public MapDataObserver tripObserver = new MapDataObserver(this, 1);

    @Override
    public final Object createMapView(View parentView)
    {
        // Every call builds a new ItineraryLayer, separate from the one inflateMapView returns.
        return new ItineraryLayer(this, getContext());
    }

    @Override
    public final MapControl inflateMapView(View parentView)
    {
        return new ItineraryLayer(this, getContext());
    }

    @Override
    public final void initManagers()
    {
        super.initManagers();
        // Both observers already exist from field initialisation, so they can be handed over here;
        // each binding is looked up with the activity.
        this.dataBinding = RenderController.getOrCreate(this.cursorObserver, getActivity());
        this.locationBinding = RefreshViewModelFactory.observeMapData(
                this.tripObserver, getActivity());
    }

    @Override
    public final void scheduleLocationUpdate(boolean delayed)
    {
    }

    @Override
    public final void onLocationUpdate(int markerId, Location location, int downloadDataLevel,
                                 int childPrms, String title, int position, boolean needToSave,
                                 String address, int id, boolean showAirportsBalloon)
    {
        // Does nothing until the layer exists; only location, address, position, childPrms, title
        // and the balloon flag are passed on to addMarker.
        ItineraryLayer fragment = this.mapView;
        if (fragment == null)
            return;

        fragment.addMarker(location, address, position, childPrms, title, showAirportsBalloon);
    }

    @Override
    public final boolean isRefreshEnabled()
    {
        return false;
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.itinerary_activity_map_view;
    }

    @Override
    public final void onMapLoaded()
    {
    }

    @Override
    public final void setupListeners()
    {
        // The layer is cast to View and placed in the mapContentView LinearLayout, so
        // ItineraryLayer has to be a View or the cast throws ClassCastException; the add is
        // skipped when either view is missing.
        View mapControlView = (View) this.mapView;
        View fragmentView = getView();
        if (fragmentView != null && mapControlView != null)
        {
            ((LinearLayout) fragmentView.findViewById(R.id.mapContentView)).addView(mapControlView);
        }

        // Balloon events are reported back to this fragment as its MarkerListener.
        this.mapView.setBalloonEvenHandler(this);
        // The zoom buttons that setupViews hides are still bound to the layer here.
        this.mapView.bindZoomButtons(getView().findViewById(R.id.zoomPlusIB), getView().findViewById(R.id.zoomMinusIB));
    }

    @Override
    public final void setupViews(View rootView)
    {
        // Both zoom buttons start out GONE for this screen.
        rootView.findViewById(R.id.zoomPlusIB).setVisibility(View.GONE);
        rootView.findViewById(R.id.zoomMinusIB).setVisibility(View.GONE);
    }

    @Override
    public final void refreshOverlay() { }

    @Override
    public final void onDismiss()
    {
        // Without a layer there is no selection to clear, so this returns.
        ItineraryLayer fragment = this.mapView;
        if (fragment == null)
            return;

        fragment.clearSelection(true);
    }

    @Override
    public final void onMapZoomSet(int zoom)
    {
        ItineraryLayer fragment = this.mapView;

        // Keep the camera while a zoom animation runs
        if (fragment == null || fragment.isAnimating())
            return;

        // Only reached when a layer exists and no zoom animation is running.
        super.onMapZoomSet(zoom);
    }

    @Override
    public final String getScreenName()
    {
        return "Map-Itinerary-O";
    }

    @Override
    public final void onDestroy()
    {
        // super runs first; then each binding has its observer removed before either reference is
        // nulled, because the removal call needs both.
        super.onDestroy();

        // Destroy things
        LiveDataViewModel.removeViewModelObserverSafely(this.dataBinding, this.cursorObserver);
        this.dataBinding = null;
        this.cursorObserver = null;
        LiveDataViewModel.removeViewModelObserverSafely(this.locationBinding, this.tripObserver);
        this.locationBinding = null;
        this.tripObserver = null;
        this.trip = null;

        // Cancels any GuideTask still held before the field is cleared.
        TaskExecutor.cancelTask(this.pendingLoad);
        this.pendingLoad = null;
    }

    @Override
    public final boolean isSearchMode()
    {
        return true;
    }

    @Override
    public final void onItemSelected(MarkerItem poi, AirportPoi poi2, ModalOverlayItem menuItem) {

        // Picks are ignored once TripHelper reports the fragment as unavailable.
        if(TripHelper.isFragmentUnavailable(this))
        {
            return;
        }

        // A marker is selected.
        ItineraryLayer fragment = this.mapView;
        if (fragment == null)
            return;

        // Only a non-null airport leads to any action; poi and menuItem play no part in the
        // result.
        if (poi2 != null) {
            AirportPoi portData = poi2;
            Location location = portData.toLocation();
            StringBuilder builder = new StringBuilder();
            // The marker uses the airport's own fields: the address argument is produced from rank
            // by the helper call, position from sortOrder, childPrms from capacity, title from
            // symbol, with the airport balloon turned off.
            fragment.addMarker(location, android.support.v4.media.a_2.l(portData.rank, "", builder), portData.sortOrder, portData.capacity, portData.symbol, false);
            // The airport's categoryId is then reported to the activity as the selected position.
            PositionFragmentBase.selectPosition(portData.categoryId, getActivity());
        }
    }
}
