package data.live;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.state4.RunStatus;

import app.util3.AppUtils;

/**
 * Delivers {@link Cursor} values only while active. When {@link #deferred} is set, it reloads on
 * activation and closes the current cursor on deactivation.
 */
public abstract class CursorLiveData extends LiveData implements RunStatus {

    public boolean active = true;
    public boolean deferred = false;

    public abstract void reload();

    /**
     * While inactive the cursor is dropped rather than delivered, and it is closed here.
     */
    public final void dispatchCursor(Cursor cursor) {
        if (!active) {
            AppUtils.closeCursor(cursor);
            return;
        }
        super.setValue(cursor);
    }

    @Override
    public final void onActive() {
        active = true;
        if (!deferred) return;
        reload();
    }

    @Override
    public final void onInactive() {
        active = false;
        if (!deferred) return;
        // Closes only in deferred mode, because onActive() then reloads a fresh cursor on the next
        // activation.
        AppUtils.closeCursor((Cursor) getValue());
    }

    @Override
    public final boolean isRunning() {
        return active;
    }

    @Override
    public final void setValue(Object object) {
        dispatchCursor((Cursor) object);
    }
}
