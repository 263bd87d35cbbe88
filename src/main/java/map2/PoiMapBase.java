/*
 * Adds marker-listener handling to BaseMapController. onItemSelected stores the selected balloon
 * item on the map view's path overlay, and onDismiss clears the map view's selection. Both return
 * early when no map view exists.
 */
package map2;

import app.map4.AbstractMapView;
import app.map4.MarkerListener;
import app.map4.ModalOverlayItem;
import map.overlay2.MarkerItem;
import map.overlay2.SingleItemOverlay;
import map.poi2.AirportPoi;

public abstract class PoiMapBase<LOAD_POI_DATA,MAP extends AbstractMapView>
        extends BaseMapController<LOAD_POI_DATA,MAP>
        implements MarkerListener {

    /**
     * Skip base class behavior
     */
    @Override
    public LOAD_POI_DATA loadPoiData() {
        return null;
    }

    /**
     * Do nothing here.
     */
    @Override
    public void onDataLoaded(Object result, boolean isStatic) {

    }
    
    @Override
	public void onDismiss() {
		if(this.mapView == null) return;
		this.mapView.clearSelection(true);
	}

    /**
     * Hand the selected item to the path overlay
     */
	@Override
	public void onItemSelected(
				MarkerItem marker, 
				AirportPoi poi, 
				ModalOverlayItem item) {
		if(this.mapView == null) {
			return;
		}
		SingleItemOverlay pathOverlay = this.mapView.pathOverlay;
		// Without a path overlay, the selected item is not stored anywhere.
		if(pathOverlay != null) {
			pathOverlay.item = item;
		}
		
	}
}
