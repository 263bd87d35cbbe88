/*
 * Wraps a Clearable so that clearing it reaches the delegate only while closed is true, under a
 * private lock. Each clearDelegate call resets closed to false, so a second call does nothing to
 * the delegate unless closed is set again.
 */
package camera.core;

import android.os.Build;

import app.guide.sync.Clearable;

import kotlin.Unit;

public final class ClearableDelegate implements Clearable {

    public final Clearable delegate;
    public final Object lock;
    /**
     * Never set to true inside this class; it is public so callers can set it.
     */
    public boolean closed;

    public ClearableDelegate(Clearable delegate) {
        this.delegate = delegate;
        lock = new Object();
    }

    public final void clearDelegate() {
        synchronized (lock) {
            if (closed) {
                if (delegate != null) {
                    delegate.clear();
                } else {
                    int sdk = Build.VERSION.SDK_INT;
                }
            } else {
                int sdk = Build.VERSION.SDK_INT;
            }
            closed = false;
            Unit unit = Unit.INSTANCE;
        }
    }

    /**
     * Takes and releases the lock, so it returns only after any clearDelegate already running has
     * finished.
     */
    public final void waitForLock() {
        synchronized (lock) {
            Unit unit = Unit.INSTANCE;
        }
    }

    @Override
    public void clear() {
        clearDelegate();
    }
}
