package compat;

import android.os.Handler;

/** The handler a camera capture session's callbacks run on (before API 28). */
public final class HandlerWrapper {
    public final Handler handler;

    public HandlerWrapper(Handler handler) {
        this.handler = handler;
    }
}
