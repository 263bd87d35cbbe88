/*
 * Callbacks that MarkerIconRenderer sends to its host layer's balloon handler on taps and
 * selections.
 */
package app.map4;

import map.overlay2.MarkerItem;
import map.poi2.AirportPoi;

public interface MarkerListener {

	void onDismiss();

	void onItemSelected(MarkerItem item, AirportPoi data, ModalOverlayItem marker);
}
