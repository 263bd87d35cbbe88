package threads;

import android.os.Looper;

/** Thread checks for code that must run on the main thread. */
public final class CharTable {
    private CharTable() {
    }

    public static void ensureMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }
}
