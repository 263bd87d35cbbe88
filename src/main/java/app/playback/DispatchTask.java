package app.playback;

import android.content.Context;
import android.media.metrics.LogSessionId;
import android.media.metrics.MediaMetricsManager;
import android.media.metrics.PlaybackSession;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.RemoteException;
import android.util.SparseBooleanArray;

import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.metadata.EventMetadata;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.zentatec.ngx.map.SKAnimationSettings;
import com.zentatec.ngx.map.SKMapSurfaceView;

import analytics.AnalyticsDispatcher;
import analytics.MetricsUtil;
import analytics.PlaybackMetricsCollector;
import analytics.SessionIdHolder;
import callbacks.CallbackRef;
import app.dispatch3.DispatchRunnable;
import media.CommandSet;
import app.database.MultiHandler;
import session.CalendarState;
import session.ControllerCallback;
import session.ControllerEntry;
import session.ControllerHub;
import session.NamedCommand;
import session.PlaybackRequest;
import session.PlayerState;
import session.ResultCode;
import session.SessionCore;
import session.SessionHost;
import session.SessionStub;
import session.SessionUtil;
import session.WrappedPlayer;
import app.parcel.BackgroundTask;
import util.Checks;
import util.Logger;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Runnable that carries up to three objects and a flag and, by kind, casts them to the types one
 * deferred action needs. A kind paired with the wrong objects fails with ClassCastException in
 * run().
 */
public final class DispatchTask implements Runnable {
    // selects which deferred action run() performs
    public final int kind;
    public final Object target;
    public final Object arg;
    public final Object extra;
    public final boolean flag;

    public DispatchTask(Object target, Object arg, Object extra, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
        this.flag = flag;
    }

    /**
     * Sets the same fields as the first constructor; only the parameter order differs.
     */
    public DispatchTask(Object target, Object arg, boolean flag, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.flag = flag;
        this.extra = extra;
    }

    /**
     * Sets the same fields again, with the flag taken second.
     */
    public DispatchTask(Object target, boolean flag, Object arg, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.arg = arg;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Kind 0: target is the Context, arg the AsyncLoader and extra the
                // SessionIdHolder. The flag decides whether the collector joins the analytics
                // listeners.
                Context context = (Context) this.target;
                boolean register = this.flag;
                AsyncLoader loader = (AsyncLoader) this.arg;
                SessionIdHolder holder = (SessionIdHolder) this.extra;
                MediaMetricsManager metricsManager = (MediaMetricsManager) context.getSystemService("media_metrics");
                PlaybackMetricsCollector collector;
                // getSystemService returns null when the media metrics service is absent. In that
                // case nothing is registered and no session id is stored.
                if (metricsManager == null) {
                    collector = null;
                } else {
                    PlaybackSession session = metricsManager.createPlaybackSession();
                    collector = new PlaybackMetricsCollector(context, session);
                }
                if (collector == null) {
                    Logger.warn("MediaMetricsService unavailable.");
                } else {
                    if (register) {
                        AnalyticsDispatcher dispatcher = loader.analyticsDispatcher;
                        dispatcher.getClass();
                        dispatcher.listeners.add(collector);
                    }
                    LogSessionId sessionId = collector.playbackSession.getSessionId();
                    // Writes to the holder's reference happen under the holder's monitor. The
                    // state check on the stored id is made before that id is overwritten.
                    synchronized (holder) {
                        MultiHandler sessionIdRef = holder.sessionIdRef;
                        sessionIdRef.getClass();
                        LogSessionId previous = (LogSessionId) sessionIdRef.target;
                        LogSessionId none = LogSessionId.LOG_SESSION_ID_NONE;
                        Checks.checkState(MetricsUtil.isUnset(previous));
                        sessionIdRef.target = sessionId;
                    }
                }
                return;
            }
            case 1:
                SessionReportingCoordinator.a((SessionReportingCoordinator) this.target, (CrashlyticsReport.Session.Event) this.arg,
                        (EventMetadata) this.extra, this.flag);
                return;
            case 2:
                SKMapSurfaceView.g((SKMapSurfaceView) this.target, (List) this.arg, (SKAnimationSettings) this.extra, this.flag);
                return;
            case 3:
                ((ControllerHub) this.target).notifyControllers((PlayerState) this.arg, (MultiHandler) this.extra, this.flag);
                return;
            case 4: {
                SessionCore core = (SessionCore) this.target;
                boolean notify = this.flag;
                ControllerEntry controller = (ControllerEntry) this.arg;
                Runnable onDone = (Runnable) this.extra;
                SessionStub stub = core.stub;
                // Leaving this block with break send skips the callback but still reaches onDone
                // and the release below.
                send: {
                    if (notify) {
                        Object defaults = NamedCommand.DEFAULTS;
                        Bundle bundle = Bundle.EMPTY;
                        NamedCommand command = new NamedCommand("androidx.media3.session.NOTIFICATION_DISMISSED_EVENT_KEY", bundle);
                        try {
                            CalendarState state = stub.connections.find(controller);
                            int sequence;
                            if (state != null) {
                                // A tracked controller gets the next sequence id from its state.
                                // An untracked controller that can be handled is sent sequence 0.
                                sequence = state.next(SessionCore.DEFAULT_REQUEST).id;
                            } else {
                                if (!core.canHandle(controller)) {
                                    com.bumptech.glide.d_2.B(new ResultCode(-100));
                                    break send;
                                }
                                com.bumptech.glide.d_2.B(new ResultCode(0));
                                sequence = 0;
                            }
                            ControllerCallback callback = controller.callback;
                            if (callback != null) {
                                callback.onCommand(sequence, command);
                            }
                        } catch (DeadObjectException deadObjectException) {
                            // DeadObjectException is a RemoteException, so it has to be caught
                            // first. Only a dead controller is dropped from the connections; other
                            // remote failures are logged.
                            stub.connections.remove(controller);
                            com.bumptech.glide.d_2.B(new ResultCode(-100));
                        } catch (RemoteException remoteException) {
                            Logger.error("Exception in " + controller, remoteException);
                            com.bumptech.glide.d_2.B(new ResultCode(-1));
                        }
                    }
                }
                // Reached on every path through the block above, including the break and both
                // catches.
                onDone.run();
                stub.connections.release(controller);
                return;
            }
            case 5: {
                CallbackRef ref = (CallbackRef) this.target;
                PlaybackRequest request = (PlaybackRequest) this.arg;
                boolean play = this.flag;
                ControllerEntry controller = (ControllerEntry) this.extra;
                // Kind 5: arg is the request to apply and the flag asks for playback to start.
                // Each player call is made only when its command is available.
                SessionCore core = ((SessionHost) ref.host).core;
                WrappedPlayer player = core.player;
                SessionUtil.applyRequest(player, request);
                int playbackState = player.getPlaybackState();
                // State 1 is prepared and state 4 is moved to the default position before any play
                // call.
                if (playbackState == 1) {
                    if (player.isCommandAvailable(2)) {
                        player.prepare();
                    }
                } else if (playbackState == 4 && player.isCommandAvailable(4)) {
                    player.seekToDefaultPosition();
                }
                if (play && player.isCommandAvailable(1)) {
                    player.play();
                }
                SparseBooleanArray commands = new SparseBooleanArray();
                for (int command : new int[]{31, 2}) {
                    Checks.checkState(!false);
                    commands.append(command, true);
                }
                if (play) {
                    Checks.checkState(!false);
                    commands.append(1, true);
                }
                Object emptyCommands = CommandSet.EMPTY;
                Checks.checkState(!false);
                core.onPlayHandled(controller);
                return;
            }
            default: {
                // Default kind computes on this thread, then posts the outcome to the handler.
                // Urgent posts go to the front of its queue.
                final BackgroundTask backgroundTask = (BackgroundTask) this.target;
                final ExecutorService executorService = (ExecutorService) this.arg;
                final boolean urgent = this.flag;
                final Handler handler = (Handler) this.extra;
                Object result;
                try {
                    result = backgroundTask.compute();
                } catch (Exception ex) {
                    // On an Exception a null result is posted instead, unless the executor is shut
                    // down or terminated.
                    if (!executorService.isShutdown() && !executorService.isTerminated()) {
                        if (urgent) {
                            handler.postAtFrontOfQueue(new DispatchRunnable(null, backgroundTask, 16));
                            return;
                        }
                        handler.post(new DispatchRunnable(null, backgroundTask, 16));
                        return;
                    }
                    return;
                } catch (Throwable throwable) {
                    // Errors and other Throwables are posted the same way and then rethrown to the
                    // caller.
                    if (!executorService.isShutdown() && !executorService.isTerminated()) {
                        if (urgent) {
                            handler.postAtFrontOfQueue(new DispatchRunnable(null, backgroundTask, 16));
                        } else {
                            handler.post(new DispatchRunnable(null, backgroundTask, 16));
                        }
                    }
                    throw throwable;
                }
                // A result that finishes after shutdown is dropped without posting.
                if (executorService.isShutdown() || executorService.isTerminated()) {
                    return;
                }
                if (!urgent) {
                    handler.post(new DispatchRunnable(result, backgroundTask, 16));
                    return;
                }
                handler.postAtFrontOfQueue(new DispatchRunnable(result, backgroundTask, 16));
                return;
            }
        }
    }
}
