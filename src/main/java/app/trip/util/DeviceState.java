package app.trip.util;

import android.content.Context;

import app.util3.DeviceDisplayInfo;

/**
 * What the device offers right now: network, location, and the client description stored with
 * scheduled notifications.
 */
public final class DeviceState {
    private DeviceState() {
    }

    public static boolean isOnline(Context context) {
        return TripUtils.isNetworkAvailable(context);
    }

    /** Location can be read: permission granted and location turned on. */
    public static boolean isLocationAvailable(Context context) {
        return TripUtils.hasLocationPermission(context) && TripUtils.isLocationEnabled(context);
    }

    /** The device description (model and product) the app reports as its client. */
    public static String getInfo(Context context) {
        return DeviceDisplayInfo.getInstance(context).deviceInfo;
    }
}
