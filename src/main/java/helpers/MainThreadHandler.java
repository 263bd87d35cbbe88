package helpers;

import android.os.Handler;

/** Runs work on the main thread through its handler; one shared instance. */
public final class MainThreadHandler {
    public static volatile MainThreadHandler sharedHelper;

    public final Handler handler;

    public MainThreadHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }
}
