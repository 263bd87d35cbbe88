package app.location;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.OnSuccessListener;

import util.AppUtils;

/**
 * Success of the location settings check (LocationHelper.requestLocationUpdates): asks for the
 * updates, on the calling thread's looper, when both location permissions are granted; otherwise
 * nothing happens.
 */
public final class LocationSettingsOkListener implements OnSuccessListener<Object> {
    public final Context context;
    public final FusedLocationProviderClient client;
    public final LocationRequest request;
    public final LocationCallback callback;

    public LocationSettingsOkListener(Context context, FusedLocationProviderClient client, LocationRequest request, LocationCallback callback) {
        this.context = context;
        this.client = client;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        if (AppUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")
                && AppUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {
            client.requestLocationUpdates(request, callback, Looper.myLooper());
        }
    }
}
