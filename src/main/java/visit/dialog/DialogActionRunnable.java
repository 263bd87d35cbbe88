/*
 * Runs one of two steps of reordering a day's visits for a VisitReorderDialog. Mode 1 runs off the
 * UI thread: it picks a starting coordinate, rebuilds the daily schedule in the trip database,
 * then posts the dialog's mode 0 instance to the UI thread. Mode 0 then logs the action, shows a
 * loading dialog, refreshes the activity's data and closes the dialog.
 */
package visit.dialog;

import android.location.Location;
import android.widget.ToggleButton;

import app.database.TripDatabase;
import app.dialog.BaseAlertDialogFragment;
import app.map.util2.MapDataUtilsKt;
import app.poi2.PointOfInterest2;
import app.support.TripHelper;
import app.util3.AnalyticsLogger;
import app.util3.AnalyticsParams;
import app.util3.AppSettings;
import geo.GeoCoordinate;
import refresh.RefreshViewModelFactory;

public final class DialogActionRunnable implements Runnable {
    public final int switchingId;
    public final VisitReorderDialog dialog;

    public DialogActionRunnable(VisitReorderDialog visitReorderDialog, int i) {
        this.dialog = visitReorderDialog;
        this.switchingId = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Location devicePos;
        GeoCoordinate nearestTripSchedule;
        int mode = this.switchingId;
        VisitReorderDialog visitReorderDialog = this.dialog;
        switch (mode) {
            case 0:
                // This step is skipped once the fragment is unavailable, because the context,
                // activity and dismiss calls below need it.
                if (!TripHelper.isFragmentUnavailable(visitReorderDialog)) {
                    AnalyticsParams params = new AnalyticsParams();
                    params.putParam("item_category", "itinerary");
                    params.putParam("action", "order");
                    AnalyticsLogger.logOther(visitReorderDialog.getContext(), params.bundle);
                    BaseAlertDialogFragment.showLoadingDialog(visitReorderDialog);
                    RefreshViewModelFactory.refreshActivityModel(visitReorderDialog.getActivity());
                    visitReorderDialog.dismiss();
                    return;
                }
                return;
            default:
                DialogActionRunnable dialogActionRunnable = visitReorderDialog.orderAction;
                TripDatabase gdb = TripDatabase.getInstance(visitReorderDialog.getContext());
                // The device location is the start only when the second starting-point toggle is
                // checked and a fix has been received; otherwise the coordinate stays null.
                if (((ToggleButton) visitReorderDialog.startingToggles.second).isChecked() && (devicePos = visitReorderDialog.lastLocation) != null) {
                    nearestTripSchedule = new GeoCoordinate(devicePos);
                } else {
                    nearestTripSchedule = null;
                }
                // Without a device start, a trip with accommodation uses a coordinate loaded for
                // the visit's current day. If both fail, the schedule is built with a null start.
                if (nearestTripSchedule == null && AppSettings.getInstance(visitReorderDialog.getContext()).hasAccommodation) {
                    nearestTripSchedule = PointOfInterest2.loadVisit(visitReorderDialog.visit.currentDayNumber, visitReorderDialog.visit.primaryKey, gdb);
                }
                MapDataUtilsKt.buildDailySchedule(visitReorderDialog.visit, nearestTripSchedule, gdb);
                // orderAction is posted only if the fragment is still available after the rebuild,
                // so a dialog closed meanwhile gets no UI step.
                if (dialogActionRunnable != null && !TripHelper.isFragmentUnavailable(visitReorderDialog)) {
                    visitReorderDialog.getActivity().runOnUiThread(dialogActionRunnable);
                }
                return;
        }
    }
}
