package app.dispatch7;

/** A block posted to a handler with a delay. */
public interface DelayedRunnable extends Runnable {
}
