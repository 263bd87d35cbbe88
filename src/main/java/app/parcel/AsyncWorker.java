package app.parcel;

/**
 * A background task that works in {@link #runInBackground()} and takes its result in
 * {@link #onResult(Object)}; run it through app.task.TaskExecutor like any BackgroundTask.
 */
public abstract class AsyncWorker extends BackgroundTask {

    @Override
    public abstract Object runInBackground();

    @Override
    public abstract void onResult(Object result);
}
