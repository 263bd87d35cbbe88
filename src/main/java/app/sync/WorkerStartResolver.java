/*
 * Resolves a CallbackToFutureAdapter future for a BaseWorker in one of two ways, chosen by kind.
 * Kind 0 completes at once with the worker's foreground info; any other kind runs a JobTask
 * through TaskExecutor.runSync, handing it the completer, and stores what it returns in
 * worker.pendingFuture. The returned string labels the future for debugging.
 */
package app.sync;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.velbevik.workers.BaseWorker;

import app.jobs.JobTask;

import app.task.TaskExecutor;

public final class WorkerStartResolver implements CallbackToFutureAdapter.Resolver {
    public final int kind;
    public final BaseWorker worker;

    public WorkerStartResolver(BaseWorker worker, int kind) {
        this.kind = kind;
        this.worker = worker;
    }

    /**
     * {@inheritDoc}
     *
     * @param completer completer that can be used to set the result of the future
     */
    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {

        switch (kind) {
            case 0: {
                completer.set(worker.buildForegroundInfo(worker.getWorkId(), worker.getNotificationText()));
                return worker.getClass().getSimpleName();
            }

        }
        // The completer is not set here; it goes to the JobTask, so the future stays pending until
        // something completes it.
        worker.pendingFuture = TaskExecutor.runSync(new JobTask(worker, completer, false, 18));
        return "startWork: " + worker.getClass().getSimpleName();

    }
}
