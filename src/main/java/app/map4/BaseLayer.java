/*
 * Abstract base for ItineraryLayer and MarkerLayer; it only forwards its constructor arguments.
 */
package app.map4;

import android.content.Context;

import map2.BaseMapController;

public abstract class BaseLayer extends AbstractMapView {

	public BaseLayer(final BaseMapController mapView, final Context context) {
		super(mapView, context);
	}
}
