package app.airport2;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread once a minute from start() until stop(), so a countdown text
 * stays current.
 */
public final class CountdownRefresher implements Runnable {
    public static final long INTERVAL_MS = 60_000L;

    public final Runnable task;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CountdownRefresher(Runnable task) {
        this.task = task;
    }

    /** Runs the task now and then every minute; a second start does not add a second cycle. */
    public void start() {
        handler.removeCallbacks(this);
        handler.post(this);
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        task.run();
        handler.postDelayed(this, INTERVAL_MS);
    }
}
