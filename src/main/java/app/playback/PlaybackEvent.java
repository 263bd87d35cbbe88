package app.playback;

/**
 * A route's advices shown on the UI thread: the ActionRunnable of the same kind (5 for the routing
 * map, 6 for the route screen) under the name the route listeners post.
 */
public final class PlaybackEvent implements Runnable {
    private final ActionRunnable action;

    public PlaybackEvent(Object target, Object advices, int durationMinutes, int kind) {
        this.action = new ActionRunnable(target, advices, durationMinutes, kind);
    }

    @Override
    public void run() {
        action.run();
    }
}
