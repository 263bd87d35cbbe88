/*
 * Base dialog that starts a location-permission flow as soon as its view exists and routes dialog
 * button clicks into that flow. Each start releases the previous flow before creating a new one,
 * and destroy releases the last one. The location callbacks are left empty for subclasses to
 * override.
 */
package app.dialog;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import app.location.LocationListener;
import app.location5.LocationPermissionFlow;
import app.location5.LocationPermissionListener;

public abstract class LocationDialog extends app.dialog.BaseAlertDialogFragment implements LocationListener {

    public abstract LocationPermissionListener createLocationRequest();

    public LocationPermissionFlow locationHelper;
    public int requestCode = 50;

    @Override
    public void onViewCreated(View v, Bundle savedInstance) {
        super.onViewCreated(v, savedInstance);
        startLocationRequest();
    }

    public void startLocationRequest() {
        LocationPermissionFlow.release(locationHelper);
        // requestCode is raised by 10 before each use, so the first flow gets 60, the next 70, and
        // so on, which keeps successive flows' request codes distinct.
        locationHelper = new LocationPermissionFlow(requestCode += 10, 2460000, false, createLocationRequest(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, locationHelper is null, so later button clicks pass null to the flow
        // helpers.
        LocationPermissionFlow.release(locationHelper);
        locationHelper = null;
    }

    @Override
    public void onNegativeBtnClick(int tag, String text, Object note) {
        // Negative clicks go to dispatchResult, neutral clicks to recordSkip and positive clicks
        // to dispatchAny, each with the tag and the current flow.
        LocationPermissionFlow.dispatchResult(tag, this, locationHelper);
    }

    @Override
    public void onNeutralBtnClick(int tag, String text, Object note) {
        LocationPermissionFlow.recordSkip(tag, this, locationHelper);
    }

    @Override
    public void onPositiveBtnClick(int i, String s, Object o) {
        LocationPermissionFlow.dispatchAny(i, this, locationHelper);
    }

    @Override
    public void onLocationReceived(int tag, Location location) {

    }

    @Override
    public void onLocationOutOfBound(int tag, Location location) {

    }

    @Override
    public void onLocationWaitingStart(int tag) {

    }

    @Override
    public void onLocationWaitingEnd(int tag) {

    }
}
