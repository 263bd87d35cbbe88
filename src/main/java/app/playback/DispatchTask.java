/*
 * Computes a BackgroundTask and hands the outcome to a Handler, unless the ExecutorService has
 * been shut down or terminated by then. Every kind takes the same path, because run() has only a
 * default branch. The three constructors store the same five values and differ only in where the
 * boolean sits in the argument list.
 */
package app.playback;

import android.os.Handler;


import app.dispatch3.DispatchRunnable;
import app.parcel.BackgroundTask;

import java.util.concurrent.ExecutorService;

/**
 * Runnable that carries up to three objects and a flag and, by kind, casts them to the types one
 * deferred action needs. The one kind the app constructs (TaskExecutor, kind 6) runs a
 * BackgroundTask on the executor's thread and posts its result to the handler.
 */
public final class DispatchTask implements Runnable {
    // selects which deferred action run() performs
    public final int kind;
    /**
     * Cast to BackgroundTask in run(). arg is the ExecutorService, extra is the Handler, and flag
     * selects front-of-queue posting.
     */
    public final Object target;
    public final Object arg;
    public final Object extra;
    public final boolean flag;

    public DispatchTask(Object target, Object arg, Object extra, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
        this.flag = flag;
    }

    public DispatchTask(Object target, Object arg, boolean flag, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.flag = flag;
        this.extra = extra;
    }

    public DispatchTask(Object target, boolean flag, Object arg, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.arg = arg;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                final BackgroundTask backgroundTask = (BackgroundTask) this.target;
                final ExecutorService executorService = (ExecutorService) this.arg;
                final boolean urgent = this.flag;
                final Handler handler = (Handler) this.extra;
                Object result;
                // If compute() throws an Exception, a DispatchRunnable is still posted for the
                // task, with null in place of a result.
                try {
                    result = backgroundTask.compute();
                } catch (Exception ex) {
                    if (!executorService.isShutdown() && !executorService.isTerminated()) {
                        if (urgent) {
                            handler.postAtFrontOfQueue(new DispatchRunnable(null, backgroundTask, 16));
                            return;
                        }
                        handler.post(new DispatchRunnable(null, backgroundTask, 16));
                        return;
                    }
                    return;
                } catch (Throwable throwable) {
                    if (!executorService.isShutdown() && !executorService.isTerminated()) {
                        if (urgent) {
                            handler.postAtFrontOfQueue(new DispatchRunnable(null, backgroundTask, 16));
                        } else {
                            handler.post(new DispatchRunnable(null, backgroundTask, 16));
                        }
                    }
                    throw throwable;
                }
                // The shutdown check comes after compute(), so a result that finishes after
                // shutdown is dropped rather than posted.
                if (executorService.isShutdown() || executorService.isTerminated()) {
                    return;
                }
                // When urgent, postAtFrontOfQueue makes the result run ahead of messages already
                // waiting on the handler.
                if (!urgent) {
                    handler.post(new DispatchRunnable(result, backgroundTask, 16));
                    return;
                }
                handler.postAtFrontOfQueue(new DispatchRunnable(result, backgroundTask, 16));
                return;
            }
        }
    }
}
