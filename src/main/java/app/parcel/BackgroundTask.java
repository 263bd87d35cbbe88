package app.parcel;

import java.util.ArrayList;

/**
 * A unit of work that loads in the background and hands its result to the main thread. The
 * executor (app.task.TaskExecutor) calls {@link #onPreExecute()} on the calling thread,
 * {@link #compute()} on a worker thread, and then, on the main thread, replays the progress
 * published meanwhile and calls {@link #deliverResult(Object)}.
 * <p>
 * Subclasses override one background hook (doInBackground, runInBackground, loadInBackground,
 * fetchInBackground, load or run) and one result hook (onPostExecute, onResult, onLoadFinished,
 * onLoaded, deliver or apply); each default hands over to the next, so the overridden one is the
 * one that runs.
 */
public abstract class BackgroundTask {

    /** Progress published before the result was delivered, replayed in order before delivery. */
    public final ArrayList<Object[]> pending = new ArrayList<>();

    private volatile boolean cancelled;

    // ---------------------------------------------------------------- before

    /** Runs on the thread that queues the task. */
    public void onPreExecute() {
        onStart();
    }

    public void onStart() {
        onPrepare();
    }

    public void onPrepare() {
        onStartLoading();
    }

    public void onStartLoading() {
    }

    // ---------------------------------------------------------------- background

    /** Runs on the worker thread; its value is delivered on the main thread. */
    public Object compute() {
        return doInBackground();
    }

    public Object doInBackground() {
        return runInBackground();
    }

    public Object runInBackground() {
        return loadInBackground();
    }

    public Object loadInBackground() {
        return fetchInBackground();
    }

    public Object fetchInBackground() {
        return load();
    }

    public Object load() {
        return run();
    }

    public Object run() {
        return null;
    }

    // ---------------------------------------------------------------- progress

    /**
     * Called from the background hook: the values are queued in {@link #pending} and reach
     * {@link #onProgressUpdate(Object...)} on the main thread, in order, just before the result.
     */
    public final void publishProgress(Object... values) {
        synchronized (pending) {
            pending.add(values);
        }
    }

    /** Hands one published set of values to the progress hook. */
    public void dispatchArgs(Object[] values) {
        onProgressUpdate(values);
    }

    public void onProgressUpdate(Object... values) {
        onProgress(values);
    }

    public void onProgress(Object... values) {
    }

    // ---------------------------------------------------------------- result

    /** Runs on the main thread with the background value (null when the background hook threw). */
    public void deliverResult(Object result) {
        if (cancelled) {
            onCancelled();
            return;
        }
        onPostExecute(result);
    }

    public void onPostExecute(Object result) {
        onResult(result);
    }

    public void onResult(Object result) {
        onLoadFinished(result);
    }

    public void onLoadFinished(Object result) {
        onLoaded(result);
    }

    public void onLoaded(Object result) {
        deliver(result);
    }

    public void deliver(Object result) {
        apply(result);
    }

    public void apply(Object result) {
    }

    // ---------------------------------------------------------------- cancel

    /** The result of a cancelled task is not delivered; {@link #onCancelled()} runs instead. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void onCancelled() {
    }
}
