package render;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.view.Surface;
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
import com.google.common.util.concurrent.ListenableFuture;

import sync.GuideTranslation;
import sync.SyncStep;
import app.guide.view.ItemCallback;
import camera.CameraSession;
import camera.CaptureResultListener;
import app.core.CameraInfoProvider;
import app.core.TaskRunnable;
import core.Step;
import surface.DualOutputProcessor;
import guard.GuardedTask;
import events.DatabaseFunction;
import events.DropCounter;
import events.EventDatabase;
import events.MetadataEntry;
import events.StoreConfig;
import events.StoredEvent;
import metrics.DropReason;
import transport.EventPayload;
import transport.TransportTarget;
import payload.EventPayloadBuilder;
import priority.EventPriority;
import com.google.common.util.concurrent.AsyncFunction;
import geofence.GeofenceManager;
import app.geofence.GeofenceRegisterTask;
import app.guide.task.BackgroundTask2;
import records.GeofenceRecord;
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
import binding.DocumentListBinding;
import androidx.core.graphics.Insets;
import trip.TripStatus;
import accessibility.AccessibilityActionArgs;
import callbacks.CompleterCallback;
import dbcore.DatabaseConnection;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.sqlite.core.NativeDB;

/**
 * 클래스명 : MultiTaskCallback.java
 */

public final class MultiTaskCallback<T> implements CallbackToFutureAdapter.Resolver, GuardedTask, DatabaseFunction, GoogleMap.OnMapLoadedCallback, ItemCallback, OnFailureListener, OnCompleteListener<T>, AsyncFunction, Callback2 {
    // GlRenderer 초기화
    public MultiTaskCallback(GlSurfaceProcessor owner, GuideTranslation translation) {
        // kind 0: attachCompleter initialises the renderer through GlSurfaceProcessor.runSafely.
        this.kind = 0;
        final Map<Object, Object> bundle;
        bundle = Collections.emptyMap();
        this.first = owner;
        this.second = translation;
    }

    // GlRenderer 초기화
    public MultiTaskCallback(DualOutputProcessor owner, GuideTranslation translation) {
        // kind 1: same initialisation, run through DualOutputProcessor.runGuarded.
        this.kind = 1;
        final Map<Object, Object> bundle;
        bundle = Collections.emptyMap();
        this.first = owner;
        this.second = translation;
    }

    public MultiTaskCallback(androidx.camera.view.a_2 controller, ArrayList listeners, CameraInfoProvider cameraInfoProvider) {
        // kind 15: only the provider and listener list are kept. controller is not stored.
        this.kind = 15;
        this.first = cameraInfoProvider;
        this.second = listeners;
    }

    @Override
    public ListenableFuture apply(Object input) {
        CameraSession session = (CameraSession) this.first;
        Step step = (SyncStep) this.second;
        Void unused = (Void) input;
        session.prepare();
        step.perform();
        return session.start();
    }

    @Override
    public void onResult(Object result) {
        // kind 13 handles a permission-flow result. Every other kind expects a ToggleState in
        // first and a Map result.
        switch (kind) {
            case 13:
                ActivityResultParcel callbackAndroidCallback = (ActivityResultParcel) result;

                LocationPermissionFlow flow = (LocationPermissionFlow) first;
                LifecycleOwner owner = (LifecycleOwner) second;
                final int requestCode = flow.requestCode;
                // Both request codes are offsets of flow.requestCode, so the two calls use
                // different codes. The request is made only if the Play services check passes.
                boolean hasPlayServ = LocationHelper
                        .hasPlayServices(requestCode + 4430000, owner);
                if (hasPlayServ) {
                    flow.request(requestCode + 2470000, owner);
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

    @Override
    public Object run(Object input) {
        // kind 5 runs the given statement, then purges events with 16 or more attempts. Other
        // kinds load a batch of events with their metadata.
        switch (kind) {
            case 5: {
                EventDatabase store = (EventDatabase) this.first;
                String statement = (String) this.second;
                SQLiteDatabase database = (SQLiteDatabase) input;
                database.compileStatement(statement).execute();
                // Counts per transport are taken before the delete, so every purged event is
                // recorded as MAX_RETRIES_REACHED. The threshold must stay equal to the one in the
                // DELETE.
                Cursor cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name",
                        null);
                try {
                    while (cursor.moveToNext()) {
                        int count = cursor.getInt(0);
                        String transportName = cursor.getString(1);
                        store.recordDropped(count, DropReason.MAX_RETRIES_REACHED, transportName);
                    }
                } finally {
                    cursor.close();
                }
                database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                return null;
            }
            default: {
                EventDatabase store = (EventDatabase) this.first;
                TransportTarget target = (TransportTarget) this.second;
                SQLiteDatabase database = (SQLiteDatabase) input;
                StoreConfig config = store.config;
                // Loads the target's priority first, then tops up from the other priorities in
                // EventPriority order until loadBatchSize is reached. For example, with a batch
                // size of 50 and 30 events loaded, the next priority may add at most 20.
                ArrayList list = store.loadEvents(database, target, config.loadBatchSize);
                for (EventPriority priority : EventPriority.values()) {
                    if (priority != target.priority) {
                        int remaining = config.loadBatchSize - list.size();
                        if (remaining <= 0) {
                            break;
                        }
                        list.addAll(store.loadEvents(database, target.withPriority(priority), remaining));
                    }
                }
                HashMap map = new HashMap<>();
                // Builds a filter such as event_id IN (3,7,9) from the loaded ids.
                StringBuilder builder = new StringBuilder("event_id IN (");
                for (int i = 0; i < list.size(); i++) {
                    builder.append(((StoredEvent) list.get(i)).id);
                    if (i < list.size() - 1) {
                        builder.append(',');
                    }
                }
                builder.append(')');
                Cursor cursor = database.query("event_metadata", new String[]{"event_id", "name", "value"},
                        builder.toString(), null, null, null, null);
                try {
                    while (cursor.moveToNext()) {
                        long eventId = cursor.getLong(0);
                        // Metadata is grouped per event id. Both this key and the lookup below box
                        // a long to Long, so they match.
                        Set set = (Set) map.get(eventId);
                        if (set == null) {
                            set = new HashSet<>();
                            map.put(eventId, set);
                        }
                        set.add(new MetadataEntry(cursor.getString(1), cursor.getString(2)));
                    }
                } finally {
                    cursor.close();
                }
                ListIterator iterator = list.listIterator();
                while (iterator.hasNext()) {
                    StoredEvent event = (StoredEvent) iterator.next();
                    long eventId = event.id;
                    // Events without metadata stay unchanged.
                    if (!map.containsKey(eventId)) {
                        continue;
                    }
                    EventPayloadBuilder payloadBuilder = event.payload.toBuilder();
                    for (MetadataEntry entry : (Set<MetadataEntry>) map.get(eventId)) {
                        payloadBuilder.addMetadata(entry.name, entry.value);
                    }
                    TransportTarget eventTarget = event.target;
                    EventPayload payload = payloadBuilder.build();
                    // Replaced in place through the iterator, keeping list order and size.
                    iterator.set(new StoredEvent(eventId, eventTarget, payload));
                }
                return list;
            }
        }
    }

    /**
     * kind selects the behaviour, and first and second must have the types that kind casts them
     * to. Otherwise a ClassCastException occurs at use.
     */
    public MultiTaskCallback(Object object, Object object2, int n) {
        this.kind = n;
        this.first = object;
        this.second = object2;
    }

    /**
     * Binding and stepping happen under the connection's lock, so other code locking on it cannot
     * interleave with them.
     */
    public int bindAndStep(NativeDB nativeDb, long db) throws SQLException {
        DatabaseConnection param = (DatabaseConnection) this.first;
        Object[] values = (Object[]) this.second;
        synchronized (param) {
            // With null values, nothing is bound and the statement steps with its existing
            // bindings.
            if (values != null) {
                int nParam = param.bind_parameter_count(db);
                // Extra values beyond the parameter count are ignored. Fewer values than
                // parameters is an error.
                if (nParam <= values.length) {
                    for (int i = 0; i < nParam; ++i) {
                        int ret = param.bindValue(db, values[i], i);
                        if (ret != 0) {
                            throw param.newException(ret);
                        }
                    }
                } else {
                    throw new SQLException("assertion failure: param count (" + nParam + ") > value count (" + values.length + ")");
                }
            }
            int newRet = param.step(db);
            // Masking to the low byte gives the primary SQLite result code. 101 is SQLITE_DONE,
            // after which the statement is reset so it can run again. The unmasked code is
            // returned.
            if ((newRet & 0xff) == 101) {
                param.reset(db);
            }
            return newRet;
        }
    }

    @Override
    public Object execute() {
        // kind 2 deletes events by id. Other kinds record drop counts per transport.
        switch (this.kind) {
            case 2:
                DocumentListBinding transaction = (DocumentListBinding) this.first;
                final Iterable iterable = (Iterable) this.second;
                EventDatabase store = (EventDatabase) transaction.store;
                // An empty iterable runs no statement.
                if (iterable.iterator().hasNext()) {
                    final String del = "DELETE FROM events WHERE _id in " + EventDatabase.toIdList(iterable);
                    store.getDatabase().compileStatement(del).execute();
                }
                return null;
            default:
                DocumentListBinding transaction2 = (DocumentListBinding) this.first;
                HashMap map = (HashMap) this.second;
                final Iterator iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    // Each entry maps a transport name to a count, recorded as INVALID_PAYLOD
                    // drops.
                    final Map.Entry entry = (Map.Entry) iterator.next();
                    ((EventDatabase) (DropCounter) transaction2.healthCounter).recordDropped(((Integer) entry.getValue()).intValue(), DropReason.INVALID_PAYLOD, (String) entry.getKey());
                }
                return null;
        }
    }

    @Override
    public void onSelected(WindowInsetsCompat listener, Insets insetsCompat) {
        // Sets the top inset as top padding and zeroes the other sides. getView() must be
        // non-null, and ids with no matching view are skipped.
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
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The returned string serves only as the completer's label.
        switch (kind) {
            case 15:
                CameraInfoProvider provider = (CameraInfoProvider) this.first;
                ArrayList arrayList = (ArrayList) this.second;

                // The listener goes into the shared list before it is registered with the
                // provider.
                CaptureResultListener indexStateListener = new CaptureResultListener(completer, provider);
                arrayList.add(indexStateListener);
                provider.addListener(com.bumptech.glide.d_2.i(),
                        indexStateListener);
                return "waitForCaptureResult";
            case 0:
                GlSurfaceProcessor processor = (GlSurfaceProcessor) this.first;
                GuideTranslation translation = (GuideTranslation) this.second;
                final Map<Object, Object> bundle = Collections.emptyMap();
                // TaskRunnable receives the completer and so finishes the future once
                // initialisation runs.
                processor.runSafely(new TaskRunnable(processor, translation, completer),
                        new com.google.firebase.crashlytics.internal.concurrency.b_2(3));
                return "Init GlRenderer";
            case 1:
                DualOutputProcessor dualProcessor = (DualOutputProcessor) this.first;
                GuideTranslation translation2 = (GuideTranslation) this.second;
                final Map<Object, Object> bundle2 = Collections.emptyMap();
                dualProcessor.runGuarded(new TaskRunnable(dualProcessor, translation2, completer),
                        new com.google.firebase.crashlytics.internal.concurrency.b_2(3));
                return "Init GlRenderer";
            default:
                final TripStatus clnt;
                final Surface surface;
                clnt = (TripStatus) this.first;
                surface = (Surface) this.second;
                final CompleterCallback surfaceCallback = new CompleterCallback(completer, 3);
                int sdkInt = Build.VERSION.SDK_INT;
                // CompleterCallback completes the future when the surface request reports back.
                clnt.surfaceRequest.provideSurface(surface, com.bumptech.glide.d_2.i(), surfaceCallback);
                return "provideSurface[request=" + clnt.surfaceRequest + " surface=" + surface + "]";
        }
    }

    /**
     * second must hold the loaded GoogleMap, which is handed to the MapReadyCallback.
     */
    @Override
    public void onMapLoaded() {
        ((MapReadyCallback) this.first).onMapReady((GoogleMap) this.second);
    }

    @Override
    public void onComplete(Task task) {
        // kind 10 finishes geofence registration, and kind 12 enables the stored geofence. Other
        // kinds handle the messaging token.
        switch (kind) {
            case 10:
                // GeofenceRegisterTask 작업에서 지오펜스 등록 완료
                GeofenceRegisterTask registerTask = (GeofenceRegisterTask) first;
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) second;
                GeofenceManager owner = registerTask.manager;
                // On failure, a message matched to the status code is shown. Unknown codes and
                // non-ApiException errors get the generic message.
                if (!task.isSuccessful()) {
                    Exception exception = task.getException();
                    String errorMessage = null;
                    Context context = owner.context;
                    if (exception instanceof ApiException) {
                        int errorCode = ((ApiException) exception).getStatusCode();
                        Resources res = context.getResources();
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
                // The completer gets the same result whether or not registration succeeded.
                completer.set(ListenableWorker.Result.success());
                break;
            case 12:
                BackgroundTask2 backgroundTask = (BackgroundTask2) first;
                CallbackToFutureAdapter.Completer completer2 = (CallbackToFutureAdapter.Completer) second;
                if (task.isSuccessful()) {
                    GeofenceRecord dBGeofence = (GeofenceRecord) backgroundTask.record;
                    // The record is marked enabled only after success.
                    GeofenceRecord.setEnabled(dBGeofence.data, true);
                }
                completer2.set(ListenableWorker.Result.success());
                break;
            default:
                DelegatingCallbacks callbacks = (DelegatingCallbacks) first;
                Context context2 = (Context) second;
                // On failure the device is registered with a null user id. On success the token is
                // first stored under UFT_WEROIGER.
                if (!task.isSuccessful()) {
                    TravelApi.registerDevice(null, callbacks, context2);
                } else {
                    String webToken = (String) task.getResult();
                    UserPrefs.getInstance(context2).putString("UFT_WEROIGER", webToken);
                    String userId = UserPrefs.getUserId(context2);
                    TravelApi.registerDevice(userId, callbacks, context2);
                }
                break;
        }
    }

    @Override
    public void onFailure(Exception e) {
        // Completes with the same result as success, so the failure does not reach the future.
        GeofenceManager manager = (GeofenceManager) first;
        CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) second;
        completer.set(ListenableWorker.Result.success());
    }

    public final int kind;
    public final Object first;
    public final Object second;
}
