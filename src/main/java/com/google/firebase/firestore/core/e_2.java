package com.google.firebase.firestore.core;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.OnSuccessListener;

import app.geofence.GeofenceManager;
import app.geofence.GeofenceRegisterTask;

import java.util.ArrayList;
import java.util.concurrent.Future;

import app.storage.PreferenceStore;

import app.prefs.UserPrefs;

import app.task.TaskExecutor;

import app.util3.AppUtils;

/**
 * One class serves several callback interfaces. Field a picks the branch only in onSuccess; every
 * other method ignores it and casts b to e to the types that method expects, so the constructor
 * order must match the method that will run. Only the OnSuccessListener role is app code (kinds 1
 * and 3, from LocationHelper and GeofenceManager); the roles that drove library internals (camera
 * session, media sources, Firestore user listener) were constructed nowhere and are left out.
 */
public final class e_2 implements OnSuccessListener {
    public final int a;

    public final Object b;
    public final Object c;
    public final Object d;
    public final Object e;

    public e_2(Object first, Object second, Object third, Object fourth, int kind) {
        this.a = kind;
        this.b = first;
        this.c = second;
        this.d = third;
        this.e = fourth;
    }

    @Override
    public void onSuccess(Object obj) {
        switch (this.a) {
            case 1:
                Context context = (Context) this.b;
                FusedLocationProviderClient fusedLocationProviderClient = (FusedLocationProviderClient) this.c;
                LocationRequest locationRequest = (LocationRequest) this.d;
                LocationCallback locationCallback = (LocationCallback) this.e;
                // Updates are requested only when both fine and coarse permission are granted;
                // otherwise nothing happens and no error is reported. Callbacks arrive on the
                // calling thread's looper.
                if (AppUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")
                        && AppUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {
                    fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                }
                break;
            default:
                GeofenceManager geofenceManager = (GeofenceManager) this.b;
                PreferenceStore prefs = (UserPrefs) this.c;
                Location location = (Location) this.d;
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) this.e;
                prefs.putBoolean("IS_GEOFENCE_AS_ISSUE", false);
                try {
                    Future future = geofenceManager.pendingFuture;
                    if (future != null) {
                        // Any earlier registration task is cancelled with interruption before
                        // deciding what to do next.
                        future.cancel(true);
                    }
                    // If geofencing is not activated or there is no location, the stored geofences
                    // are cleared instead of registered.
                    if (!UserPrefs.getInstance(geofenceManager.context).getBoolean("IS_GEOFENCE_ACTIVATED", false)) {
                        ArrayList arrayList = geofenceManager.geofences;
                        if (arrayList != null) {
                            arrayList.clear();
                        }
                    } else if (location == null) {
                        ArrayList arrayList2 = geofenceManager.geofences;
                        if (arrayList2 != null) {
                            arrayList2.clear();
                        }
                    } else {
                        geofenceManager.pendingFuture = TaskExecutor.replaceSave(new GeofenceRegisterTask(geofenceManager, location, completer), geofenceManager.pendingFuture);
                    }
                } catch (Exception ignored) {
                }
                // Exceptions above are swallowed, so this flag and lastLocation are always
                // written, even when location is null.
                prefs.putBoolean("IS_GEOFENCE_REGISTRED", true);
                geofenceManager.lastLocation = location;
                break;
        }
    }
}
