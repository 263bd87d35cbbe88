package tasks;

/**
 * A piece of work run in the background by kind: start() is called before it runs (the push-token
 * request calls it), runInBackground() does the work and clearState() resets what it holds.
 */
public interface SyncTask {
    default void start() {
    }

    void clearState();

    void runInBackground();
}
