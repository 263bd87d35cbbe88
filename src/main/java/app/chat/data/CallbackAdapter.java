package app.chat.data;

import android.content.Context;
import android.media.DeniedByServerException;
import android.media.MediaCodec;
import android.media.MediaDrm;
import android.media.MediaDrmResetException;
import android.media.NotProvisionedException;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.media3.ui.z_2;

import app.tasks2.ClickableViewHolder;
import app.tasks2.TagsViewHolder;

import analytics.ErrorInfo;
import analytics.EventBuilders;
import analytics.MetricsEntry;
import analytics.MetricsState;
import analytics.MetricsTracker;
import analytics.SessionInfo;
import analytics.SessionTracker;

import binding.CameraHolder;

import camera.ExecutorHolder;
import camera.InitRunnable;
import camera.SurfaceHolder;
import camera.SyncContext;

import collect.MediaSources;
import collect.TrackGroupSet;
import collect.TrackList;
import collect.TrackListBuilder;
import collect.TrackListIterator;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.firestore.core.Transaction;
import com.google.firebase.firestore.core.TransactionRunner;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient;
import com.velbevik.ar.BaseAugmentedActivity;

import app.media.util.PlaybackMetricsHelper;

import decoder.AudioSinkError;
import decoder.DecoderInitError;

import app.guide.poi.PoiDetailListener;

import drm.DrmException;
import drm.ExpiredException;
import drm.LicenseException;

import androidx.core.graphics.Insets;

import androidx.core.view.WindowInsetsCompat;

import app.guide.view.ItemCallback;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import app.util3.AppUtils;
import app.util3.UrlClickListener;

import media.DrmConstants;
import media.DrmInitData;
import media.EventFlags;
import media.ExceptionUtils;
import media.Format;
import media.LatLngValue;
import media.MediaItem;
import media.MediaListener;
import media.MediaState;
import media.MediaTracks;
import media.PlaybackError;
import media.PlayerAdapter;
import media.Timeline;
import media.TrackCollection;
import media.TrackGroupHolder;
import media.TrackInfo;
import media.TrackListHolder;
import media.TrackSelection;
import media.TrackSelectionsBuilder;
import media.WindowBuffer;

import network.FileSourceException;
import network.HttpError;
import network.HttpStatusException;
import network.NetworkException;
import network.ParserException;

import output.SinkError;
import output.VideoFrameError;

import player.PlayerError;

import app.poi2.PointOfInterest2;

import queue.MediaIdArg;

import session.BridgeListener;
import session.ConnectionListener;
import session.ConnectionState;
import session.ControllerCommand;
import session.ControllerImpl;
import session.ControllerInfo;
import session.Dispatcher;
import session.FutureProvider;
import session.ListenerHolder;
import session.PlayerWrapper;
import session.RemoteCallback;
import session.RemoteSession;
import session.RequestInfo;
import session.ResultData;
import session.ResultError;
import session.ResultMapper;
import session.SeekHandler;
import binder.SessionCallback;
import session.SessionImpl;
import session.SessionOptions;
import session.SessionPlayer;
import session.TaskRunnable;

import source.LoadInfo;
import source.Period;

import sync.SyncListener;
import sync.SyncResult;

import tuple.ContextHolder;

import util.ExoListener;
import util.Logger;
import util.MediaUtils;
import util.NetworkMonitor;
import util.Preconditions;
import util.ResultListener;
import util.StateListener;

import trip.visit.VisitItem;

/**
 * One adapter for many small callbacks; {@code kind} selects which behaviour runs,
 * {@code target} and {@code argument} carry the captured values.
 */
public final class CallbackAdapter implements OnCompleteListener, ItemCallback, UrlClickListener, ResultListener,
        StateListener, Continuation, SeekHandler, BridgeListener, ConnectionListener, ExoListener,
        FutureProvider, CallbackToFutureAdapter.Resolver, SyncListener {
    /**
     * Fixed at construction. Each interface method switches on it, and any value not listed runs
     * that method's default branch, whose casts throw ClassCastException for mismatched captures.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * Kind 21 passes the request to the session's player. Every other kind treats argument as a
     * media ID and removes the first timeline window whose item has that ID.
     */
    @Override
    public void onMediaCommand(RequestInfo request) {
        switch (kind) {
            case 21: {
                SessionImpl session = (SessionImpl) target;
                Bundle extras = (Bundle) argument;
                SessionPlayer wrapper = session.player;
                if (extras == null) extras = Bundle.EMPTY;
                wrapper.handleRequest(request);
                break;
            }
            default: {
                SessionImpl session = (SessionImpl) target;
                MediaIdArg arg = (MediaIdArg) argument;
                String requestedId = arg.mediaId;
                // Null and empty IDs are both rejected, and nothing is removed.
                if (TextUtils.isEmpty(requestedId)) {
                    Logger.warn("onRemoveQueueItem(): Media ID shouldn't be null");
                    break;
                }
                PlayerWrapper player = session.player.playerWrapper;
                // Command 17, the one the warning names, must be available before the timeline is
                // read; without it nothing is removed.
                if (!player.isCommandAvailable(17)) {
                    Logger.warn("Can't remove item by ID without COMMAND_GET_TIMELINE being available");
                    break;
                }
                Timeline timeline = player.getTimeline();
                // One buffer is reused for every index, so a fetched window stays valid only until
                // the next getWindow call.
                WindowBuffer window = new WindowBuffer();
                for (int i = 0; i < timeline.getWindowCount(); i++) {
                    // Only the first match is removed, and the method returns at once. Later
                    // windows with the same ID stay.
                    if (TextUtils.equals(timeline.getWindow(i, window, 0L).mediaItem.mediaId, requestedId)) {
                        player.removeItem(i);
                        return;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onUrlClicked(String url) {
        switch (kind) {
            case 2: {
                ClickableViewHolder holder = (ClickableViewHolder) target;
                VisitItem poi = (PointOfInterest2) argument;
                PoiDetailListener detailListener = holder.callbacks;
                // A link whose target is " ..." (case ignored) shows the full text. Any other URL
                // is passed on unchanged. Both kinds behave alike and differ only in the holder
                // type.
                if (" ...".equalsIgnoreCase(url)) {
                    String text = AppUtils.nonNullOr(poi.comments, poi.descriptionHtml);
                    detailListener.showHtmlText(text);
                } else {
                    detailListener.onDescriptionChanged(url);
                }
                break;
            }
            default: {
                TagsViewHolder holder = (TagsViewHolder) target;
                VisitItem poi = (PointOfInterest2) argument;
                PoiDetailListener detailListener = holder.callbacks;
                if (" ...".equalsIgnoreCase(url)) {
                    String text = AppUtils.nonNullOr(poi.comments, poi.descriptionHtml);
                    detailListener.showHtmlText(text);
                } else {
                    detailListener.onDescriptionChanged(url);
                }
                break;
            }
        }
    }

    @Override
    public void onSyncResult(SyncResult result) {
        // The incoming result is ignored; the listener always receives the captured sync context.
        SyncContext syncContext = (SyncContext) target;
        SyncListener listener = (SyncListener) argument;
        // Throws NullPointerException when no context was captured, before the listener is called.
        syncContext.getClass();
        listener.onSyncResult(syncContext);
    }

    @Override
    public void sendResult(RemoteCallback callback, int sequence) throws RemoteException {
        switch (kind) {
            case 12: {
                ControllerImpl controller = (ControllerImpl) target;
                MediaState state = (MediaState) argument;
                RemoteSession session = controller.remoteSession;
                Bundle bundle = state.toBundle();
                callback.onSession(session, sequence, bundle);
                break;
            }
            case 13: {
                ControllerImpl controller = (ControllerImpl) target;
                LatLngValue latLng = (LatLngValue) argument;
                RemoteSession session = controller.remoteSession;
                // Latitude and longitude go in as floats under the LatLngValue keys, so the
                // receiver must read them with the same keys and type.
                Bundle bundle = new Bundle();
                bundle.putFloat(LatLngValue.KEY_LAT, latLng.lat);
                bundle.putFloat(LatLngValue.KEY_LNG, latLng.lng);
                callback.onPlayerInfo(session, sequence, bundle);
                break;
            }
            case 14: {
                ControllerImpl controller = (ControllerImpl) target;
                ResultData data = (ResultData) argument;
                RemoteSession session = controller.remoteSession;
                Bundle extras = data.getExtras();
                Bundle state = Bundle.EMPTY;
                callback.onTrackState(session, sequence, extras, state);
                break;
            }
            case 16: {
                ControllerImpl controller = (ControllerImpl) target;
                List items = (List) argument;
                RemoteSession session = controller.remoteSession;
                TrackListBuilder builder = MediaSources.newBuilder();
                // Items are converted in list order, so track positions match the input indices.
                for (int i = 0; i < items.size(); i++) {
                    MediaItem item = (MediaItem) items.get(i);
                    builder.add(item.toTrackItem(true));
                }
                TrackList list = builder.build();
                callback.onItems(session, sequence, new TrackListHolder(list), true);
                break;
            }
            default: {
                ControllerImpl controller = (ControllerImpl) target;
                Surface surface = (Surface) argument;
                RemoteSession session = controller.remoteSession;
                callback.onSurface(session, sequence, surface);
                break;
            }
        }
    }

    @Override
    public void onSelected(WindowInsetsCompat store, Insets insets) {
        View mapView = (View) target;
        View popup = (View) argument;
        // setPadding sets all four sides, so these calls also zero any other padding on both
        // views.
        mapView.setPadding(0, 0, 0, insets.bottom);
        popup.setPadding(0, insets.top, 0, 0);
    }

    @Override
    public void invoke(Object holder) {
        switch (kind) {
            case 5: {
                MetricsEntry entry = (MetricsEntry) target;
                LoadInfo loadInfo = (LoadInfo) argument;
                MetricsTracker tracker = (MetricsTracker) holder;
                tracker.getClass();
                Period period = entry.mediaPeriodId;
                // Loads without a media period are ignored.
                if (period != null) {
                    Format format = loadInfo.format;
                    format.getClass();
                    int reason = loadInfo.reason;
                    SessionTracker sessionTracker = tracker.sessionTracker;
                    Timeline timeline = entry.timeline;
                    period.getClass();
                    String sessionId = sessionTracker.getSessionId(timeline, period);
                    ContextHolder trackInfo = new ContextHolder(format, reason, sessionId, 3);
                    // Track types 0 and 2 both fill the video slot, 1 fills audio and 3 fills
                    // text. Any other type is dropped.
                    int trackType = loadInfo.trackType;
                    if (trackType != 0) {
                        if (trackType == 1) tracker.pendingAudio = trackInfo;
                        else if (trackType != 2) {
                            if (trackType == 3) tracker.pendingText = trackInfo;
                        } else tracker.pendingVideo = trackInfo;
                    } else {
                        tracker.pendingVideo = trackInfo;
                    }
                }
                break;
            }
            case 15: {
                MediaItem item = (MediaItem) target;
                Integer value = (Integer) argument;
                ((MediaListener) holder).onItem(value, item);
                break;
            }
            default: {
                CameraHolder cameraHolder = (CameraHolder) target;
                Integer value = (Integer) argument;
                MediaListener listener = (MediaListener) holder;
                // The current item is read when the callback runs, not when it was created.
                MediaItem currentItem = ((ControllerInfo) cameraHolder.controllerInfo).getCurrentItem();
                listener.onItem(value, currentItem);
                break;
            }
        }
    }

    @Override
    public void accept(Object result) {
        switch (kind) {
            case 23: {
                ListenerHolder listenerHolder = (ListenerHolder) target;
                MediaState state = (MediaState) argument;
                PlayerWrapper player = (PlayerWrapper) result;
                TrackGroupSet trackGroups = state.trackGroups;
                // An empty track group set skips the rebuild, and the state is applied as
                // received.
                if (!trackGroups.isEmpty()) {
                    TrackSelectionsBuilder selectionsBuilder = state.getSelections().toBuilder();
                    Iterator iterator = trackGroups.asList().elementIterator();
                    while (iterator.hasNext()) {
                        TrackSelection selection = (TrackSelection) iterator.next();
                        TrackInfo info = selection.info;
                        int id = info.trackId;
                        TrackInfo oldTrack = (TrackInfo) listenerHolder.trackHolder.trackFormats.get(id);
                        // A new ID, or an ID now used for a different track type, takes the
                        // incoming info. Otherwise the known TrackInfo is kept with the new
                        // selected flag.
                        if (oldTrack == null || selection.info.trackType != oldTrack.trackType) {
                            selectionsBuilder.add(selection);
                        } else {
                            selectionsBuilder.add(new TrackSelection(oldTrack, selection.selected));
                        }
                    }
                    state = selectionsBuilder.build();
                }
                player.applyState(state);
                break;
            }
            default: {
                ListenerHolder listenerHolder = (ListenerHolder) target;
                RequestInfo data = (RequestInfo) argument;
                PlayerWrapper player = (PlayerWrapper) result;
                SessionPlayer sessionPlayer = (SessionPlayer) listenerHolder.playerRef.get();
                // The player is held by reference and may be gone or released. In either case the
                // request is dropped without notice.
                if (sessionPlayer == null || sessionPlayer.isReleased()) {
                    return;
                }
                sessionPlayer.setRequest(data, false);
                break;
            }
        }
    }

    @Override
    public void onComplete(Task completedTask) {
        switch (kind) {
            case 0: {
                OnCompleteListener listener = (OnCompleteListener) target;
                Task delegateTask = (Task) argument;
                ChatThread.notifyListener(listener, delegateTask, completedTask);
                break;
            }
            case 6: {
                TransactionRunner runner = (TransactionRunner) target;
                Task firestoreTask = (Task) argument;
                TransactionRunner.c(runner, firestoreTask, completedTask);
                break;
            }
            default: {
                TransactionRunner runner = (TransactionRunner) target;
                Transaction transaction = (Transaction) argument;
                TransactionRunner.a(runner, transaction, completedTask);
                break;
            }
        }
    }

    @Override
    public Object execute(SessionPlayer sessionPlayer, RequestInfo request, int action) {
        switch (kind) {
            case 25: {
                FutureProvider provider = (FutureProvider) target;
                SessionCallback sessionCallback = (SessionCallback) argument;
                // A released player gets an immediate result built from ResultError(-100), and the
                // provider is never called.
                if (sessionPlayer.isReleased()) {
                    return com.bumptech.glide.d_2.B(new ResultError(-100));
                }
                // The provider's result must be a ListenableFuture. The last ResultMapper argument
                // is 0 for a SessionCallback and 1 for SessionOptions.
                return MediaUtils.transformFuture(
                        (ListenableFuture) provider.execute(sessionPlayer, request, action),
                        new ResultMapper(sessionPlayer, request, sessionCallback, 0));
            }
            default: {
                FutureProvider provider = (FutureProvider) target;
                SessionOptions callback = (SessionOptions) argument;
                if (sessionPlayer.isReleased()) {
                    return com.bumptech.glide.d_2.B(new ResultError(-100));
                }
                return MediaUtils.transformFuture(
                        (ListenableFuture) provider.execute(sessionPlayer, request, action),
                        new ResultMapper(sessionPlayer, request, callback, 1));
            }
        }
    }

    @Override
    public Object then(Task prev) {
        switch (kind) {
            case 8: {
                ConfigFetchHandler handler = (ConfigFetchHandler) target;
                Date lastFetch = (Date) argument;
                return ConfigFetchHandler.c(handler, lastFetch, prev);
            }
            case 9: {
                ConfigFetchHandler handler = (ConfigFetchHandler) target;
                HashMap headers = (HashMap) argument;
                return ConfigFetchHandler.d(handler, headers, prev);
            }
            default: {
                ConfigRealtimeHttpClient client = (ConfigRealtimeHttpClient) target;
                Task fetchTask = (Task) argument;
                return ConfigRealtimeHttpClient.a(client, fetchTask, prev);
            }
        }
    }

    @Override
    public void updateConnection(ControllerImpl controller) {
        switch (kind) {
            case 19: {
                controller.handleCommand((ControllerInfo) target, (ControllerCommand) argument);
                break;
            }
            default: {
                ConnectionState connectionInfo = (ConnectionState) target;
                MediaTracks tracks = (MediaTracks) argument;
                Dispatcher handler = controller.dispatcher;

                // Nothing is recorded while disconnected, so the first update after reconnecting
                // is compared with the last state seen while connected.
                if (!controller.isConnected()) {
                    break;
                }

                // Objects.equals treats two nulls as equal, so a null update after a null state
                // does nothing.
                boolean tracksUnchanged = Objects.equals(controller.lastTracks, tracks);
                boolean connectionUnchanged = Objects.equals(controller.lastState, connectionInfo);
                if (tracksUnchanged && connectionUnchanged) {
                    break;
                }

                // The connection state is stored even when only the tracks changed.
                controller.lastState = connectionInfo;

                boolean selectedUpdated = false;
                if (!tracksUnchanged) {
                    controller.lastTracks = tracks;
                    MediaTracks oldSelected = controller.selectedTracks;
                    // Selected tracks are recomputed only when the raw tracks differ. An equal
                    // selection result counts as no change.
                    controller.selectedTracks = ControllerImpl.selectTracks(tracks, controller.mediaSettings);
                    selectedUpdated = !controller.selectedTracks.equals(oldSelected);
                }

                boolean playbackUpdated = false;
                boolean timelineUpdated = false;
                // Both lists depend on the connection state and the selection, so a change in
                // either rebuilds both. pendingTracks is built from the new currentTracks and must
                // come second.
                if (!connectionUnchanged || selectedUpdated) {
                    TrackList oldCurrent = controller.currentTracks;
                    TrackList oldPending = controller.pendingTracks;
                    controller.currentTracks = ControllerImpl.buildTrackList(
                            controller.sessionUri, controller.sessionKey, connectionInfo, controller.selectedTracks, controller.flags);
                    controller.pendingTracks = ControllerImpl.buildSelectedTracks(
                            controller.currentTracks, controller.sessionKey, controller.flags, connectionInfo, controller.selectedTracks);
                    playbackUpdated = !controller.currentTracks.equals(oldCurrent);
                    timelineUpdated = !controller.pendingTracks.equals(oldPending);
                }

                if (selectedUpdated) {
                    // Event 13 is posted only when the selection really changed.
                    controller.handler.sendEvent(13, new TaskRunnable(controller, 12));
                }
                if (!connectionUnchanged) {
                    handler.getClass();
                    // Listener notifications must run on the dispatcher's looper thread. A call
                    // from any other thread fails this check. Notifications go out in fixed order:
                    // connection, timeline, playback.
                    Preconditions.checkState(Looper.myLooper() == handler.handler.getLooper());
                    handler.listeners.release();
                }
                if (timelineUpdated) {
                    handler.getClass();
                    Preconditions.checkState(Looper.myLooper() == handler.handler.getLooper());
                    handler.listeners.getClass();
                }
                if (playbackUpdated) {
                    handler.getClass();
                    Preconditions.checkState(Looper.myLooper() == handler.handler.getLooper());
                    handler.listeners.flush();
                }
                break;
            }
        }
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (kind) {
            case 27: {
                ExecutorHolder exec = (ExecutorHolder) target;
                BaseAugmentedActivity activity = (BaseAugmentedActivity) argument;
                Executor executor = exec.executor;
                // The start time is taken before the task is queued, so queueing delay counts
                // toward the measured time.
                long startTime = SystemClock.elapsedRealtime();
                executor.execute(new InitRunnable(exec, activity, executor, 1, completer, startTime));
                // CallbackToFutureAdapter uses this string only to label the future in its
                // toString.
                return "CameraX initInternal";
            }
            default: {
                SurfaceHolder holder = (SurfaceHolder) target;
                AtomicReference ref = (AtomicReference) argument;
                // The completer is handed out through the reference. Whoever reads it later must
                // complete the future, because this method never does.
                ref.set(completer);
                return "SurfaceRequest-surface-recreation(" + holder.hashCode() + ")";
            }
        }
    }

    /**
     * General form. kind must match a branch of the interface method that will be called;
     * otherwise the default branch runs.
     */
    public CallbackAdapter(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Always kind 21, with the session as target and the bundle as argument.
     */
    public CallbackAdapter(SessionImpl session, ResultData data, Bundle argument) {
        this.kind = 21;
        this.target = session;
        this.argument = argument;
    }

    /**
     * Always kind 14, with the result data as argument.
     */
    public CallbackAdapter(ControllerImpl controller, ResultData trackSelectionOnly) {
        this.kind = 14;
        Bundle state = Bundle.EMPTY;
        this.target = controller;
        this.argument = trackSelectionOnly;
    }

    /**
     * Turns one batch of player events into platform metrics in a fixed order: session
     * bookkeeping, DRM type, rebuffer count, pending error, track changes, network type, playback
     * state, and finally session teardown. Every event built here shares one timestamp.
     */
    @Override
    public void onPlaybackStats(Object playbackStats, EventFlags eventFlags) {
        MetricsState metricsState = (MetricsState) target;
        PlayerAdapter player = (PlayerAdapter) argument;
        MetricsTracker metricsTracker = (MetricsTracker) playbackStats;
        SparseArray entries = metricsState.entries;
        // Every flagged event must have an entry in the state. A missing one throws
        // NullPointerException before any tracker state changes.
        SparseArray filteredEntries = new SparseArray<>(eventFlags.flags.size());
        for (int i = 0; i < eventFlags.flags.size(); i++) {
            int event = eventFlags.eventAt(i);
            MetricsEntry entry = (MetricsEntry) entries.get(event);
            entry.getClass();
            filteredEntries.append(event, entry);
        }
        metricsTracker.getClass();
        // An empty batch returns after the checks, so nothing is reported or timestamped.
        if (eventFlags.flags.size() == 0) {
            return;
        }

        for (int i = 0; i < eventFlags.flags.size(); i++) {
            int event = eventFlags.eventAt(i);
            MetricsEntry entry = (MetricsEntry) filteredEntries.get(event);
            entry.getClass();
            // Event 0 replaces the tracked timeline and ends sessions that no longer fit it. Event
            // 11 ends only sessions that match the entry. Every other event goes to handleEntry.
            if (event == 0) {
                SessionTracker sessionTracker = metricsTracker.sessionTracker;
                // The session map, active ID and timeline change under the tracker's lock, so they
                // are updated together.
                synchronized (sessionTracker) {
                    sessionTracker.listener.getClass();
                    Timeline oldTimeline = sessionTracker.currentTimeline;
                    sessionTracker.currentTimeline = entry.timeline;
                    Iterator sessionIterator = sessionTracker.sessions.values().iterator();
                    while (sessionIterator.hasNext()) {
                        SessionInfo info = (SessionInfo) sessionIterator.next();
                        // A session is dropped when it cannot carry over from the old timeline to
                        // the new one, or when it matches the entry.
                        if (!info.isSameTimeline(oldTimeline, sessionTracker.currentTimeline) || info.matches(entry)) {
                            sessionIterator.remove();
                            if (info.active) {
                                // Only the currently active session is finished, but every removed
                                // session that was active is still reported.
                                if (info.sessionId.equals(sessionTracker.activeSession)) {
                                    sessionTracker.finish(info);
                                }
                                MetricsTracker listener = sessionTracker.listener;
                                String sessionId = info.sessionId;
                                listener.reportSession(entry, sessionId);
                            }
                        }
                    }
                    sessionTracker.dispatch(entry);
                }
            } else if (event == 11) {
                SessionTracker sessionTracker = metricsTracker.sessionTracker;
                int resetState = metricsTracker.seekFlag;
                synchronized (sessionTracker) {
                    sessionTracker.listener.getClass();
                    boolean noReset = resetState == 0;
                    Iterator sessionIterator = sessionTracker.sessions.values().iterator();
                    while (sessionIterator.hasNext()) {
                        SessionInfo info = (SessionInfo) sessionIterator.next();
                        // Unlike event 0, the timeline is left as it is and only sessions matching
                        // the entry end.
                        if (info.matches(entry)) {
                            sessionIterator.remove();
                            if (info.active) {
                                boolean listenerActive = info.sessionId.equals(sessionTracker.activeSession);
                                if (noReset && listenerActive) {
                                    boolean playbackStarted = info.started;
                                }
                                if (listenerActive) {
                                    sessionTracker.finish(info);
                                }
                                MetricsTracker listener = sessionTracker.listener;
                                String sessionId = info.sessionId;
                                listener.reportSession(entry, sessionId);
                            }
                        }
                    }
                    sessionTracker.dispatch(entry);
                }
            } else {
                metricsTracker.sessionTracker.handleEntry(entry);
            }
        }

        // One timestamp is taken for the whole batch, so all events built below carry the same
        // time since creation.
        long elapsedTime = SystemClock.elapsedRealtime();
        if (eventFlags.flags.get(0)) {
            MetricsEntry entry = (MetricsEntry) filteredEntries.get(0);
            entry.getClass();
            if (metricsTracker.metricsBuilder != null) {
                metricsTracker.updateSession(entry.timeline, entry.mediaPeriodId);
            }
        }

        // The DRM type comes from the first selected format that carries DRM init data. Groups are
        // scanned in order and the search stops at the first hit.
        if (eventFlags.flags.get(2) && metricsTracker.metricsBuilder != null) {
            TrackListIterator trackIterator = player.getTracks().tracks.listIterator(0);
            DrmInitData drmInitData = null;
            while (trackIterator.hasNext()) {
                TrackGroupHolder trackGroup = (TrackGroupHolder) trackIterator.next();
                int idx = 0;
                while (idx < trackGroup.length) {
                    boolean isSelected = trackGroup.selected[idx];
                    if (isSelected) {
                        Format format = trackGroup.group.tracks[idx];
                        DrmInitData candidate = format.drmInitData;
                        if (candidate != null) {
                            drmInitData = candidate;
                            break;
                        }
                    }
                    idx++;
                }
                if (drmInitData != null) {
                    break;
                }
            }

            if (drmInitData != null) {
                String deviceInfo = MediaUtils.DEVICE_INFO;
                PlaybackMetrics.Builder builder = (PlaybackMetrics.Builder) metricsTracker.metricsBuilder;
                // Falls back to type 1 when no known scheme is present.
                int drmType = 1;
                // Schemes are checked in order and the first recognised one wins. Unrecognised
                // schemes are skipped.
                for (int j = 0; j < drmInitData.schemeCount; j++) {
                    UUID scheme = drmInitData.schemes[j].uuid;
                    if (scheme.equals(DrmConstants.WIDEVINE_UUID)) {
                        drmType = 3;
                    } else if (scheme.equals(DrmConstants.PLAYREADY_UUID)) {
                        drmType = 2;
                    } else if (scheme.equals(DrmConstants.CLEARKEY_UUID)) {
                        drmType = 6;
                    } else {
                        continue;
                    }
                    break;
                }
                PlaybackMetricsHelper.applyDrmType(builder, drmType);
            }
        }

        // Adds at most one rebuffer per batch, however often event 1011 fired within it.
        if (eventFlags.flags.get(1011)) {
            metricsTracker.rebufferCount = metricsTracker.rebufferCount + 1;
        }

        // A pending error is reported once and then cleared.
        PlaybackError playbackError = metricsTracker.pendingError;
        if (playbackError != null) {
            ErrorInfo errorInfo;
            Context context = metricsTracker.context;
            boolean isOffline = metricsTracker.streamType == 4 ? true : false;
            int errorCode = playbackError.errorCode;
            // Error code 1001 maps straight to category 20 without looking at the cause.
            if (errorCode == 1001) {
                errorInfo = new ErrorInfo(20, 0);
            } else {
                boolean isPlayerError = playbackError instanceof PlayerError;
                int errorType = 0;
                int errorSubType = 0;
                if (isPlayerError) {
                    PlayerError playerError = (PlayerError) playbackError;
                    errorType = playerError.type;
                    errorSubType = playerError.subType;
                }
                Throwable throwable = playbackError.getCause();
                // Every error other than 1001 must have a cause. A null cause throws
                // NullPointerException here.
                throwable.getClass();
                // Among I/O causes the order matters: HTTP status, parsing, network, code 1002,
                // DRM, then file errors. The first match wins.
                if (throwable instanceof IOException) {
                    if (throwable instanceof HttpStatusException) {
                        // The HTTP status becomes the sub-code, so a 404 gives (5, 404).
                        int statusCode = ((HttpStatusException) throwable).statusCode;
                        errorInfo = new ErrorInfo(5, statusCode);
                    } else {
                        boolean isParserError = throwable instanceof ParserException;
                        boolean isExceptionUtils = throwable instanceof ExceptionUtils;
                        if (isParserError || isExceptionUtils) {
                            // Parser failures are split by stream type: type 4 gives 10 and
                            // anything else gives 11.
                            errorInfo = new ErrorInfo(isOffline ? 10 : 11, 0);
                        } else {
                            boolean isHttpError = throwable instanceof HttpError;
                            boolean isNetworkException = throwable instanceof NetworkException;
                            if (isHttpError || isNetworkException) {
                                // Network type 1 from the monitor takes precedence over the cause
                                // and gives category 3.
                                if (NetworkMonitor.getInstance(context).getNetworkType() == 1) {
                                    errorInfo = new ErrorInfo(3, 0);
                                } else {
                                    Throwable cause = throwable.getCause();
                                    if (cause instanceof UnknownHostException) {
                                        errorInfo = new ErrorInfo(6, 0);
                                    } else if (cause instanceof SocketTimeoutException) {
                                        errorInfo = new ErrorInfo(7, 0);
                                    } else if (isHttpError) {
                                        HttpError httpError = (HttpError) throwable;
                                        int responseCode = httpError.responseCode;
                                        // Response code 1 gives 4. Any other code, and network
                                        // exceptions without a host or timeout cause, give 8.
                                        if (responseCode == 1) {
                                            errorInfo = new ErrorInfo(4, 0);
                                        } else {
                                            errorInfo = new ErrorInfo(8, 0);
                                        }
                                    } else {
                                        errorInfo = new ErrorInfo(8, 0);
                                    }
                                }
                            } else if (errorCode == 1002) {
                                errorInfo = new ErrorInfo(21, 0);
                            } else if (throwable instanceof DrmException) {
                                Throwable drmCause = throwable.getCause();
                                drmCause.getClass();
                                if (drmCause instanceof MediaDrm.MediaDrmStateException) {
                                    MediaDrm.MediaDrmStateException drmStateException = (MediaDrm.MediaDrmStateException) drmCause;
                                    String diagnosticInfo = drmStateException.getDiagnosticInfo();
                                    int parsedCode = MediaUtils.parseDiagnosticCode(diagnosticInfo);
                                    int mappedCode = MediaUtils.mapDiagnosticToErrorCode(parsedCode);
                                    int subErrorCode;
                                    // Same mapping as the crypto branch: 6002 to 24, 6003 to 28,
                                    // 6004 to 25, 6005 to 26, and anything else to 27. The parsed
                                    // code is kept as the sub-code.
                                    switch (mappedCode) {
                                        case 6002:
                                            subErrorCode = 24;
                                            break;
                                        case 6003:
                                            subErrorCode = 28;
                                            break;
                                        case 6004:
                                            subErrorCode = 25;
                                            break;
                                        case 6005:
                                            subErrorCode = 26;
                                            break;
                                        default:
                                            subErrorCode = 27;
                                            break;
                                    }
                                    errorInfo = new ErrorInfo(subErrorCode, parsedCode);
                                } else if (drmCause instanceof MediaDrmResetException) {
                                    errorInfo = new ErrorInfo(27, 0);
                                } else if (drmCause instanceof NotProvisionedException) {
                                    errorInfo = new ErrorInfo(24, 0);
                                } else if (drmCause instanceof DeniedByServerException) {
                                    errorInfo = new ErrorInfo(29, 0);
                                } else if (drmCause instanceof LicenseException) {
                                    errorInfo = new ErrorInfo(23, 0);
                                } else if (drmCause instanceof ExpiredException) {
                                    errorInfo = new ErrorInfo(28, 0);
                                } else {
                                    errorInfo = new ErrorInfo(30, 0);
                                }
                            } else if (throwable instanceof FileSourceException
                                    && throwable.getCause() instanceof FileNotFoundException) {
                                // Only a FileNotFoundException wrapped by the file source reaches
                                // here. EACCES gives 32; any other errno, or a cause that isn't
                                // ErrnoException, gives 31.
                                Throwable fileNotFound = throwable.getCause();
                                fileNotFound.getClass();
                                Throwable notFoundCause = fileNotFound.getCause();
                                if (notFoundCause instanceof ErrnoException) {
                                    ErrnoException errnoException = (ErrnoException) notFoundCause;
                                    int errno = errnoException.errno;
                                    if (errno == OsConstants.EACCES) {
                                        errorInfo = new ErrorInfo(32, 0);
                                    } else {
                                        errorInfo = new ErrorInfo(31, 0);
                                    }
                                } else {
                                    errorInfo = new ErrorInfo(31, 0);
                                }
                            } else {
                                errorInfo = new ErrorInfo(9, 0);
                            }
                        }
                    }
                } else if (errorType == 1 && (errorSubType == 0 || errorSubType == 1)) {
                    // For causes that aren't I/O errors, the player error type and subtype are
                    // checked before the cause type. Type 1 with subtype 0 or 1 gives 35.
                    errorInfo = new ErrorInfo(35, 0);
                } else if (errorType == 1 && errorSubType == 3) {
                    errorInfo = new ErrorInfo(15, 0);
                } else if (errorType == 1 && errorSubType == 2) {
                    errorInfo = new ErrorInfo(23, 0);
                } else if (throwable instanceof DecoderInitError) {
                    DecoderInitError initError = (DecoderInitError) throwable;
                    String diagnostic = initError.diagnostic;
                    int parsedCode = MediaUtils.parseDiagnosticCode(diagnostic);
                    errorInfo = new ErrorInfo(13, parsedCode);
                } else if (throwable instanceof AudioSinkError) {
                    AudioSinkError sinkError = (AudioSinkError) throwable;
                    int code = sinkError.errorCode;
                    errorInfo = new ErrorInfo(14, code);
                } else if (throwable instanceof OutOfMemoryError) {
                    // OutOfMemoryError shares category 14 with audio sink errors, but with
                    // sub-code 0.
                    errorInfo = new ErrorInfo(14, 0);
                } else if (throwable instanceof VideoFrameError) {
                    VideoFrameError frameError = (VideoFrameError) throwable;
                    errorInfo = new ErrorInfo(17, frameError.code);
                } else if (throwable instanceof SinkError) {
                    SinkError errorObject = (SinkError) throwable;
                    errorInfo = new ErrorInfo(18, errorObject.code);
                } else if (throwable instanceof MediaCodec.CryptoException) {
                    MediaCodec.CryptoException cryptoException = (MediaCodec.CryptoException) throwable;
                    int cryptoCode = cryptoException.getErrorCode();
                    int mappedCode = MediaUtils.mapDiagnosticToErrorCode(cryptoCode);
                    int subErrorCode;
                    // Same code mapping as the DRM state branch. The raw crypto code, not the
                    // mapped one, becomes the sub-code.
                    switch (mappedCode) {
                        case 6002:
                            subErrorCode = 24;
                            break;
                        case 6003:
                            subErrorCode = 28;
                            break;
                        case 6004:
                            subErrorCode = 25;
                            break;
                        case 6005:
                            subErrorCode = 26;
                            break;
                        default:
                            subErrorCode = 27;
                            break;
                    }
                    errorInfo = new ErrorInfo(subErrorCode, cryptoCode);
                } else {
                    errorInfo = new ErrorInfo(22, 0);
                }
            }

            // Time is relative to the tracker's start: a start of 1000 and now 4500 give 3500 ms.
            long sessionTimeOffset = elapsedTime - metricsTracker.startTimeMillis;
            PlaybackErrorEvent.Builder builder = EventBuilders.playbackError();
            builder = builder.setTimeSinceCreatedMillis(sessionTimeOffset);
            builder = builder.setErrorCode(errorInfo.errorCode);
            builder = builder.setSubErrorCode(errorInfo.subErrorCode);
            builder = builder.setException(playbackError);
            PlaybackErrorEvent event = builder.build();
            metricsTracker.executor.execute(new z_2(metricsTracker, event, 7));
            metricsTracker.dirty = true;
            metricsTracker.pendingError = null;
        }

        // A format is cleared only when the player still has some video, audio or text track but
        // has lost this type. A batch with none of the three leaves all formats untouched.
        if (eventFlags.flags.get(2)) {
            TrackCollection trackCollection = player.getTracks();
            boolean hasVideo = trackCollection.contains(2);
            boolean hasAudio = trackCollection.contains(1);
            boolean hasText = trackCollection.contains(3);
            if (hasVideo || hasAudio || hasText) {
                if (!hasVideo && !Objects.equals(metricsTracker.videoFormat, null)) {
                    int reason = metricsTracker.videoFormat == null ? 1 : 0;
                    metricsTracker.videoFormat = null;
                    // reportTrackChange takes 1 for video, 0 for audio and 2 for text, unlike the
                    // 2, 1 and 3 passed to contains.
                    metricsTracker.reportTrackChange(1, elapsedTime, null, reason);
                }
                if (!hasAudio && !Objects.equals(metricsTracker.audioFormat, null)) {
                    int reason = metricsTracker.audioFormat == null ? 1 : 0;
                    metricsTracker.audioFormat = null;
                    metricsTracker.reportTrackChange(0, elapsedTime, null, reason);
                }
                if (!hasText && !Objects.equals(metricsTracker.textFormat, null)) {
                    int reason = metricsTracker.textFormat == null ? 1 : 0;
                    metricsTracker.textFormat = null;
                    metricsTracker.reportTrackChange(2, elapsedTime, null, reason);
                }
            }
        }

        if (metricsTracker.hasMetadata(metricsTracker.pendingVideo)) {
            ContextHolder video = metricsTracker.pendingVideo;
            Format format = (Format) video.format;
            // Video is applied only when channelCount isn't -1. Otherwise the pending entry stays
            // for a later batch. Audio and text have no such check.
            if (format.channelCount != -1) {
                int trackType = video.reason;
                if (!Objects.equals(metricsTracker.videoFormat, format)) {
                    // The first format, when its reason is 0, is reported with reason 1. Later
                    // changes keep their own reason.
                    int usageType = metricsTracker.videoFormat == null && trackType == 0 ? 1 : trackType;
                    metricsTracker.videoFormat = format;
                    metricsTracker.reportTrackChange(1, elapsedTime, format, usageType);
                }
                // The pending slot is cleared even when the format was unchanged, so the same
                // format is never reported twice in a row.
                metricsTracker.pendingVideo = null;
            }
        }

        if (metricsTracker.hasMetadata(metricsTracker.pendingAudio)) {
            ContextHolder audio = metricsTracker.pendingAudio;
            Format format = (Format) audio.format;
            int trackType = audio.reason;
            if (!Objects.equals(metricsTracker.audioFormat, format)) {
                int usageType = metricsTracker.audioFormat == null && trackType == 0 ? 1 : trackType;
                metricsTracker.audioFormat = format;
                metricsTracker.reportTrackChange(0, elapsedTime, format, usageType);
            }
            metricsTracker.pendingAudio = null;
        }

        if (metricsTracker.hasMetadata(metricsTracker.pendingText)) {
            ContextHolder text = metricsTracker.pendingText;
            Format format = (Format) text.format;
            int trackType = text.reason;
            if (!Objects.equals(metricsTracker.textFormat, format)) {
                int usageType = metricsTracker.textFormat == null && trackType == 0 ? 1 : trackType;
                metricsTracker.textFormat = format;
                metricsTracker.reportTrackChange(2, elapsedTime, format, usageType);
            }
            metricsTracker.pendingText = null;
        }

        int networkType;
        // Monitor types are remapped to the reported codes. Monitor types 6 and 8 and any unknown
        // value fall to 1.
        switch (NetworkMonitor.getInstance(metricsTracker.context).getNetworkType()) {
            case 0:
                networkType = 0;
                break;
            case 1:
                networkType = 9;
                break;
            case 2:
                networkType = 2;
                break;
            case 3:
                networkType = 4;
                break;
            case 4:
                networkType = 5;
                break;
            case 5:
                networkType = 6;
                break;
            case 7:
                networkType = 3;
                break;
            case 9:
                networkType = 8;
                break;
            case 10:
                networkType = 7;
                break;
            default:
                networkType = 1;
                break;
        }

        // A network event goes out only when the mapped type differs from the stored one.
        if (networkType != metricsTracker.networkType) {
            metricsTracker.networkType = networkType;

            long sessionTimeOffset = elapsedTime - metricsTracker.startTimeMillis;
            NetworkEvent.Builder networkBuilder = EventBuilders.networkEvent();
            networkBuilder = networkBuilder.setNetworkType(networkType);
            networkBuilder = networkBuilder.setTimeSinceCreatedMillis(sessionTimeOffset);
            NetworkEvent networkEvent = networkBuilder.build();
            metricsTracker.executor.execute(new z_2(metricsTracker, networkEvent, 6));
        }

        // The stall flag survives only while the player is in state 2.
        if (player.getPlaybackState() != 2) {
            metricsTracker.wasStalled = false;
        }
        // Suppression clears once the player has no error. It is set only by event 10 while an
        // error is present.
        if (player.getPlaybackError() == null) {
            metricsTracker.isSuppressed = false;
        } else if (eventFlags.flags.get(10)) {
            metricsTracker.isSuppressed = true;
        }

        int playbackState = player.getPlaybackState();
        int trackingState = metricsTracker.playerState;
        boolean wasStalled = metricsTracker.wasStalled;
        boolean isSuppressed = metricsTracker.isSuppressed;
        int newTrackingState;
        // A stall overrides suppression, which overrides the player state. For example, state 3
        // with play-when-ready gives 3, or 9 with a suppression reason, and gives 4 when not
        // playing.
        if (wasStalled) {
            newTrackingState = 5;
        } else if (isSuppressed) {
            newTrackingState = 13;
        } else {
            if (playbackState == 4) {
                newTrackingState = 11;
            } else if (playbackState == 2) {
                // State 2 keeps tracking state 2 while the previous tracked state is 0, 2 or 12.
                if (trackingState == 0 || trackingState == 2 || trackingState == 12) {
                    newTrackingState = 2;
                } else if (!player.getPlayWhenReady()) {
                    newTrackingState = 7;
                } else {
                    int suppressionReason = player.getSuppressionReason();
                    newTrackingState = suppressionReason != 0 ? 10 : 6;
                }
            } else if (playbackState == 3) {
                if (!player.getPlayWhenReady()) {
                    newTrackingState = 4;
                } else {
                    int suppressionReason = player.getSuppressionReason();
                    newTrackingState = suppressionReason != 0 ? 9 : 3;
                }
            } else {
                // Any other player state keeps the tracked state, except state 1 after a non-zero
                // tracked state, which becomes 12.
                newTrackingState = (playbackState != 1 || trackingState == 0) ? trackingState : 12;
            }
        }

        // A state event and the dirty flag follow only an actual change.
        if (metricsTracker.playerState != newTrackingState) {
            metricsTracker.playerState = newTrackingState;
            metricsTracker.dirty = true;

            long sessionTimeOffset = elapsedTime - metricsTracker.startTimeMillis;
            PlaybackStateEvent.Builder stateBuilder = EventBuilders.playbackState();
            stateBuilder = stateBuilder.setState(metricsTracker.playerState);
            stateBuilder = stateBuilder.setTimeSinceCreatedMillis(sessionTimeOffset);
            PlaybackStateEvent stateEvent = stateBuilder.build();
            metricsTracker.executor.execute(new z_2(metricsTracker, stateEvent, 9));
        }

        // Event 1028 finishes the active session, then removes every session and reports the
        // active ones when a listener is set.
        if (eventFlags.flags.get(1028)) {
            SessionTracker sessionTracker = metricsTracker.sessionTracker;
            MetricsEntry entry = (MetricsEntry) filteredEntries.get(1028);
            entry.getClass();
            synchronized (sessionTracker) {
                String activeSessionId = sessionTracker.activeSession;
                if (activeSessionId != null) {
                    SessionInfo sessionInfo = (SessionInfo) sessionTracker.sessions.get(activeSessionId);
                    // The active ID must have an entry in the map. Otherwise NullPointerException
                    // is thrown while the lock is held.
                    sessionInfo.getClass();
                    sessionTracker.finish(sessionInfo);
                }
                Iterator sessionIterator = sessionTracker.sessions.values().iterator();
                while (sessionIterator.hasNext()) {
                    SessionInfo info = (SessionInfo) sessionIterator.next();
                    sessionIterator.remove();
                    if (info.active) {
                        MetricsTracker listener = sessionTracker.listener;
                        if (listener != null) {
                            String sessionId = info.sessionId;
                            listener.reportSession(entry, sessionId);
                        }
                    }
                }
            }
        }
    }
}
