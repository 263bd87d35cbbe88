package com.google.firebase.firestore.core;

import app.text2.MultiTaskAdapter;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.dispatch6.ActivityBinding;

import books.BookStatusAdapter;

import camera.CameraControlImpl;
import camera.CameraState;
import camera.CameraStateController;

import com.velbevik.view.guide.GuideActivityFragment;
import com.zentatec.ngx.map.SKMapSurfaceView;

import concurrent.FutureAdapters;

import control.ControlActivation;

import app.dispatch.DispatchRunnable;

import errors.CameraException;

import futures.Futures;

import app.support.TripHelper;

import mediautil.GuideUtils;

import playback.AsyncLoader;
import playback.PlaybackController;
import playback.PlaybackRunnable;

import app.storage.PreferenceStore;

import tripsearch.SearchFragment2;

import app.prefs.UserPrefs;

import app.util3.DeferredTask;

/**
 * Field a picks which target c is and how flag b is applied.
 */
public final class h_2 implements Runnable {
    public final int a;
    public final Object c;
    public final boolean b;

    public h_2(int kind, Object target, boolean flag) {
        this.a = kind;
        this.c = target;
        this.b = flag;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                FirestoreClient.l((FirestoreClient) this.c, this.b);
                return;
            case 1:
                SKMapSurfaceView.f((SKMapSurfaceView) this.c, this.b);
                return;
            case 2:
                ControlActivation activation = (ControlActivation) this.c;
                boolean enable = this.b;
                // Acts only when the state actually changes. Enabling replays a deferred update
                // once and clears the pending flag.
                if (activation.active != enable) {
                    activation.active = enable;
                    if (enable) {
                        if (activation.pendingUpdate) {
                            CameraControlImpl cameraControl = activation.cameraControl;
                            Futures.nonCancellationPropagating(FutureAdapters.getFuture(new MultiTaskAdapter(cameraControl, 15))).addListener(new DispatchRunnable(activation, 19), activation.executor);
                            activation.pendingUpdate = false;
                        }
                    } else {
                        // Disabling fails the outstanding completer once and drops it, so it
                        // cannot be completed twice.
                        CameraException cameraException = new CameraException("The camera control has became inactive.");
                        CallbackToFutureAdapter.Completer completer = activation.completer;
                        if (completer != null) {
                            completer.setException(cameraException);
                            activation.completer = null;
                        }
                    }
                }
                return;
            case 3:
                ActivityBinding binding = (ActivityBinding) this.c;
                boolean enabled = this.b;
                PlaybackController playbackController = (PlaybackController) binding.host;
                String summary = GuideUtils.summary;
                AsyncLoader asyncLoader = playbackController.player;
                // Event 23 goes to listeners only when the enabled state really changes.
                if (asyncLoader.enabledState != enabled) {
                    asyncLoader.enabledState = enabled;
                    asyncLoader.listeners.sendEvent(23, new PlaybackRunnable(enabled, 1));
                }
                return;
            case 4:
                SearchFragment2 searchFragment2 = (SearchFragment2) this.c;
                boolean scrollToTop = this.b;
                if (!TripHelper.isFragmentUnavailable(searchFragment2)) {
                    int savedPosition = UserPrefs.getInstance(searchFragment2.getContext()).getInt(0, "KY_KEY_SCROLL_STATE_TAF");
                    // A saved position is restored only if it is above zero and the adapter has
                    // items. It is then removed so it applies once. Otherwise, the list is reset
                    // to the top only when asked.
                    if (savedPosition > 0 && ((BookStatusAdapter) searchFragment2.adapter).getItemCount() > 0) {
                        searchFragment2.listView.setSelectionNew(savedPosition);
                        UserPrefs.getInstance(searchFragment2.getContext()).remove("KY_KEY_SCROLL_STATE_TAF");
                    } else if (scrollToTop) {
                        searchFragment2.listView.setSelection(0);
                        searchFragment2.listView.post(new DeferredTask(searchFragment2, 16));
                    }
                }
                return;
            case 5:
                GuideActivityFragment guideActivityFragment = (GuideActivityFragment) this.c;
                boolean restore = this.b;
                if (!TripHelper.isFragmentUnavailable(guideActivityFragment)) {
                    PreferenceStore prefs = UserPrefs.getInstance(guideActivityFragment.getContext());
                    float[] scrollState = {prefs.getInt(0, "KY_KEY_SCROLL_STATE"), prefs.getFloat("KY_KEY_SCROLL_STATE_TRAVEL_2_0_G", 0.0f)};
                    // Both saved values must be positive and a restore must be requested. They are
                    // removed before being applied so a later run does not reapply them.
                    if (scrollState[0] > 0.0f && scrollState[1] > 0.0f && restore) {
                        UserPrefs.getInstance(guideActivityFragment.getContext()).removeAll("KY_KEY_SCROLL_STATE", "KY_KEY_SCROLL_STATE_TRAVEL_2_0_G");
                        guideActivityFragment.progressView.setProgress(scrollState[1]);
                        guideActivityFragment.scrollView.scrollToPosition((int) scrollState[0]);
                    }
                }
                return;
            default:
                CameraStateController cameraStateController = (CameraStateController) this.c;
                // available is always updated, even when no open is attempted. An open is retried
                // only when the controller becomes available while pending or after a failed open.
                if ((cameraStateController.available = this.b) && (cameraStateController.state == CameraState.PENDING_OPEN || cameraStateController.state == CameraState.OPENING_WITH_ERROR)) {
                    cameraStateController.tryOpen(false);
                }
                return;
        }
    }
}
