/*
 * Attaches the release completer to a CameraSession and reapplies its pending config.
 * attachCompleter stores the completer under the session lock and fails a state check if one is
 * already set, so it may succeed only once per session. onRelease applies pendingConfig only while
 * the session is OPENED.
 */
package app.camera;

import androidx.concurrent.futures.CallbackToFutureAdapter;


import checks.Checks;

public final class SessionReleaseResolver implements CallbackToFutureAdapter.Resolver {
    public final CameraSession session;

    public SessionReleaseResolver(CameraSession session) {
        this.session = session;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        CameraSession session = this.session;
        synchronized (session.lock) {
            Checks.checkState(session.releaseCompleter == null, "Release completer expected to be null");
            session.releaseCompleter = completer;
            return "Release[session=" + session + "]";
        }
    }

    public void onRelease() {
        CameraSession session = this.session;
        synchronized (session.lock) {
            if (session.state == SessionState.OPENED) {
                session.applyConfig(session.pendingConfig);
            }
        }
    }
}
