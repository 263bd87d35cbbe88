package androidx.media3.ui;

import android.view.View;

import org.json.JSONObject;

import app.support.TripHelper;
import app.trip2.FlightDetailsFragment2;
import app.web.BaseWebDialog;

/**
 * The "manage flight" button of a flight screen (kind 2): opens the airline's manage-booking page
 * (url) for the flight in the web dialog.
 */
public final class q_2 implements View.OnClickListener {
    public final Object fragment;
    public final Object flight;
    public final Object url;
    public final Object context;
    public final int kind;

    public q_2(Object fragment, Object flight, Object url, Object context, int kind) {
        this.fragment = fragment;
        this.flight = flight;
        this.url = url;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        FlightDetailsFragment2 host = (FlightDetailsFragment2) fragment;
        if (TripHelper.isFragmentUnavailable(host)) {
            return;
        }
        BaseWebDialog.showWebDialogIfUrl(((JSONObject) flight).optInt("id"), false, (String) url, null, host.getFragmentManagerSafe());
    }
}
