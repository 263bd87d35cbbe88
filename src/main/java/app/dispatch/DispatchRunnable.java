package app.dispatch;

import app.storage.PreferenceStore;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.os.Trace;
import android.view.Choreographer;
import android.widget.FrameLayout;

import androidx.lifecycle.m0_2;
import androidx.media3.session.MediaSessionService;
import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.PlayerView;
import androidx.transition.Transition;
import androidx.transition.TransitionSet;
import androidx.viewpager2.widget.ViewPager2;

import app.activity.ComponentDialog;
import app.activity.PendingRunnable;
import app.animation.DurationScaleChangeListener29;
import app.animation.FrameCallback;
import app.animation.FrameCallbackRegistry;
import app.animation.SpringAnimation;
import app.animation.SpringForce;
import app.animation.SpringState;
import app.ui.action.MarkerSorter;
import app.binding.BindingHolder;
import androidx.camera.core.CameraProvider;
import app.collection.LongMap;
import app.dispatch6.DialogItineraryNameBinding;
import app.dispatch6.MultiRoleAdapter;
import app.dispatch6.TaskHolder;
import app.compat.CompatUtils;
import app.database.TripDatabase;
import app.dialog.ListDialog;
import app.emoji.FontLoader;
import app.events.EventPayload;
import app.events.EventRecorder;
import app.events.Scene;
import app.fonts.FontFetchResult;
import app.future.CompleterHolder;
import geo.GeoCoordinate;
import app.guide.sync.ReviewEntity;
import app.itinerary.order.VisitOrderSwitchDialog;
import app.layout.ViewPairHolder;
import app.marker.MapMarker;
import app.media.AudioSessionAction;
import app.media.GuideUtils;
import app.media.Logger;
import app.media.MainHandler;
import app.motion.TransitionDriver;
import app.motion.ViewHost;
import app.ui.ChangeObserver;
import app.parcel.BackgroundTask;
import app.playback.AudioSession;
import app.playback.PlaybackException;
import app.playback.PlaybackReceiver;
import app.playback.PlaybackTask;
import app.playback.TaskMessage;
import app.playback.ToggleState;
import app.poi2.GuideSubjectItem;
import app.poi2.PointOfInterest2;
import app.polling.PollTarget;
import app.polling.PollTimer;
import app.prefs.UserPrefs;
import app.session.NotificationReceiver;
import app.session.PendingNotification;
import state.CalendarState;
import app.support.TripHelper;
import app.sync3.SyncResult;
import app.util3.FontCache;
import app.trace.TraceCompat;
import app.transitions.DayNumberSql;
import app.transitions.TransitionConfig;
import app.transitions.TransitionState;
import app.trip.viewmodel.TripDateViewModel;
import app.typeface.TypefaceCompatHolder;
import app.dispatch3.AppUtils;

import com.globus.avalon.guides.R;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.core.TransactionRunner;
import com.google.firebase.installations.FirebaseInstallations;
import com.velbevik.ar.AugmentedRealityActivity;
import com.velbevik.ar.BaseAugmentedActivity;
import com.velbevik.view.poi.items.pager.PoiCouponPagerFragment;
import com.velbevik.view.travel.destination.map.TripCruiseExplorerMapActivity;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;

/**
 * Runs one of several unrelated tasks, chosen by _flags, against the object in INSTANCE. Each case
 * casts INSTANCE to its own type, so a flag paired with an object of the wrong type fails with
 * ClassCastException when run. Any throwable from a case leaves run unchanged.
 */
public final class DispatchRunnable implements Runnable {
    public final Object INSTANCE;
    public final int _flags;

    /**
     * flags picks the case in run(). Values outside 0 to 28, including negatives, reach the
     * default case, which expects a PendingNotification.
     */
    public DispatchRunnable(Object obj, int flags) {
        this._flags = flags;
        this.INSTANCE = obj;
    }

    /**
     * The playback task is not kept. This constructor always makes a case 10 runner whose target
     * is the message.
     */
    public DispatchRunnable(PlaybackTask playbackTask, TaskMessage taskMessage) {
        this.INSTANCE = taskMessage;
        this._flags = 10;
    }

    /**
     * Fetches the emoji font and hands the result, or the failure, to the loader's callback.
     * Returns at once when no callback is set, so nothing is fetched. Both the success path and
     * the failure path end by calling release.
     */
    private final void loadEmojiMetadata() {
        FontLoader fontLoader = (FontLoader) this.INSTANCE;
        synchronized (fontLoader.lock) {
            if (fontLoader.callback == null) {
                return;
            }
        }
        try {
            FontFetchResult fontFetchResult = fontLoader.fetch();
            int statusCode = fontFetchResult.statusCode;
            if (statusCode == 2) {
                synchronized (fontLoader.lock) {
                }
            }
            // Any status other than 0 is thrown here and caught below, so the callback gets the
            // failure through J instead of run throwing it.
            if (statusCode != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + statusCode + ")");
            }
            TaskHolder metadata;
            try {
                Method method = TraceCompat.method;
                // This section closes in the outer finally further down, so it is balanced even
                // when creating the typeface or mapping the buffer fails.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                SyncResult syncResult = fontLoader.syncResult;
                Context context = fontLoader.context;
                syncResult.getClass();
                FontFetchResult[] fontFetchResults = {fontFetchResult};
                com.bumptech.glide.f_2 typefaceImpl = TypefaceCompatHolder.instance;
                CompatUtils.beginSection("TypefaceCompat.createFromFontInfo");
                Typeface typeface;
                try {
                    typeface = typefaceImpl.i(context, fontFetchResults, 0);
                } finally {
                    CompatUtils.endSection();
                }
                MappedByteBuffer buffer = com.bumptech.glide.g_2.T(fontLoader.context, fontFetchResult.uri);
                // Either part missing counts as a failure and goes to the callback like any other
                // error.
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    metadata = new TaskHolder(typeface, com.bumptech.glide.f_2.G(buffer));
                } finally {
                    Trace.endSection();
                }
            } finally {
                Trace.endSection();
            }
            // The callback is read again under the lock because it may have been cleared during
            // the fetch. If it was cleared, the metadata is dropped, but release still runs.
            synchronized (fontLoader.lock) {
                com.bumptech.glide.d_2 callback = fontLoader.callback;
                if (callback != null) {
                    callback.K(metadata);
                }
            }
            fontLoader.release();
        } catch (Throwable th) {
            synchronized (fontLoader.lock) {
                com.bumptech.glide.d_2 callback = fontLoader.callback;
                if (callback != null) {
                    callback.J(th);
                }
            }
            fontLoader.release();
        }
    }

    @Override
    public final void run() {
        try {
            switch (this._flags) {
                case 0: {
                    ViewPairHolder viewPairHolder = (ViewPairHolder) this.INSTANCE;
                    TransitionDriver transitionDriver = (TransitionDriver) viewPairHolder.driver;
                    // With no driver set, this case does nothing.
                    if (transitionDriver != null) {
                        transitionDriver.drive((ViewHost) (FrameLayout) viewPairHolder.first, (FrameLayout) viewPairHolder.second, true);
                    }
                    break;
                }
                case 1: {
                    AugmentedRealityActivity augmentedRealityActivity = (AugmentedRealityActivity) this.INSTANCE;
                    int defaultIndex = AugmentedRealityActivity.DEFAULT_INDEX;
                    if (!augmentedRealityActivity.isFinishing()) {
                        try {
                            ArrayList arrayList = new ArrayList();
                            // The shared list is cleared before any early exit. If the location is
                            // missing or the query fails, readers see an empty list rather than
                            // old markers.
                            MarkerSorter.items.clear();
                            if (augmentedRealityActivity.lastLocation == null) {
                                return;
                            }
                            TripDatabase tripDatabase = augmentedRealityActivity.getDb();
                            PreferenceStore backgroundTask = UserPrefs.getInstance(augmentedRealityActivity.getApplicationContext());
                            // -1 means no subject is stored yet.
                            int subjectId = backgroundTask.getInt(-1, "com.velbevik.pref.key.ar.subject");
                            if (subjectId == -1) {
                                int storedSubjectId = -1;
                                try {
                                    Cursor subjectCursor = GuideSubjectItem.querySubjects(1, tripDatabase);
                                    if (subjectCursor != null) {
                                        int firstSubjectId = -1;
                                        try {
                                            if (subjectCursor.moveToFirst()) {
                                                firstSubjectId = com.bumptech.glide.g_2.H("ZSUBJECT_ZIDMTRIP", subjectCursor);
                                            }
                                        } catch (Throwable th) {
                                            try {
                                                subjectCursor.close();
                                            } catch (Throwable th2) {
                                                th.addSuppressed(th2);
                                            }
                                            throw th;
                                        }
                                        subjectCursor.close();
                                        storedSubjectId = firstSubjectId;
                                    }
                                } catch (Exception e) {
                                    // a failed lookup stores -1
                                }
                                // -1 is stored when there are no subject rows or the lookup
                                // throws. Because -1 is also the "unset" value, the next run tries
                                // the lookup again.
                                UserPrefs.getInstance(augmentedRealityActivity.getApplicationContext()).putInt(storedSubjectId, "com.velbevik.pref.key.ar.subject");
                                subjectId = storedSubjectId;
                            }
                            Cursor poiCursor = PointOfInterest2.queryNearby(subjectId, new GeoCoordinate(augmentedRealityActivity.lastLocation), augmentedRealityActivity.distanceProgress, tripDatabase);
                            try {
                                Context applicationContext = augmentedRealityActivity.getApplicationContext();
                                // The loop stops early once the activity is finishing. A null
                                // cursor adds no markers.
                                while (poiCursor != null && poiCursor.moveToNext() && !augmentedRealityActivity.isFinishing()) {
                                    PointOfInterest2 pointOfInterest;
                                    int poiSubjectId;
                                    Bitmap bitmap;
                                    try {
                                        pointOfInterest = PointOfInterest2.fromCursor(poiCursor);
                                        poiSubjectId = pointOfInterest.subjectId;
                                        // Marker bitmaps are cached per subject id, so POIs of the
                                        // same subject share one image and build it only once.
                                        bitmap = (Bitmap) augmentedRealityActivity.cache.get(poiSubjectId);
                                    } catch (Exception e) {
                                        // unreadable rows are skipped
                                        continue;
                                    }
                                    if (bitmap == null) {
                                        try {
                                            int mainColor = pointOfInterest.mainColor;
                                            String symbol = pointOfInterest.symbol;
                                            bitmap = AugmentedRealityActivity.toBitmap(com.bumptech.glide.d_2.v(mainColor, symbol, null, applicationContext));
                                            augmentedRealityActivity.cache.put(poiSubjectId, bitmap);
                                        } catch (Exception e) {
                                            // rows without a marker image are skipped
                                            continue;
                                        }
                                    }
                                    try {
                                        MapMarker mapMarker = new MapMarker(pointOfInterest.title, pointOfInterest.coordinate, pointOfInterest.id, bitmap, FontCache.loadFontFromAttr(R.style.Caption2, applicationContext));
                                        mapMarker.source = pointOfInterest;
                                        mapMarker.updateLocation(augmentedRealityActivity.lastLocation);
                                        arrayList.add(mapMarker);
                                    } catch (Exception e) {
                                        // the marker is left out
                                    }
                                }
                                // Markers are collected locally and published in one step, and
                                // only while the activity is still alive, so readers never see a
                                // half-built list.
                                if (!augmentedRealityActivity.isFinishing()) {
                                    MarkerSorter.items.addAll(arrayList);
                                }
                            } catch (Throwable th3) {
                                if (poiCursor != null) {
                                    try {
                                        poiCursor.close();
                                    } catch (Throwable th4) {
                                        th3.addSuppressed(th4);
                                    }
                                }
                                throw th3;
                            }
                            if (poiCursor != null) {
                                poiCursor.close();
                            }
                        } catch (Exception unused) {
                        }
                    }
                    break;
                }
                case 2: {
                    BaseAugmentedActivity baseAugmentedActivity = (BaseAugmentedActivity) this.INSTANCE;
                    int initialState = BaseAugmentedActivity.INITIAL_STATE;
                    try {
                        // If getting the provider or binding the camera fails, the camera stays
                        // unbound and nothing is reported.
                        baseAugmentedActivity.bindCamera((CameraProvider) baseAugmentedActivity.bindingFuture.get());
                    } catch (Exception unused) {
                    }
                    break;
                }
                case 3: {
                    m0_2 lifecycleOwner = (m0_2) this.INSTANCE;
                    androidx.lifecycle.y_2 registry = lifecycleOwner.f;
                    // ON_PAUSE goes out only when b is 0. ON_STOP also needs c set, as the pause
                    // branch does, so a stop never precedes its pause within one run.
                    if (lifecycleOwner.b == 0) {
                        lifecycleOwner.c = true;
                        registry.e(androidx.lifecycle.o_2.ON_PAUSE);
                    }
                    if (lifecycleOwner.a == 0 && lifecycleOwner.c) {
                        registry.e(androidx.lifecycle.o_2.ON_STOP);
                        lifecycleOwner.d = true;
                    }
                    break;
                }
                case 4: {
                    DefaultTimeBar defaultTimeBar = (DefaultTimeBar) this.INSTANCE;
                    int timeBarConstant = DefaultTimeBar.P0;
                    defaultTimeBar.d(false);
                    break;
                }
                case 5: {
                    PlayerControlView playerControlView = (PlayerControlView) this.INSTANCE;
                    float[] controlValues = PlayerControlView.D1;
                    playerControlView.s();
                    break;
                }
                case 6:
                    ((PlayerView) this.INSTANCE).invalidate();
                    break;
                case 7: {
                    ToggleState toggleState = (ToggleState) this.INSTANCE;
                    ((Context) toggleState.context).unregisterReceiver((PlaybackReceiver) toggleState.receiver);
                    break;
                }
                case 8: {
                    PlaybackReceiver playbackReceiver = (PlaybackReceiver) this.INSTANCE;
                    // Only acts while the holder reports the receiver as registered.
                    if (playbackReceiver.holder.registered) {
                        playbackReceiver.controller.player.setPlayback(3, false);
                    }
                    break;
                }
                case 9: {
                    AudioSession audioSession = (AudioSession) this.INSTANCE;
                    androidx.appcompat.widget.u_2 sessionHolder = audioSession.sessionHolder;
                    Context context = audioSession.context;
                    String logTag = GuideUtils.logTag;
                    // A fresh session id is stored before posting. If the handler's looper thread
                    // has died, the id stays stored but the action is never delivered.
                    Integer sessionId = Integer.valueOf(CompatUtils.getAudioManager(context).generateAudioSessionId());
                    sessionHolder.f = sessionId;
                    AudioSessionAction audioSessionAction = new AudioSessionAction(0, sessionHolder, sessionId);
                    MainHandler mainHandler = (MainHandler) sessionHolder.c;
                    if (mainHandler.handler.getLooper().getThread().isAlive()) {
                        mainHandler.post(audioSessionAction);
                    }
                    break;
                }
                case 10: {
                    TaskMessage taskMessage = (TaskMessage) this.INSTANCE;
                    try {
                        synchronized (taskMessage) {
                        }
                        // cleanup(true) runs whether or not handling throws. A PlaybackException
                        // is logged and then rethrown wrapped in a RuntimeException.
                        try {
                            taskMessage.dispatcher.handleMessage(taskMessage.arg1, taskMessage.arg2);
                        } finally {
                            taskMessage.cleanup(true);
                        }
                    } catch (PlaybackException e) {
                        Logger.logError("Unexpected error delivering message on external thread.", e);
                        throw new RuntimeException(e);
                    }
                    break;
                }
                case 11:
                    ((ListDialog) this.INSTANCE).getClass();
                    break;
                case 12: {
                    EventRecorder eventRecorder = (EventRecorder) this.INSTANCE;
                    // The event is recorded before the session is released.
                    eventRecorder.record(eventRecorder.currentId(), 1028, new EventPayload(2));
                    eventRecorder.session.release();
                    break;
                }
                case 13:
                    ((ListenerRegistration) this.INSTANCE).remove();
                    break;
                case 14:
                    TransactionRunner.b((TransactionRunner) this.INSTANCE);
                    break;
                case 15:
                    FirebaseInstallations.d((FirebaseInstallations) this.INSTANCE);
                    break;
                case 16: {
                    TripCruiseExplorerMapActivity tripCruiseExplorerMapActivity = (TripCruiseExplorerMapActivity) this.INSTANCE;
                    int defaultFlag = TripCruiseExplorerMapActivity.DEFAULT_FLAG;
                    if (!tripCruiseExplorerMapActivity.isFinishing()) {
                        // Off the first page, the pager jumps back to page 0. Already on page 0,
                        // only the adapter is refreshed. The page listener is registered in both
                        // cases.
                        if (((BindingHolder) tripCruiseExplorerMapActivity.viewBinding).pager.getCurrentItem() != 0) {
                            ((BindingHolder) tripCruiseExplorerMapActivity.viewBinding).pager.setCurrentItem(0);
                        } else {
                            tripCruiseExplorerMapActivity.mapAdapter.notifyDataSetChanged();
                        }
                        ((BindingHolder) tripCruiseExplorerMapActivity.viewBinding).pager.b(tripCruiseExplorerMapActivity.pageListener);
                    }
                    break;
                }
                case 17: {
                    PendingRunnable pendingRunnable = (PendingRunnable) this.INSTANCE;
                    Runnable runnable = pendingRunnable.pending;
                    // The pending runnable is cleared only after it returns. If it throws, it
                    // stays set and will run again next time.
                    if (runnable != null) {
                        runnable.run();
                        pendingRunnable.pending = null;
                    }
                    break;
                }
                case 18:
                    ComponentDialog.dismiss((ComponentDialog) this.INSTANCE);
                    break;
                case 19: {
                    CompleterHolder completerHolder = (CompleterHolder) this.INSTANCE;
                    CallbackToFutureAdapter.Completer completer = completerHolder.completer;
                    // Completes at most once. Clearing the completer makes later runs do nothing.
                    if (completer != null) {
                        completer.set(null);
                        completerHolder.completer = null;
                    }
                    break;
                }
                case 20: {
                    PollTimer pollTimer = (PollTimer) this.INSTANCE;
                    // 300000 ms is 5 minutes. For example, 299999 leaves everything unchanged,
                    // while 300000 flags the target and restarts the count from 0.
                    if (pollTimer.elapsedMs >= 300000L) {
                        ((PollTarget) pollTimer.source.target).flagged = true;
                        pollTimer.elapsedMs = 0L;
                    }
                    break;
                }
                case 21:
                    synchronized (((MediaSessionService) this.INSTANCE).a) {
                    }
                    break;
                case 22:
                    ((CalendarState) this.INSTANCE).release();
                    break;
                case 23: {
                    PoiCouponPagerFragment poiCouponPagerFragment = (PoiCouponPagerFragment) this.INSTANCE;
                    // Skipped when the fragment is no longer available, for example detached.
                    if (!TripHelper.isFragmentUnavailable(poiCouponPagerFragment)) {
                        AppUtils.postTask(poiCouponPagerFragment.poiId, poiCouponPagerFragment.getContext());
                        (poiCouponPagerFragment.pagerLoader = TripDateViewModel.obtainFor(poiCouponPagerFragment.themeListener, poiCouponPagerFragment)).requestLocation(true, null, poiCouponPagerFragment.getArguments());
                    }
                    break;
                }
                case 24: {
                    PoiCouponPagerFragment poiCouponPagerFragment2 = (PoiCouponPagerFragment) ((ChangeObserver) this.INSTANCE).owner;
                    if (!TripHelper.isFragmentUnavailable(poiCouponPagerFragment2)) {
                        ViewPager2 viewPager2 = poiCouponPagerFragment2.viewPager;
                        if (viewPager2 != null) {
                            // The limit is written only when it differs from 1.
                            if (viewPager2.getOffscreenPageLimit() != 1) {
                                poiCouponPagerFragment2.viewPager.setOffscreenPageLimit(1);
                            }
                            poiCouponPagerFragment2.viewPager.b(poiCouponPagerFragment2.pageChangeCallback);
                        }
                    }
                    break;
                }
                case 25:
                    ((ReviewEntity) this.INSTANCE).flush();
                    break;
                case 26: {
                    // Advances every registered spring animation by one frame. The frame posts
                    // itself again only while animations remain.
                    FrameCallbackRegistry frameCallbackRegistry = (FrameCallbackRegistry) ((FrameCallbackRegistry) this.INSTANCE).callbackDispatcher.registry;
                    long frameTime = SystemClock.uptimeMillis();
                    ArrayList animations = frameCallbackRegistry.animations;
                    long currentTime = SystemClock.uptimeMillis();
                    for (int index = 0; index < animations.size(); index++) {
                        SpringAnimation springAnimation = (SpringAnimation) animations.get(index);
                        if (springAnimation != null) {
                            LongMap longMap = frameCallbackRegistry.lastTimes;
                            Long startTime = (Long) longMap.get(springAnimation);
                            if (startTime != null) {
                                // delayed animations wait until their start time has passed
                                if (startTime >= currentTime) {
                                    continue;
                                }
                                longMap.remove(springAnimation);
                            }
                            long lastTime = springAnimation.lastTime;
                            // lastTime 0 marks the first frame after a start. Only the time is
                            // recorded and the current value dispatched; no physics step is taken.
                            if (lastTime == 0L) {
                                springAnimation.lastTime = frameTime;
                                springAnimation.dispatch(springAnimation.value);
                            } else {
                                springAnimation.lastTime = frameTime;
                                float durationScale = SpringAnimation.registry().durationScale;
                                // The step is stretched by the animator duration scale. For
                                // example, 16 ms at scale 0.5 becomes 32 ms. Scale 0 gives a huge
                                // step, so the spring settles at once.
                                long deltaTime = durationScale == 0.0f ? Integer.MAX_VALUE : (long) ((frameTime - lastTime) / durationScale);
                                boolean finished;
                                // With atRest set, the animation ends this frame at its final
                                // position, after applying any pending target.
                                if (springAnimation.atRest) {
                                    float pendingTarget = springAnimation.pendingTarget;
                                    // Float.MAX_VALUE means no pending target.
                                    if (pendingTarget != Float.MAX_VALUE) {
                                        SpringForce springForce = springAnimation.spring;
                                        springForce.finalPosition = pendingTarget;
                                        springAnimation.pendingTarget = Float.MAX_VALUE;
                                    }
                                    springAnimation.value = (float) springAnimation.spring.finalPosition;
                                    springAnimation.velocity = 0.0f;
                                    springAnimation.atRest = false;
                                    finished = true;
                                } else {
                                    // A target changed mid-flight is blended in. The first
                                    // half-step runs toward the old target and the second toward
                                    // the new one. For example, 33 ms gives two 16 ms halves, so
                                    // an odd millisecond is dropped.
                                    if (springAnimation.pendingTarget != Float.MAX_VALUE) {
                                        SpringForce springForce2 = springAnimation.spring;
                                        double value = springAnimation.value;
                                        float velocity = springAnimation.velocity;
                                        long halfDelta = deltaTime / 2L;
                                        SpringState springState = springForce2.evaluate(value, velocity, halfDelta);
                                        SpringForce springForce3 = springAnimation.spring;
                                        springForce3.finalPosition = springAnimation.pendingTarget;
                                        springAnimation.pendingTarget = Float.MAX_VALUE;
                                        SpringState springState2 = springForce3.evaluate(springState.value, springState.velocity, halfDelta);
                                        springAnimation.value = springState2.value;
                                        springAnimation.velocity = springState2.velocity;
                                    } else {
                                        SpringState springState3 = springAnimation.spring.evaluate(springAnimation.value, springAnimation.velocity, deltaTime);
                                        springAnimation.value = springState3.value;
                                        springAnimation.velocity = springState3.velocity;
                                    }
                                    // The value is clamped before the rest check, so a spring
                                    // pressed against a bound can still settle.
                                    springAnimation.value = Math.max(springAnimation.value, springAnimation.minValue);
                                    springAnimation.value = Math.min(springAnimation.value, springAnimation.maxValue);
                                    float clampedValue = springAnimation.value;
                                    float currentVelocity = springAnimation.velocity;
                                    SpringForce springForce4 = springAnimation.spring;
                                    springForce4.getClass();
                                    // The animation finishes only when both speed and distance to
                                    // the target are under their thresholds. It then snaps exactly
                                    // to the final position.
                                    if (Math.abs(currentVelocity) < springForce4.velocityThreshold && Math.abs(clampedValue - ((float) springForce4.finalPosition)) < springForce4.valueThreshold) {
                                        springAnimation.value = (float) springAnimation.spring.finalPosition;
                                        springAnimation.velocity = 0.0f;
                                        finished = true;
                                    } else {
                                        finished = false;
                                    }
                                }
                                springAnimation.value = Math.min(springAnimation.value, springAnimation.maxValue);
                                springAnimation.value = Math.max(springAnimation.value, springAnimation.minValue);
                                springAnimation.dispatch(springAnimation.value);
                                if (finished) {
                                    ArrayList listeners = springAnimation.listeners;
                                    springAnimation.dirty = false;
                                    FrameCallbackRegistry registry = SpringAnimation.registry();
                                    registry.lastTimes.remove(springAnimation);
                                    ArrayList registeredAnimations = registry.animations;
                                    // The slot is set to null instead of being removed, so indexes
                                    // in the loop over animations do not shift. dirty asks for the
                                    // list to be compacted after the loop.
                                    int position = registeredAnimations.indexOf(springAnimation);
                                    if (position >= 0) {
                                        registeredAnimations.set(position, null);
                                        registry.dirty = true;
                                    }
                                    // lastTime goes back to 0 so the next start takes the
                                    // first-frame path.
                                    springAnimation.lastTime = 0L;
                                    springAnimation.started = false;
                                    for (int listenerIndex = 0; listenerIndex < listeners.size(); listenerIndex++) {
                                        if (listeners.get(listenerIndex) != null) {
                                            DayNumberSql dayNumberSql = (DayNumberSql) listeners.get(listenerIndex);
                                            float endValue = springAnimation.value;
                                            TransitionState transitionState = dayNumberSql.state;
                                            Scene scene = TransitionConfig.scene;
                                            TransitionSet transitionSet = transitionState.set;
                                            // End values below 1.0 take the first branch. Values
                                            // of 1.0 and above take the second.
                                            if (endValue < 1.0f) {
                                                long totalDuration = transitionSet.x0;
                                                Transition firstTransition = transitionSet.Q(0);
                                                Transition transition = firstTransition.r0;
                                                firstTransition.r0 = null;
                                                transitionSet.G(-1L, transitionState.startTime);
                                                transitionSet.G(totalDuration, -1L);
                                                transitionState.startTime = totalDuration;
                                                androidx.fragment.app.d_2 endAction = transitionState.endAction;
                                                if (endAction != null) {
                                                    endAction.run();
                                                }
                                                transitionSet.t0.clear();
                                                if (transition != null) {
                                                    transition.z(transition, scene, true);
                                                }
                                            } else {
                                                transitionSet.z(transitionSet, scene, false);
                                            }
                                        }
                                    }
                                    // Null listeners are removed from the end backwards so that
                                    // removals do not shift entries not yet checked.
                                    for (int size = listeners.size() - 1; size >= 0; size--) {
                                        if (listeners.get(size) == null) {
                                            listeners.remove(size);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (frameCallbackRegistry.dirty) {
                        for (int size2 = animations.size() - 1; size2 >= 0; size2--) {
                            if (animations.get(size2) == null) {
                                animations.remove(size2);
                            }
                        }
                        // ValueAnimator.unregisterDurationScaleChangeListener exists only from API
                        // 33. The listener is dropped once no animations are left.
                        if (animations.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                            MultiRoleAdapter multiRoleAdapter = frameCallbackRegistry.adapter;
                            ValueAnimator.unregisterDurationScaleChangeListener((DurationScaleChangeListener29) multiRoleAdapter.primary);
                            multiRoleAdapter.primary = null;
                        }
                        frameCallbackRegistry.dirty = false;
                    }
                    // The next frame is requested only while animations remain, so the loop stops
                    // by itself once the list is empty.
                    if (animations.size() > 0) {
                        DialogItineraryNameBinding dialogItineraryNameBinding = frameCallbackRegistry.binding;
                        DispatchRunnable dispatchRunnable = frameCallbackRegistry.runnable;
                        ((Choreographer) dialogItineraryNameBinding.choreographer).postFrameCallback(new FrameCallback(dispatchRunnable));
                    }
                    break;
                }
                case 27: {
                    VisitOrderSwitchDialog visitOrderSwitchDialog = (VisitOrderSwitchDialog) this.INSTANCE;
                    visitOrderSwitchDialog.getClass();
                    if (!TripHelper.isFragmentUnavailable(visitOrderSwitchDialog)) {
                        visitOrderSwitchDialog.scrollToDay(visitOrderSwitchDialog.tripOrder);
                    }
                    break;
                }
                case 28:
                    loadEmojiMetadata();
                    break;
                default: {
                    PendingNotification pendingNotification = (PendingNotification) this.INSTANCE;
                    // Delivered at most once. With no receiver, the notification is still removed
                    // and marked done. If onNotify throws, it stays pending and not done.
                    if (!pendingNotification.done) {
                        NotificationReceiver receiver = pendingNotification.receiver;
                        if (receiver != null) {
                            receiver.onNotify(pendingNotification.payload);
                        }
                        pendingNotification.owner.pending.remove(pendingNotification);
                        pendingNotification.done = true;
                    }
                    break;
                }
            }
        } catch (Throwable th) {
            // The original throwable is rethrown without being wrapped.
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
