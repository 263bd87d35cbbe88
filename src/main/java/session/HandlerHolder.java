package session;

import android.os.Handler;

/** The handler a capture session's callbacks are delivered on. */
public final class HandlerHolder {
    public final Handler handler;

    public HandlerHolder(Handler handler) {
        this.handler = handler;
    }
}
