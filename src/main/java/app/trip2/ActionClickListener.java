/*
 * Handles a click on the flight details fragment according to mode. Mode 0 opens a web dialog in
 * the fragment's child fragment manager. Any other mode starts the location permission flow for
 * the fragment.
 */
package app.trip2;

import android.view.View;

import app.dialog.LocationDialog;
import app.web.BaseWebDialog;
import app.location5.LocationPermissionFlow;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;

    public final FlightDetailsFragment2 fragment;

    public ActionClickListener(FlightDetailsFragment2 fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                String url = "https://thinklumo.com";
                BaseWebDialog.showWebDialogForId(-1, url, true, fragment.getChildFragmentManager());
                break;
            }
            default: {
                // The fragment can be assigned here because FlightDetailsFragment2 is a
                // LocationDialog. Its locationHelper and the fragment itself both go to the
                // permission flow.
                LocationDialog dialog = fragment;
                LocationPermissionFlow.requestStart(dialog.locationHelper, dialog);
                break;
            }
        }
    }
}
