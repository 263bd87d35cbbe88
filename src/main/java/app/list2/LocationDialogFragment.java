/*
 * List dialog that builds a LocationPermissionFlow once its view exists, sends its dialog button
 * clicks into that flow and releases the flow on destroy. Until onViewCreated runs, locationHelper
 * is null, and button clicks pass null to the flow's static handlers.
 */
package app.list2;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import app.dialog.BaseTripDelegate;
import ui.listadapter.DiffItem;
import app.location.LocationListener;
import app.location5.LocationPermissionFlow;
import app.location5.LocationPermissionListener;

public abstract class LocationDialogFragment<DATA extends DiffItem> extends BaseTripDelegate<Void, DATA> implements LocationListener {

    /**
     * Starts at 120 and grows by 10 in each onViewCreated, so the first flow uses 130 and a
     * recreated view uses 140.
     */
    public int requestCode = 120;
    public LocationPermissionFlow locationHelper;

    public int getLocationTimeout() {
        // Handed to the LocationPermissionFlow constructor as its timeout; subclasses may override
        // it.
        return 2460000;
    }

    public abstract LocationPermissionListener createLocationConfig();

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocationPermissionFlow.release(this.locationHelper);
        // Cleared so that later button clicks pass null instead of the released flow.
        this.locationHelper = null;
    }

    @Override
    public final void onNegativeBtnClick(int requestCode, String buttonLabel, Object eventData) {
        // The requestCode used here is the click argument, which shadows the field.
        LocationPermissionFlow.dispatchResult(requestCode, this, locationHelper);
    }

    @Override
    public final void onNeutralBtnClick(int requestCode, String buttonLabel, Object eventData) {
        LocationPermissionFlow.recordSkip(requestCode, this, locationHelper);
    }

    @Override
    public final void onPositiveBtnClick(int requestCode, String buttonLabel, Object eventData) {
        LocationPermissionFlow.dispatchAny(requestCode, this, locationHelper);
    }

    @Override
    public void onLocationReceived(int requestCode, Location location) {
    }

    @Override
    public final void onLocationOutOfBound(int requestCode, Location location) {
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.requestCode += 10;
        this.locationHelper = new LocationPermissionFlow(requestCode, this.getLocationTimeout(), false, this.createLocationConfig(), this);
    }

    @Override
    public void onLocationWaitingStart(int requestCode) {
    }

    @Override
    public void onLocationWaitingEnd(int requestCode) {
    }
}
