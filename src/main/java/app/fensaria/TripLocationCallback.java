/*
 * Receives location permission and settings outcomes for FensaRiaActivity. action chooses one of
 * two behaviours for all three callbacks: action 0 records each outcome in the download
 * preferences under "UTA", and any other value acts on the activity directly.
 */
package app.fensaria;

import android.content.Context;

import app.location5.LocationPermissionListener;
import app.trip.util.TripUtils;
import app.util.AppHelpers;
import util.AppUtils;
import app.util3.PrivatePrefs;
import app.eltador.FensaRiaController;
import com.velbevik.view.travel.destination.FensaRiaActivity;
import com.velbevik.workers.location.BaseLocationWorker;

public final class TripLocationCallback implements LocationPermissionListener {
    public final int action;
    public final FensaRiaActivity activity;

    public TripLocationCallback(int action, FensaRiaActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onPermissionDenied() {
        int action = this.action;
        FensaRiaActivity activity = this.activity;
        switch (action) {
            case 0:
                Context appContext = activity.getApplicationContext();
                // Denial stores status 2 and cancels the location workers. Grant stores 4,
                // and settings ok stores 3.
                PrivatePrefs.getDownloadPrefs(appContext).setStatus(2, "UTA");
                BaseLocationWorker.enqueueAll(appContext);
                // On API 29 or above, with both fine and coarse location granted, the denial path
                // also opens the location-off dialog with request code 4400000. Otherwise it stops
                // after enqueueAll.
                if (TripUtils.isApi29OrAbove() && AppUtils.hasFineAndCoarseLocation(appContext)) {
                    AppHelpers.showLocationOffDialog(4400000, activity);
                    return;
                }
                return;
            default:
                FensaRiaActivity activity2 = this.activity;
                int zeroCode = FensaRiaActivity.ZERO_CODE;
                // For other actions, denial only clears the presenter state.
                activity2.clearPresenterState();
                return;
        }
    }

    @Override
    public final void onPermissionGranted() {
        switch (action) {
            case 0:
                PrivatePrefs.getDownloadPrefs(activity.getApplicationContext()).setStatus(4, "UTA");
                return;
            default:
                FensaRiaActivity activity = this.activity;
                // A grant rebinds the ship location rows only while the activity is not finishing
                // and its presenter exists.
                if (!activity.isFinishing()) {
                    FensaRiaController presenter = activity.presenter;
                    if (presenter != null) {
                        presenter.locationRows.bindShipLocation(presenter.currentTravel);
                    }
                }
                return;
        }
    }

    @Override
    public final void onLocationSettingsOk() {
        switch (action) {
            case 0:
                PrivatePrefs.getDownloadPrefs(activity.getApplicationContext()).setStatus(3, "UTA");
                return;
            default:
                // When settings are ok, the activity is asked for location with code 741 and the
                // flags true and false.
                this.activity.requestLocation(741, true, false);
                return;
        }
    }
}
