/*
 * Drives a location permission sequence: fine location first, then background location on API 29+
 * unless the variant is VARIANT_DAA, then a check that location settings are on. Results go to a
 * LocationPermissionListener. The constructor registers six launchers whose results come back
 * through LocationActionCallback or MultiTaskCallback. Every request code is requestBase plus a
 * fixed offset, so the static dispatch methods can find which of several flows owns a code.
 * Callers construct the flow, call requestStart, pass dialog results through dispatchAny,
 * dispatchResult or recordSkip, and finally call release.
 */
package app.location5;

import android.Manifest;
import android.content.Intent;

import androidx.lifecycle.LifecycleOwner;

import result.ActivityResultLauncherHolder;
import trip.TripUtils;
import app.util.AppHelpers;
import app.location.LocationHelper;
import app.support.TripHelper;
import app.util3.AppUtils;
import app.util3.UserSessionManager;

import render.MultiTaskCallback;

public final class LocationPermissionFlow {

    /**
     * <strong>To check and request only location permission or settings.</strong>
     *
     * <p>For DAA task, we never check for background location permission and simply check
     * {@link Manifest.permission#ACCESS_FINE_LOCATION} permission.</p>
     */

    public static final int VARIANT_DAA = 2460000;
    /**
     * Compared only with VARIANT_DAA; any other value also requires background location on API
     * 29+.
     */
    public final int variant;

    // Request code offsets, added to the flow's request base.
    static final int REQUEST_LOCATION_PERMISSIONS = 2470000;
    /**
     * With requestBase 100, for example, the service code is 4400100 and the start code is
     * 2470100.
     */
    static final int REQUEST_LOCATION_SERVICE = 4400000;
    static final int REQUEST_BACKGROUND_PERMISSION = 4410000;
    static final int REQUEST_APP_LOCATION_SETTINGS = 4420000;
    static final int REQUEST_LOCATION_SETTINGS = 4430000;

    // Preference key parts marking that the fine location dialog was skipped.
    private static final String DAA_LOCATION_DENIED_FINE_PREFIX = "DAA_";
    /**
     * Full key is prefix + requestBase + suffix, e.g. "DAA_100_4420000" for base 100, so each flow
     * keeps its own flag. The fine and background keys share a prefix and differ only by suffix.
     */
    private static final String DAA_LOCATION_DENIED_FINE_SUFFIX = "_4420000";

    // Preference key parts marking that the background location dialog was skipped.
    private static final String DAA_LOCATION_DENIED_BACKGROUND_PREFIX = "DAA_";
    private static final String DAA_LOCATION_DENIED_BACKGROUND_SUFFIX = "_4410000";

    /**
     * When true, a stored skip flag turns a rationale case into onPermissionGranted. It is also
     * passed to every dialog shown.
     */
    public final boolean rationaleEnabled;
    public final LocationPermissionListener listener;
    public final int requestBase;

    /**
     * All six stay null if the owner had no context at construction, and release sets them back to
     * null.
     */
    public ActivityResultLauncherHolder backgroundResult, fineResult, fineRequest, backgroundRequest, settingsResult, serviceResult;

    public LocationPermissionFlow(int requestBase,
                                  int variant,
                                  boolean rationaleEnabled,
                                  LocationPermissionListener listener,
                                  LifecycleOwner owner) {
        this.rationaleEnabled = rationaleEnabled;
        this.requestBase = requestBase;
        this.variant = variant;
        this.listener = listener;

        final var context = TripHelper.getContextOf(owner);
        // The fields above are already set, so the flow can still dispatch codes, but none of its
        // launchers exist.
        if (context == null) return;

        // The kind passed to each callback selects its branch in LocationActionCallback.onResult.
        // The settings launcher instead reports to MultiTaskCallback with kind 13.
        backgroundResult = TripHelper.registerActivityLauncher(new LocationActionCallback(this, context, owner, 0), owner);
        fineResult = TripHelper.registerActivityLauncher(new LocationActionCallback(this, context, owner, 1), owner);
        fineRequest = TripHelper.registerPermissionLauncher(new LocationActionCallback(this, context, owner, 2), owner);
        backgroundRequest = TripHelper.registerPermissionLauncher(new LocationActionCallback(this, context, owner, 3), owner);
        settingsResult = TripHelper.registerActivityLauncher(
                new MultiTaskCallback(this, owner, 13),
                owner);
        serviceResult = TripHelper.registerActivityLauncher(new LocationActionCallback(this, context, owner, 4), owner);
    }

    /**
     * A null flow is ignored; otherwise the sequence starts by handling this flow's start code.
     */
    public static void requestStart(LocationPermissionFlow c, LifecycleOwner owner) {
        if (c == null) return;
        c.handleResult(c.requestBase + REQUEST_LOCATION_PERMISSIONS, owner);
    }

    /**
     * Unregisters the launchers registered by the given flow, if any.
     */
    public static void release(LocationPermissionFlow c) {
        // Each launcher is cancelled and then its field is nulled.
        if (c == null) return;
        TripHelper.cancelCallback(c.backgroundResult);
        c.backgroundResult = null;
        TripHelper.cancelCallback(c.fineResult);
        c.fineResult = null;
        TripHelper.cancelCallback(c.serviceResult);
        c.serviceResult = null;
        TripHelper.cancelCallback(c.fineRequest);
        c.fineRequest = null;
        TripHelper.cancelCallback(c.settingsResult);
        c.settingsResult = null;
        TripHelper.cancelCallback(c.backgroundRequest);
        c.backgroundRequest = null;
    }

    /**
     * Handles the negative result of a request code for the first flow that matches it.
     */
    public static void dispatchResult(int request, LifecycleOwner owner, LocationPermissionFlow... cs) {

        // The method returns on the first flow whose base matches one of its codes; flows that
        // match nothing are skipped and the next is tried.
        for (var c : cs) {

            if (c == null) continue;

            final var listener = c.listener;
            int requestBase = c.requestBase;

            if (request == requestBase + REQUEST_LOCATION_PERMISSIONS) {

                var context = TripHelper.getContextOf(owner);
                // For the start code the method returns without trying later flows, even when
                // there is no context or the API is below 29.
                if (context == null ||
                        !TripUtils.isApi29OrAbove()) return;

                // With fine and coarse held, the user is asked to turn location on; without them
                // nothing is shown.
                if (AppUtils.hasFineAndCoarseLocation(context)) {
                    AppHelpers.showLocationOffDialog(requestBase + REQUEST_LOCATION_SERVICE, owner);
                    return;
                }
                return;
            }

            // A negative answer to the app settings, service or background dialog is reported as a
            // denial.
            if (request == requestBase + REQUEST_APP_LOCATION_SETTINGS) {
                listener.onPermissionDenied();
                return;
            }
            if (request == requestBase + REQUEST_LOCATION_SERVICE) {
                listener.onPermissionDenied();
                return;
            }
            if (request == requestBase + REQUEST_BACKGROUND_PERMISSION) {
                listener.onPermissionDenied();
                return;
            }
        }
    }

    /**
     * Passes the request code to each flow until one of them handles it.
     */
    public static boolean dispatchAny(final int request, LifecycleOwner mCallback, final LocationPermissionFlow... cs) {
        boolean result;

        for (final var c : cs) {

            // handleResult also returns true when the owner has no context or activity. The first
            // non-null flow then ends the search in that case, whatever the code.
            result = c != null && c.handleResult(request, mCallback);
            if (result) return true;
        }
        return false;
    }

    /**
     * Stores that the permission dialog was skipped and notifies the listener.
     */
    public static void recordSkip(final int request, LifecycleOwner owner, final LocationPermissionFlow... cs) {
        // The context and activity come from the shared owner, so if either is missing the method
        // returns at the first non-null flow.
        for (final var c : cs) {

            if (c == null) continue;

            int requestBase = c.requestBase;
            final var listener = c.listener;

            var context = TripHelper.getContextOf(owner);
            if (context == null) return;


            if (TripHelper.getActivityOf(owner) == null)
                return;

            if (request == requestBase + REQUEST_BACKGROUND_PERMISSION) {

                // The stored flag makes later rationale cases skip the background dialog when
                // rationaleEnabled is set; the skip itself is reported as granted.
                UserSessionManager.getInstance(context).putBoolean(DAA_LOCATION_DENIED_BACKGROUND_PREFIX + requestBase + DAA_LOCATION_DENIED_BACKGROUND_SUFFIX,
                        true);
                listener.onPermissionGranted();
                return;
            }

            if (request == requestBase + REQUEST_APP_LOCATION_SETTINGS) {

                UserSessionManager.getInstance(context).putBoolean(DAA_LOCATION_DENIED_FINE_PREFIX + requestBase + DAA_LOCATION_DENIED_FINE_SUFFIX,
                        true);
                listener.onPermissionGranted();
                return;
            }
        }
    }

    /**
     * Returns false only when a context and activity exist and the code is none of this flow's;
     * every other path returns true. Dialog codes open the matching screen, and the start code
     * runs the permission steps below.
     */
    public final boolean handleResult(final int request, LifecycleOwner owner) {

        var context = TripHelper.getContextOf(owner);
        if (context == null || TripHelper.getActivityOf(owner) == null)
            return true;

        // (a): Request codes coming back from the dialogs open the matching screen.
        if (request != this.requestBase + REQUEST_LOCATION_PERMISSIONS) {
            if (request == this.requestBase + REQUEST_APP_LOCATION_SETTINGS) {
                AppUtils.launchSettings(this.fineResult, owner);
                return true;
            }
            if (request == this.requestBase + REQUEST_BACKGROUND_PERMISSION) {
                AppUtils.launchSettings(this.backgroundResult, owner);
                return true;
            }
            if (request == this.requestBase + REQUEST_LOCATION_SETTINGS) {
                ActivityResultLauncherHolder request1 = this.settingsResult;
                // Opens the system location source settings; its result goes to the
                // MultiTaskCallback registered with kind 13.
                TripHelper.launchIntent(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), request1);
                return true;
            }
            if (request == this.requestBase + REQUEST_LOCATION_SERVICE) {
                AppUtils.launchSettings(this.serviceResult, owner);
                return true;
            }
            // False lets dispatchAny offer the code to the next flow.
            return false;
        }

        // (b): Check for location certain permissions as per configured variant.
        boolean locationGranted = this.variant == VARIANT_DAA ?

                // We never check for "background location" permissions for DAA task, but only location permission.
                AppUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) : AppUtils.hasLocationPermissions(context);
        // Non-DAA variants use AppUtils.hasLocationPermissions, which may also require background
        // access; once granted, only the settings check remains.
        if (locationGranted) {
            checkLocationSettings(owner);
            return true;
        }

        // Reached in the DAA variant only when fine is missing; in other variants fine may be held
        // while background is missing, which step (d) handles.
        boolean hasMediumLocation = AppUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean enabled = this.rationaleEnabled;

        // (c): Fine location missing: show the settings dialog when a rationale is due (unless it was
        // skipped before), otherwise request the permission.
        if (!hasMediumLocation) {

            if (TripHelper.shouldShowPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, owner)) {
                // The flag is only honoured when rationaleEnabled is true; with it set the dialog
                // is skipped and the listener hears granted.
                boolean shouldRecord = enabled && UserSessionManager
                        .getInstance(context)
                        .getBoolean(DAA_LOCATION_DENIED_FINE_PREFIX + requestBase + DAA_LOCATION_DENIED_FINE_SUFFIX, false);
                if (shouldRecord) {
                    this.listener.onPermissionGranted();
                } else {
                    AppHelpers.showLocationSettingsDialog(requestBase + REQUEST_APP_LOCATION_SETTINGS, enabled, owner);
                }
            } else {

                // No rationale needed: request the permission directly.
                ActivityResultLauncherHolder request1 = this.fineRequest;
                // The answer comes back to LocationActionCallback kind 2.
                TripHelper.launchPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request1);
            }

            return true;
        }

        // (d): Verify for APIs where "ACCESS_BACKGROUND_LOCATION" permission is in use.
        if (TripUtils.isApi29OrAbove() && !AppUtils.hasBackgroundLocation(context)) {

            // Mirrors step (c) for background access, using the background skip flag and dialog; a
            // direct request answers through LocationActionCallback kind 3.
            if (TripHelper.shouldShowPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION, owner)) {
                boolean shouldRecord = enabled && UserSessionManager
                        .getInstance(context)
                        .getBoolean(DAA_LOCATION_DENIED_BACKGROUND_PREFIX + requestBase + DAA_LOCATION_DENIED_BACKGROUND_SUFFIX, false);

                if (shouldRecord) {
                    this.listener.onPermissionGranted();
                } else {
                    AppHelpers.showLocationPermissionDialog(requestBase + REQUEST_BACKGROUND_PERMISSION, enabled, owner);
                }
            } else {
                ActivityResultLauncherHolder request1 = this.backgroundRequest;
                TripHelper.launchPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, request1);
            }

            return true;
        }

        return true;
    }

    public final void checkLocationSettings(LifecycleOwner owner) {

        // Does nothing once the host is finishing or finished.
        if (TripHelper.isHostFinished(owner)) return;

        // The listener hears onLocationSettingsOk only when ensureLocationEnabled returns true.
        // The settings request code is passed for when it does not.
        if (LocationHelper
                .ensureLocationEnabled(requestBase + REQUEST_LOCATION_SETTINGS, owner)) {
            this.listener.onLocationSettingsOk();
        }
    }
}
