package com.google.firebase.firestore.core;

import android.content.Context;
import android.graphics.Point;
import android.hardware.camera2.CameraDevice;
import android.location.Location;
import android.os.Build;
import android.os.Looper;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import camera.CameraSession;
import camera.SessionRegistry;

import cameracompat.CameraAccessFailure;
import cameracompat.CaptureDriver;
import cameracompat.DeviceStateCallbacks;

import checks.Preconditions;

import collections.MediaSources;
import collections.MediaSourcesBuilder;
import collections.MediaSourcesResult;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.firestore.auth.User;
import com.google.firebase.firestore.util.AsyncQueue;
import com.google.firebase.firestore.util.Listener;

import concurrent.FutureAdapters;

import java.util.concurrent.ScheduledExecutorService;

import com.google.common.util.concurrent.AsyncFunction;
import futures.CompleterRunnable;
import futures.DynamicCallback;
import futures.Futures;

import app.geofence.GeofenceManager;
import app.geofence.GeofenceRegisterTask;

import app.dispatch4.MultiTypeHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import media.Candidate;
import media.CandidateList;

import mediautil.GuideUtils;

import app.parcel.BackgroundTask;

import selection.Config;
import selection.Item;
import selection.ValueListener;

import sessionconfig.CityAreaDefaults;

import app.prefs.UserPrefs;

import surfaces.CaptureStage;
import surfaces.CaptureStageException;

import tasks.TaskRunner;

import app.util3.AppUtils;

/**
 * One class serves several callback interfaces. Field a picks the branch only in onSuccess; every
 * other method ignores it and casts b to e to the types that method expects, so the constructor
 * order must match the method that will run.
 */
public final class e_2 implements Listener, OnSuccessListener, ValueListener, CallbackToFutureAdapter.Resolver, AsyncFunction {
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

    /**
     * Builds the future that opens a capture session on the given device. If the session's quirk
     * asks for it, every session known to the registry is force-closed before this one starts
     * opening.
     */
    @Override
    public ListenableFuture apply(Object obj) {
        DynamicCallback dynamicCallback;
        CameraSession cameraSession = (CameraSession) this.b;
        CameraDevice cameraDevice = (CameraDevice) this.c;
        CityAreaDefaults cityAreaDefaults = (CityAreaDefaults) this.d;
        List list = (List) this.e;
        SessionRegistry registry = cameraSession.registry;
        if (cameraSession.quirks.closeOthersFirst) {
            Iterator it = registry.getSessions().iterator();
            while (it.hasNext()) {
                ((CameraSession) it.next()).forceClose();
            }
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // Lock order is the session lock first, then the registry lock. Keep that order anywhere
        // both are taken.
        synchronized (cameraSession.lock) {
            // A disabled opener returns a future that has already failed with
            // CancellationException and is never added to the opening set.
            if (cameraSession.disabled) {
                CancellationException cancellationException = new CancellationException("Opener is disabled");
                dynamicCallback = new DynamicCallback(cancellationException, 1);
                return dynamicCallback;
            }
            synchronized (registry.lock) {
                ((LinkedHashSet) registry.openingSessions).add(cameraSession);
            }
            DeviceStateCallbacks deviceStateCallbacks = new DeviceStateCallbacks(cameraDevice, cameraSession.handler);
            // Kind 4 runs attachCompleter, which reads b as the session, c as the stage list, d as
            // the callbacks and e as the defaults, so the order here must not change.
            ListenableFuture completerResolveToFuture = FutureAdapters.getFuture(new e_2(cameraSession, list, deviceStateCallbacks, cityAreaDefaults, 4));
            cameraSession.openFuture = completerResolveToFuture;
            MultiTypeHandler multiTypeHandler = new MultiTypeHandler(cameraSession, 27);
            ScheduledExecutorService configHolder = com.bumptech.glide.d_2.i();
            completerResolveToFuture.addListener(new CompleterRunnable(completerResolveToFuture, multiTypeHandler, 0), configHolder);
            // The caller gets a wrapper, so cancelling it does not cancel openFuture itself.
            return Futures.nonCancellationPropagating(cameraSession.openFuture);
        }
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) throws CaptureStageException, CameraAccessFailure {
        CameraSession cameraSession = (CameraSession) this.b;
        List list = (List) this.c;
        DeviceStateCallbacks deviceStateCallbacks = (DeviceStateCallbacks) this.d;
        CityAreaDefaults cityAreaDefaults = (CityAreaDefaults) this.e;
        synchronized (cameraSession.lock) {
            synchronized (cameraSession.lock) {
                List previousStages = cameraSession.surfaces;
                if (previousStages != null) {
                    Iterator it = previousStages.iterator();
                    while (it.hasNext()) {
                        ((CaptureStage) it.next()).release();
                    }
                    cameraSession.surfaces = null;
                }
            }
            // Stages are acquired in list order. If one fails, only the stages already acquired
            // are released, in reverse order, and the exception is rethrown before surfaces or the
            // completer are stored. An empty list acquires nothing and is still stored.
            if (!list.isEmpty()) {
                int acquired = 0;
                try {
                    do {
                        ((CaptureStage) list.get(acquired)).acquire();
                        acquired++;
                    } while (acquired < list.size());
                } catch (CaptureStageException e) {
                    // Roll back the stages acquired before the failure.
                    for (int index = acquired - 1; index >= 0; index--) {
                        ((CaptureStage) list.get(index)).release();
                    }
                    throw e;
                }
            }
            cameraSession.surfaces = list;
            // A session accepts only one open completer; a second attach fails here.
            Preconditions.checkState(cameraSession.openCompleter == null, "The openCaptureSessionCompleter can only set once!");
            cameraSession.openCompleter = completer;
            ((CaptureDriver) deviceStateCallbacks.impl).createCaptureSession(cityAreaDefaults);
            // CallbackToFutureAdapter uses this string as the future's debug tag.
            return "openCaptureSession[session=" + cameraSession + "]";
        }
    }

    @Override
    public MediaSourcesResult create(int index, CandidateList candidateList, int[] supports) {
        Config config = (Config) this.b;
        String label = (String) this.c;
        int[] levels = (int[]) this.d;
        Point point = (Point) this.e;
        int level = levels[index];
        int width;
        if (point != null) {
            width = point.x;
        } else {
            width = config.viewportWidth;
        }
        int height;
        if (point != null) {
            height = point.y;
        } else {
            height = config.viewportHeight;
        }
        boolean mayRotate = config.viewportOrientationMayChange;
        int maxPixels;
        // If either viewport side is Integer.MAX_VALUE, the viewport is treated as unbounded, so
        // no pixel cap is applied and every item is flagged.
        if (width != Integer.MAX_VALUE && height != Integer.MAX_VALUE) {
            maxPixels = Integer.MAX_VALUE;
            // Smallest candidate that still covers about 98% of the viewport.
            for (int i = 0; i < candidateList.length; i++) {
                Candidate candidate = candidateList.candidates[i];
                int candidateWidth = candidate.width;
                int candidateHeight = candidate.height;
                if (candidateWidth > 0 && candidateHeight > 0) {
                    int fitWidth;
                    int fitHeight;
                    // When the orientation may change and the candidate's landscape/portrait shape
                    // differs from the viewport's, the viewport sides are swapped before fitting.
                    if (mayRotate && (candidateWidth > candidateHeight) != (width > height)) {
                        fitHeight = width;
                        fitWidth = height;
                    } else {
                        fitWidth = width;
                        fitHeight = height;
                    }
                    int scaledWidth = candidateWidth * fitHeight;
                    int scaledHeight = candidateHeight * fitWidth;
                    Point fitted;
                    // Comparing cross products avoids floating-point aspect ratios. fitted is the
                    // largest box with the candidate's aspect ratio that fits inside the viewport,
                    // rounded up. For 1280x720 in 1920x1080, both products are 1382400, so fitted
                    // is (1920, 1080).
                    if (scaledWidth >= scaledHeight) {
                        fitted = new Point(fitWidth, GuideUtils.ceilDivide(scaledHeight, candidateWidth));
                    } else {
                        fitted = new Point(GuideUtils.ceilDivide(scaledWidth, candidateHeight), fitHeight);
                    }
                    int pixels = candidate.width * candidateHeight;
                    // The 98% thresholds truncate. For 1920x1080 they are 1881 and 1058, so
                    // 1280x720 is rejected and 1920x1080 sets maxPixels to 2073600.
                    if (candidate.width >= ((int) (fitted.x * 0.98f)) && candidateHeight >= ((int) (fitted.y * 0.98f)) && pixels < maxPixels) {
                        maxPixels = pixels;
                    }
                }
            }
        } else {
            maxPixels = Integer.MAX_VALUE;
        }
        MediaSourcesBuilder mediaSourcesBuilder = MediaSources.builder();
        for (int i = 0; i < candidateList.length; i++) {
            Candidate candidate = candidateList.candidates[i];
            int candidateWidth = candidate.width;
            int pixelCount;
            if (candidateWidth != -1 && candidate.height != -1) {
                pixelCount = candidateWidth * candidate.height;
            } else {
                pixelCount = -1;
            }
            // If no candidate covers the viewport, maxPixels stays Integer.MAX_VALUE and every
            // item is flagged. Otherwise, candidates with a -1 side or more pixels than the cap
            // are not flagged.
            mediaSourcesBuilder.add(new Item(index, candidateList, i, config, supports[i], label, level, maxPixels == Integer.MAX_VALUE || (pixelCount != -1 && pixelCount <= maxPixels)));
        }
        return mediaSourcesBuilder.build();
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
                BackgroundTask prefs = (UserPrefs) this.c;
                Location location = (Location) this.d;
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) this.e;
                prefs.putBoolean("IS_GEOFENCE_AS_ISSUE", false);
                try {
                    Future future = geofenceManager.pendingTask;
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
                        geofenceManager.pendingTask = TaskRunner.submit(new GeofenceRegisterTask(geofenceManager, location, completer), geofenceManager.pendingTask);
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

    @Override
    public void onValue(Object obj) {
        // The delivered User is forwarded together with the four stored values; field a plays no
        // part here.
        FirestoreClient.a((FirestoreClient) this.b, (AtomicBoolean) this.c, (TaskCompletionSource) this.d, (AsyncQueue) this.e, (User) obj);
    }
}
