package com.velbevik.audio;

import android.content.ComponentName;
import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.session.MediaController;
import androidx.media3.session.MediaSession;
import androidx.media3.session.MediaSessionService;
import androidx.media3.session.SessionToken;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Media3 session service of the trip documents' audio and video. The session is built in onCreate
 * and released in onDestroy.
 */
public class PlaybackService extends MediaSessionService {
    public ExoPlayer controller;
    public MediaSession sessionManager;

    /**
     * Connects a controller to this service's session. The future completes once the service is
     * up, so setup may not be finished when the caller gets it.
     */
    public static ListenableFuture<MediaController> createSession(Context context) {
        SessionToken token = new SessionToken(context, new ComponentName(context, PlaybackService.class));
        return new MediaController.Builder(context, token).buildAsync();
    }

    @Override
    public final MediaSession onGetSession(MediaSession.ControllerInfo controllerInfo) {
        return this.sessionManager;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        this.controller = new ExoPlayer.Builder(this).build();
        this.sessionManager = new MediaSession.Builder(this, this.controller).build();
    }

    @Override
    public final void onDestroy() {
        // The player is stopped before it is released. Clearing the fields makes a second
        // onDestroy do nothing.
        ExoPlayer player = this.controller;
        if (player != null) {
            player.stop();
            player.release();
            this.controller = null;
        }
        MediaSession session = this.sessionManager;
        if (session != null) {
            session.release();
            this.sessionManager = null;
        }
        super.onDestroy();
    }
}
