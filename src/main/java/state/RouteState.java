package state;

/**
 * A result delivered to a playback ResultSink together with its request code (ActionRunnable
 * kind 0 posts a Pair of code and RouteState): a status and the data that came with it.
 */
public final class RouteState {
    public final int status;
    public final Object data;

    public RouteState(int status, Object data) {
        this.status = status;
        this.data = data;
    }
}
