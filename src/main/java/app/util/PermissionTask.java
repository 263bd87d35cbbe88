package app.util;

import app.location5.LocationPermissionListener;

/**
 * A location permission callback that runs one action once the location settings check succeeds;
 * a grant or a denial alone does nothing.
 */
public abstract class PermissionTask implements LocationPermissionListener {

    /** The action run once location is usable. */
    public abstract void execute();

    @Override
    public void onLocationSettingsOk() {
        execute();
    }

    @Override
    public void onPermissionGranted() {
    }

    @Override
    public void onPermissionDenied() {
    }
}
