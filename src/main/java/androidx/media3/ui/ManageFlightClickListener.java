package androidx.media3.ui;

import android.view.View;

import org.json.JSONObject;

import app.support.TripHelper;
import app.trip2.FlightDetailsFragment2;
import app.web.BaseWebDialog;

/**
 * Click actions of the flight details screen, built with (fragment, flight JSON, url, context,
 * kind).
 * <ul>
 * <li>kind 2: the "manage flight" button: the airline's manage-flight page (url) opens in the
 * app's web dialog for this flight (its JSON "id"), as the check-in page does
 * (app.trip2.FlightActionClickListener mode 0); nothing once the screen is gone.</li>
 * </ul>
 */
public final class ManageFlightClickListener implements View.OnClickListener {

    public final Object fragment;
    public final Object item;
    public final Object url;
    public final Object context;
    public final int kind;

    public ManageFlightClickListener(Object fragment, Object item, Object url, Object context, int kind) {
        this.fragment = fragment;
        this.item = item;
        this.url = url;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 2: {
                FlightDetailsFragment2 details = (FlightDetailsFragment2) fragment;
                if (TripHelper.isFragmentUnavailable(details)) {
                    return;
                }
                JSONObject flight = (JSONObject) item;
                int flightId = flight == null ? -1 : flight.optInt("id");
                BaseWebDialog.showWebDialogIfUrl(flightId, true, (String) url, null, details.getFragmentManagerSafe());
                return;
            }
            default:
                throw new IllegalStateException("no click action for kind " + kind);
        }
    }
}
