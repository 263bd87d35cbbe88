/*
 * Handles a click on a flight dialog control by opening another dialog that receives the stored
 * JSON as a string. Mode 0 shows the flight search result dialog in the host's child fragment
 * manager. Every other mode shows the transport details alert through the host's fragment manager.
 */
package app.trip2;

import android.view.View;

import org.json.JSONObject;

import app.dialog.TransportDetailsDialog;
import app.flightsearch.SearchFlightResultDialog;

public final class ActionClickListener3 implements View.OnClickListener {
	public final FlightDialogFragment host;
	public final JSONObject data;
	public final int mode;
	
	public ActionClickListener3(final FlightDialogFragment fragment, final JSONObject jsonData, final int clickMode) {
        mode = clickMode;
        host = fragment;
        data = jsonData;
	}

	@Override
	public final void onClick(final View v) {
        switch (mode) {
			case 0:
				final FlightDialogFragment fragment = this.host;
				
		        SearchFlightResultDialog.showResultDialog(data.toString(), true,
                        fragment.getChildFragmentManager());
				break;
				
			default:
				final JSONObject jsonData = this.data;
				try {
					final String json = jsonData.toString();
					TransportDetailsDialog.showAlert(host.getFragmentManagerSafe(), json);
				} catch (Exception e) {
				}
				break;
		}
	}
}
