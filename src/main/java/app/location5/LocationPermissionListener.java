/*
 * Outcome callbacks a location permission flow reports: settings ready, granted, denied.
 */
package app.location5;

public interface LocationPermissionListener {

    void onLocationSettingsOk();

    void onPermissionGranted();
    void onPermissionDenied();
}
