package requests;

import androidx.lifecycle.Lifecycle;

import java.util.HashMap;

import app.camera.surface.TaggedHolder;

/** Forgets the request manager kept for a lifecycle once that lifecycle is destroyed. */
public final class RequestCleanup implements Runnable {
    private final TaggedHolder holder;
    private final Lifecycle lifecycle;

    public RequestCleanup(TaggedHolder holder, Lifecycle lifecycle) {
        this.holder = holder;
        this.lifecycle = lifecycle;
    }

    @Override
    public void run() {
        ((HashMap<?, ?>) holder.value).remove(lifecycle);
    }
}
