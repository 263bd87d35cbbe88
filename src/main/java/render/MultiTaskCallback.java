/*
 * One callback class serves several unrelated asynchronous results. It picks a behavior by the
 * kind code and casts the two opaque fields to whatever that behavior needs. onResult handles a
 * location-flow result for kind 13 and a notification-permission decision for every other kind.
 * onComplete handles geofence registration for kind 10, a background geofence task for kind 12,
 * and for every other kind a token fetch that then starts a remote load. The remaining callbacks
 * ignore kind. Creators must pass objects of the types the chosen path casts to, or a
 * ClassCastException follows when the callback fires.
 */
package render;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.globus.avalon.guides.R;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import app.guide.view.ItemCallback;
import app.geofence.GeofenceManager;
import app.geofence.GeofenceRegisterTask;
import app.guide.task.BackgroundTask2;
import app.location.LocationHelper;
import app.location5.LocationFlowCallbacks;
import app.location5.LocationPermissionFlow;
import app.map8.MapReadyCallback;
import app.misc.DelegatingCallbacks;
import app.playback.ToggleState;
import app.prefs.UserPrefs;
import app.remote.TravelApi;
import app.support.TripHelper;
import androidx.work.ListenableWorker;
import app.util3.AppUtils;
import fragments.BaseFragment;
import androidx.core.view.WindowInsetsCompat;
import result.ActivityResultParcel;
import result.Callback2;
import androidx.core.graphics.Insets;
import accessibility.AccessibilityActionArgs;

import java.util.Map;


/**
 * 클래스명 : MultiTaskCallback.java
 */

public final class MultiTaskCallback<T> implements GoogleMap.OnMapLoadedCallback, ItemCallback, OnFailureListener, OnCompleteListener<T>, Callback2 {
    @Override
    public void onResult(Object result) {
        // Kind 13 takes the location path, and any other kind falls to the permission decision
        // below.
        switch (kind) {
            case 13:
                ActivityResultParcel callbackAndroidCallback = (ActivityResultParcel) result;

                LocationPermissionFlow flow = (LocationPermissionFlow) first;
                LifecycleOwner owner = (LifecycleOwner) second;
                final int requestCode = flow.requestBase;
                // Both request codes are offsets of flow.requestBase, so the two calls use
                // different codes. The request is made only once location is turned on.
                boolean hasPlayServ = LocationHelper
                        .ensureLocationEnabled(requestCode + 4430000, owner);
                if (hasPlayServ) {
                    flow.handleResult(requestCode + 2470000, owner);
                }
                break;
            default:
                ToggleState owner1 = (ToggleState) first;
                LifecycleOwner owner2 = (LifecycleOwner) second;
                Context context = TripHelper.getContext(owner2);
                Map granted = (Map) result;
                LocationFlowCallbacks callback = (LocationFlowCallbacks) owner1.callbacks;

                // The decision uses the notification permission state read from context. Without
                // it, the PERMISSION_DTA_N flag chooses between the asked-before and the
                // first-request paths.
                boolean isNotificationGranted = AppUtils.hasNotificationPermission(context);
                if (isNotificationGranted) {
                    callback.onStart();
                } else {
                    // The flag reads as false when it was never stored, so a first-time check
                    // reaches onDestroy.
                    boolean permissionFlag = UserPrefs.getInstance(context).getBoolean("PERMISSION_DTA_N", false);
                    if (permissionFlag) {
                        callback.onPause();
                    } else {
                        callback.onDestroy();
                    }
                }
                break;
        }
    }

    /**
     * kind is fixed here, so a given instance takes the same branch every time a callback fires.
     */
    public MultiTaskCallback(Object object, Object object2, int n) {
        this.kind = n;
        this.first = object;
        this.second = object2;
    }

    @Override
    public void onSelected(WindowInsetsCompat listener, Insets insetsCompat) {
        BaseFragment f = (BaseFragment) this.first;
        final int[] insetsViewIds = (int[]) this.second;
        for (int viewId : insetsViewIds) {
            View view = f.getView().findViewById(viewId);
            if (view != null) {
                view.setPadding(0, insetsCompat.top, 0, 0);
            }
        }
    }

    @Override
    public void onMapLoaded() {
        ((MapReadyCallback) this.first).onMapReady((GoogleMap) this.second);
    }

    @Override
    public void onComplete(Task task) {
        switch (kind) {
            case 10:
                // GeofenceRegisterTask 작업에서 지오펜스 등록 완료
                GeofenceRegisterTask registerTask = (GeofenceRegisterTask) first;
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) second;
                GeofenceManager owner = registerTask.manager;
                // A failure only shows a message, and the work is still completed below.
                if (!task.isSuccessful()) {
                    Exception exception = task.getException();
                    String errorMessage = null;
                    Context context = owner.context;
                    if (exception instanceof ApiException) {
                        int errorCode = ((ApiException) exception).getStatusCode();
                        Resources res = context.getResources();
                        // Each of the three known geofence status codes maps to its own string.
                        // Any other code, and any exception that is not an ApiException, gets the
                        // unknown-error string.
                        switch (errorCode) {
                            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                                errorMessage = res.getString(R.string.geofence_not_available);
                                break;
                            case GeofenceStatusCodes
                                    .GEOFENCE_TOO_MANY_GEOFENCES:
                                errorMessage = res.getString(R.string.geofence_too_many_geofences);
                                break;
                            case GeofenceStatusCodes
                                    .GEOFENCE_TOO_MANY_PENDING_INTENTS:
                                errorMessage =
                                        res.getString(R.string.geofence_too_many_pending_intents);
                                break;
                            default:
                                errorMessage = res.getString(R.string.unknown_geofence_error);
                                break;
                        }
                    } else {
                        errorMessage = context.getResources().getString(R.string.unknown_geofence_error);
                    }
                    AccessibilityActionArgs.showMessage(owner.context, Toast.LENGTH_LONG, errorMessage);
                }
                // The completer is set to success on both outcomes, so a failed registration still
                // ends the work as successful.
                completer.set(ListenableWorker.Result.success());
                break;
            case 12:
                BackgroundTask2 backgroundTask = (BackgroundTask2) first;
                CallbackToFutureAdapter.Completer completer2 = (CallbackToFutureAdapter.Completer) second;
                if (task.isSuccessful()) {
                    geofence.GeofenceManager dBGeofence = (geofence.GeofenceManager) backgroundTask.owner;
                    // Geofencing is marked activated only after success.
                    UserPrefs.getInstance(dBGeofence.context).putBoolean("IS_GEOFENCE_ACTIVATED", true);
                }
                // Completion is success either way, and only the stored flag records whether the
                // task worked.
                completer2.set(ListenableWorker.Result.success());
                break;
            default:
                DelegatingCallbacks callbacks = (DelegatingCallbacks) first;
                Context context2 = (Context) second;
                // On failure the load still runs, with a null user id. On success the returned
                // token is stored first, and then the id from UserPrefs.getStoredToken is passed.
                if (!task.isSuccessful()) {
                    TravelApi.loadAsync(null, callbacks, context2);
                } else {
                    String webToken = (String) task.getResult();
                    UserPrefs.getInstance(context2).putString("UFT_WEROIGER", webToken);
                    String userId = UserPrefs.getStoredToken(context2);
                    TravelApi.loadAsync(userId, callbacks, context2);
                }
                break;
        }
    }

    @Override
    public void onFailure(Exception e) {
        GeofenceManager manager = (GeofenceManager) first;
        CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) second;
        completer.set(ListenableWorker.Result.success());
    }

    /**
     * Branch selector: 13 in onResult, and 10 or 12 in onComplete. Other values take each switch's
     * default.
     */
    public final int kind;
    /**
     * Opaque payloads whose runtime types depend on kind and on which callback interface fires.
     */
    public final Object first;
    public final Object second;
}
