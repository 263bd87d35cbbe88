/*
 * Finishes the route options dialog. onResult takes an activity result that carries a start
 * position, then either saves the route at once or hands the work to a background task on the disk
 * thread. isSelected starts the location permission flow instead. Both methods act on the same
 * RouteOptionsDialog.
 */
package app.route2;

import app.travel.model.MapMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.widget.Selectable;

import app.location5.LocationPermissionFlow;

import app.support.TripHelper;

import geo.GeoCoordinate;

import app.util3.AppSettings;

import app.prefs.UserPrefs;

import map.poi2.RegionBounds;

import app.navigation2.AppUtils;

import app.task.TaskExecutor;

import app.dialog.BackgroundTask;

import result.ActivityResultParcel;

import result.Callback2;

public final class NavigationResultHandler implements Selectable, Callback2 {

    public final RouteOptionsDialog fragment;

    public NavigationResultHandler(RouteOptionsDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object result) {
        ActivityResultParcel r = (ActivityResultParcel) result;
        RouteOptionsDialog fragment = this.fragment;
        // result accepted?
        if (r.resultCode == Activity.RESULT_OK) {
            Intent data = r.data;
            Context context = fragment.getContext();
            int poiId2 = UserPrefs.getEndPoiId(context);
            RegionBounds bounds = fragment.locationManager;
            // view hierarchy may have been destroyed
            FragmentActivity viewHost = fragment.getActivity();
            // Checked before the activity is used, so getApplicationContext is never called on an
            // activity that is unavailable; the dialog is simply closed.
            if (TripHelper.isFragmentActivityUnavailable(viewHost)) {
                fragment.dismiss();
                return;
            }
            if (data != null) {
                // Both extras default to -500 when missing, and the coordinate is built from
                // whatever values are present.
                double latitude = data.getDoubleExtra("start_lat", -500d);
                double longitude = data.getDoubleExtra("start_lon", -500d);
                GeoCoordinate coordinates = new GeoCoordinate(latitude,
                        longitude);
                Context application = viewHost.getApplicationContext();
                boolean navServerRequired = AppSettings.loadFlag(application);
                // no server required and start coordinate in bounds?
                if (!navServerRequired && bounds != null &&
                        bounds.containsPoint(coordinates)) {
                    AppUtils.saveRoute(poiId2, false, -1, coordinates,
                            MapMode.ROUTE, viewHost);
                } else {
                    TaskExecutor.runOnDiskThread(new BackgroundTask(poiId2,
                            application, viewHost, coordinates));
                }
            }
        }
        // Also reached for a result that is not OK or has null data, so the dialog closes whether
        // or not a route was saved.
        fragment.dismiss();
    }

    @Override
    public boolean isSelected() {
        RouteOptionsDialog fragment = this.fragment;
        // Starts the permission flow with the dialog's locationWaiter and the dialog itself, and
        // reports false in every case.
        LocationPermissionFlow.requestStart(fragment.locationWaiter, fragment);
        return false;
    }
}
