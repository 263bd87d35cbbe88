package com.velbevik.audio;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.session.MediaSessionService;

import player.PlaybackConfig;
import player.PlaybackController;

import session.ControllerInfo;
import session.MediaSessionManager;
import session.SessionBuilder;
import session.SessionConfig;
import session.SessionHandler;
import session.SessionInitTask;

import cache.ItemCache;

import sync.SyncResult;

import source.MediaSource;
import source.MediaSourceProvider;
import source.MediaSources;

import support.GuideUtils;
import support.Preconditions;

import app.dispatch6.DialogItineraryNameBinding;

import provider.ContextProvider;

/**
 * Media3 session service. The session is built in onCreate and released in onDestroy.
 */
public class PlaybackService extends MediaSessionService {
    public PlaybackController controller;
    public MediaSessionManager sessionManager;

    /**
     * Returns the handler at once. SessionInitTask runs later on the background looper, so setup
     * may not be finished when the caller gets it.
     */
    public static SessionHandler createSession(Context context) {
        SessionConfig config = new SessionConfig(context, new ComponentName(context, PlaybackService.class));
        Bundle providerArgs = Bundle.EMPTY;
        SyncResult notifyCallback = new SyncResult(16);
        Looper looper = GuideUtils.backgroundLooper();
        SessionHandler holder = new SessionHandler(looper);
        // null when config.impl.isEnabled() is false.
        DialogItineraryNameBinding spaceItem = !config.impl.isEnabled() ? null : new DialogItineraryNameBinding(new ContextProvider(context), 4);
        SessionBuilder builder = new SessionBuilder(
                context, config, providerArgs, notifyCallback, looper, holder, spaceItem
        );
        Handler handler = new Handler(looper);
        GuideUtils.postOnHandler(handler, new SessionInitTask(holder, builder, 0));
        return holder;
    }

    @Override
    public final MediaSessionManager onGetSession(ControllerInfo controller) {
        return this.sessionManager;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        PlaybackConfig config = new PlaybackConfig(this);
        // Throws if this config is already marked initialized. It is marked before the controller
        // takes it.
        Preconditions.checkState(!config.initialized);
        config.initialized = true;
        this.controller = new PlaybackController(config);
        ItemCache callback = new ItemCache(16);
        Bundle sessionArgs = new Bundle();
        Bundle sessionExtras = new Bundle();
        MediaSource mediaSource = MediaSources.defaultSource;
        MediaSourceProvider uriResolver = MediaSourceProvider.defaultProvider;
        Context context = this;
        DialogItineraryNameBinding fileInfoProvider = new DialogItineraryNameBinding(new ContextProvider(context), 4);
        // The same provider fills all three resolver parameters.
        this.sessionManager = new MediaSessionManager(this, this.controller, uriResolver, uriResolver, uriResolver,
                callback, sessionArgs, sessionExtras, fileInfoProvider);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The controller is stopped before it is released. Clearing the fields makes a second
        // onDestroy do nothing.
        PlaybackController controller = this.controller;
        if (controller != null) {
            controller.stop();
            this.controller.release();
            this.controller = null;
        }

        MediaSessionManager sessionManager = this.sessionManager;
        if (sessionManager != null) {
            try {
                // The session leaves the shared SESSIONS map under LOCK before it is closed.
                // Errors are ignored, but the field is still cleared.
                synchronized (MediaSessionManager.LOCK) {
                    MediaSessionManager.SESSIONS.remove(sessionManager.session.id);
                }
                sessionManager.session.close();
            } catch (Exception ignored) {
            }
            this.sessionManager = null;
        }
    }
}
