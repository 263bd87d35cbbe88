/*
 * Observes the lifecycle from construction onward. On destroy it runs the added cleanups once, in
 * the order they were added, then empties the list and stops observing.
 */
package requests;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/** Follows a lifecycle and runs the cleanups added to it when the lifecycle is destroyed. */
public final class LifecycleTracker implements DefaultLifecycleObserver {
    public final Lifecycle lifecycle;
    private final java.util.List<Runnable> cleanups = new java.util.ArrayList<>();

    public LifecycleTracker(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        lifecycle.addObserver(this);
    }

    public void addCleanup(Runnable cleanup) {
        cleanups.add(cleanup);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // It loops over a copy, so a cleanup that adds another cleanup does not break the loop;
        // that added cleanup is then cleared without running.
        for (Runnable cleanup : new java.util.ArrayList<>(cleanups)) cleanup.run();
        cleanups.clear();
        lifecycle.removeObserver(this);
    }
}
