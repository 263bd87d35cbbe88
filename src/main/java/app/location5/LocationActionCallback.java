/*
 * Handles the results of the launchers a LocationPermissionFlow registers, with kind picking the
 * branch. In that flow's constructor, kind 0 comes from the background settings screen, 1 from the
 * fine settings screen, 2 from the fine permission request, 3 from the background permission
 * request, and 4 from the location-service screen. Each branch checks the current permission state
 * again and then continues the flow. It either checks location settings, shows the next dialog
 * under requestBase plus an offset, or tells the listener. The arrow cases do not fall through.
 */
package app.location5;

import android.Manifest;
import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import result.ActivityResultParcel;
import result.Callback2;
import trip.TripUtils;
import app.util.AppHelpers;
import app.support.TripHelper;
import app.util3.AppUtils;

import java.util.Map;

/**
 * Result callbacks registered by {@link LocationPermissionFlow}.
 */
public final class LocationActionCallback implements Callback2 {

    public final int kind;
    public final LocationPermissionFlow checker;
    public final Context context;
    public final LifecycleOwner lifecycleOwner;

    public LocationActionCallback(LocationPermissionFlow checker, Context context, LifecycleOwner owner, int kind) {
        this.kind = kind;
        this.checker = checker;
        this.context = context;
        this.lifecycleOwner = owner;
    }

    @Override
    public final void onResult(Object mUseCase) {
        // Kinds 0, 1 and 4 receive an ActivityResultParcel and kinds 2 and 3 receive a permission
        // map. Each branch casts to the type its launcher produces.
        switch (this.kind) {
            case 0 -> {

                ActivityResultParcel mCallback = (ActivityResultParcel) mUseCase;

                // Back from the background settings screen: if permissions are now held, continue
                // to the settings check; otherwise offer the app settings dialog again.
                if (AppUtils.hasLocationPermissions(this.context)) {
                    this.checker.checkLocationSettings(this.lifecycleOwner);
                } else {
                    AppHelpers
                            .showLocationSettingsDialog(this.checker.requestBase +
                                    LocationPermissionFlow.REQUEST_APP_LOCATION_SETTINGS, this.checker.rationaleEnabled, this.lifecycleOwner);
                }
            }
            case 1 -> {

                ActivityResultParcel mCallback = (ActivityResultParcel) mUseCase;

                LocationPermissionFlow mContext = this.checker;
                LocationPermissionListener listener = mContext.listener;
                boolean enabled = mContext.rationaleEnabled;

                // If fine location is still missing and no rationale is due, no dialog is shown.
                // rationaleEnabled then decides whether the listener hears granted (true) or
                // denied (false).
                if (AppUtils.hasPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    this.checker.checkLocationSettings(this.lifecycleOwner);
                } else if (TripHelper.shouldShowPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, lifecycleOwner)) {
                    AppHelpers.showLocationSettingsDialog(mContext.requestBase + LocationPermissionFlow.REQUEST_APP_LOCATION_SETTINGS, enabled, lifecycleOwner);
                } else {

                    if (enabled) {
                        listener.onPermissionGranted();
                    } else {
                        listener.onPermissionDenied();
                    }
                }
            }
            case 2 -> {

                Map<String, Boolean> result = (Map<String, Boolean>) mUseCase;

                LocationPermissionFlow mContext = this.checker;
                boolean enabled = mContext.rationaleEnabled;
                int requestBase = mContext.requestBase;
                Context context = this.context;

                // The decision reads the current permission state rather than the returned map.
                // With fine granted, the DAA variant or held background permission goes straight
                // to the settings check; otherwise the background dialog follows.
                if (AppUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (mContext.variant == LocationPermissionFlow.VARIANT_DAA ||
                            AppUtils.hasBackgroundLocation(
                                    context)) {
                        mContext.checkLocationSettings(lifecycleOwner);
                    } else {
                        AppHelpers
                                .showLocationPermissionDialog(requestBase + LocationPermissionFlow.REQUEST_BACKGROUND_PERMISSION, enabled, lifecycleOwner);
                    }
                } else {
                    AppHelpers
                            .showLocationSettingsDialog(requestBase + LocationPermissionFlow.REQUEST_APP_LOCATION_SETTINGS, enabled, lifecycleOwner);
                }
            }
            case 3 -> {

                LocationPermissionFlow mContext = this.checker;
                int requestBase = mContext.requestBase;

                Map<String, Boolean> result = (Map<String, Boolean>) mUseCase;

                Context context = this.context;

                // Nothing happens unless fine location is held on API 29 or above. With background
                // also held, handleResult restarts the flow from its start code and so reaches the
                // settings check.
                if (AppUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) &&
                        TripUtils.isApi29OrAbove()) {

                    if (AppUtils.hasBackgroundLocation(context)) {
                        mContext.handleResult(requestBase + LocationPermissionFlow.REQUEST_LOCATION_PERMISSIONS, lifecycleOwner);
                    } else {
                        AppHelpers.showLocationPermissionDialog(requestBase + LocationPermissionFlow.REQUEST_BACKGROUND_PERMISSION, mContext.rationaleEnabled,
                                lifecycleOwner);
                    }
                }
            }
            // Kind 4, back from the location-service screen: on API 29+ with fine and coarse held,
            // the location-off dialog is shown again under the service code; otherwise nothing
            // happens.
            default -> {

                ActivityResultParcel mCallback = (ActivityResultParcel) mUseCase;

                LocationPermissionFlow mContext = this.checker;
                if (TripUtils.isApi29OrAbove() && AppUtils.hasFineAndCoarseLocation(this.context)) {
                    AppHelpers.showLocationOffDialog(mContext.requestBase + LocationPermissionFlow.REQUEST_LOCATION_SERVICE, this.lifecycleOwner);
                }
            }
        }
    }
}
