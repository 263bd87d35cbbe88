/*
 * Routes background work to a shared set of executors. getInstance lazily builds one TaskExecutor,
 * whose no-argument constructor creates the thread queues and two main-looper handlers. Every
 * static helper takes one executor and one handler from that instance and calls dispatch. dispatch
 * runs the task's onPreExecute on the calling thread, wraps the task in a DispatchTask and hands
 * it to the executor, returning a Future only when asked to submit. Helpers that take a Future
 * cancel it before queueing, and the other constructor fills the same fields with views for the
 * ViewBinding role.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import app.parcel.BackgroundTask;
import app.playback.DispatchTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class TaskExecutor implements ViewBinding {
    /**
     * Created on the first getInstance call and reused after that; the view constructor does not
     * set it.
     */
    public static TaskExecutor instance = null;
    public final Object cacheExecutor;
    public final Object diskExecutor;
    /**
     * A single thread shared by runOnFetchThread, replaceFetch, run and the (task, future) execute
     * and reschedule forms, so their tasks run one at a time in queue order.
     */
    public final Object fetchExecutor;
    public final Object imageExecutor;
    /**
     * A single thread, and the only queue dispatched with flag true, by runOnIoThread and
     * execute(task).
     */
    public final Object ioExecutor;
    public final Object logExecutor;
    /**
     * Only runOnImageThread passes this handler; every other helper passes root, which the default
     * constructor also builds on the main looper.
     */
    public final Object mainHandler;
    public final Object networkExecutor;
    public final Object root;
    public final Object saveExecutor;
    public final Object syncExecutor;
    /** General queues under the names some callers use: network pool, disk queue, main handler. */
    public final Object executorService;
    public final Object executor;
    public final Object handler;
    /**
     * 0 for the executor instance; in the view form it picks the cast in getRoot.
     */
    public final int mode;

    /**
     * Stores views under the executor field names and leaves the three alias fields null.
     */
    public TaskExecutor(ViewGroup root,
                         Object mainHandler,
                         Object diskExecutor,
                         Object fetchExecutor,
                         View networkExecutor,
                         View ioExecutor,
                         View saveExecutor,
                         View syncExecutor,
                         View imageExecutor,
                         ViewGroup cacheExecutor,
                         View logExecutor,
                         int index) {
        this.mode = index;
        this.root = root;
        this.mainHandler = mainHandler;
        this.diskExecutor = diskExecutor;
        this.fetchExecutor = fetchExecutor;
        this.networkExecutor = networkExecutor;
        this.ioExecutor = ioExecutor;
        this.saveExecutor = saveExecutor;
        this.syncExecutor = syncExecutor;
        this.imageExecutor = imageExecutor;
        this.cacheExecutor = cacheExecutor;
        this.logExecutor = logExecutor;
        this.executorService = null;
        this.executor = null;
        this.handler = null;
    }

    /**
     * A null Future is ignored; cancel(true) allows a running task to be interrupted, and a
     * finished task is unaffected.
     */
    public static void cancelTask(Future<?> future) {
        if (future == null) {
            return;
        }
        future.cancel(true);
    }

    public static void runOnDiskThread(BackgroundTask backgroundTask) {
        TaskExecutor taskExecutor = getInstance();
        // submit is false here, so the caller gets no Future to cancel.
        dispatch(false, false, (ExecutorService) taskExecutor.diskExecutor, (Handler) taskExecutor.root, backgroundTask);
    }

    public static void runOnIoThread(BackgroundTask backgroundTask) {
        TaskExecutor taskExecutor = getInstance();
        dispatch(false, true, (ExecutorService) taskExecutor.ioExecutor, (Handler) taskExecutor.root, backgroundTask);
    }

    public static void runOnImageThread(BackgroundTask backgroundTask) {
        TaskExecutor taskExecutor = getInstance();
        // The image pool has two threads, so two image tasks can run at once.
        dispatch(false, false, (ExecutorService) taskExecutor.imageExecutor, (Handler) taskExecutor.mainHandler, backgroundTask);
    }

    public TaskExecutor() {
        this.mode = 0;
        // Two distinct Handler objects, both posting to the main looper.
        this.root = new Handler(Looper.getMainLooper());
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.diskExecutor = Executors.newSingleThreadExecutor();
        // Three threads, so up to three network tasks overlap.
        this.networkExecutor = Executors.newFixedThreadPool(3);
        this.ioExecutor = Executors.newSingleThreadExecutor();
        this.fetchExecutor = Executors.newSingleThreadExecutor();
        this.saveExecutor = Executors.newSingleThreadExecutor();
        this.syncExecutor = Executors.newSingleThreadExecutor();
        this.cacheExecutor = Executors.newSingleThreadExecutor();
        this.imageExecutor = Executors.newFixedThreadPool(2);
        this.logExecutor = Executors.newSingleThreadExecutor();
        // The aliases refer to the same objects, not copies: the network pool, the disk queue and
        // the root handler.
        this.executorService = this.networkExecutor;
        this.executor = this.diskExecutor;
        this.handler = this.root;
    }

    public static TaskExecutor getInstance() {
        // The first call builds every executor; later calls return the same instance.
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public static void runOnFetchThread(BackgroundTask backgroundTask) {
        TaskExecutor taskExecutor = getInstance();
        dispatch(false, false, (ExecutorService) taskExecutor.fetchExecutor, (Handler) taskExecutor.root, backgroundTask);
    }

    /** Runs the task on the given executor; when submit is set, the task's Future is returned, else null. */
    public static Future<?> dispatch(boolean submit, boolean flag, ExecutorService executorService, Handler handler, BackgroundTask backgroundTask) {
        try {
            // Any Exception from onPreExecute is swallowed and the task is queued anyway; this
            // runs on the caller's thread before the executor sees the task.
            backgroundTask.onPreExecute();
        } catch (Exception ignored) {
        }
        // The executor, flag and handler travel with the task inside DispatchTask.
        DispatchTask dispatchTask = new DispatchTask(backgroundTask, executorService, flag, handler, 6);
        if (submit) {
            // submit yields a cancellable Future. With execute there is none, and an exception
            // thrown by the task reaches the worker thread instead of being held in a Future.
            return executorService.submit(dispatchTask);
        }
        executorService.execute(dispatchTask);
        return null;
    }

    public static Future<?> replaceSave(BackgroundTask backgroundTask, Future<?> future) {
        // A cancelled task that is still queued does not run when the single save thread reaches
        // it.
        cancelTask(future);
        TaskExecutor taskExecutor = getInstance();
        return dispatch(true, false, (ExecutorService) taskExecutor.saveExecutor, (Handler) taskExecutor.root, backgroundTask);
    }

    public static Future<?> replaceFetch(BackgroundTask backgroundTask, Future<?> future) {
        cancelTask(future);
        TaskExecutor taskExecutor = getInstance();
        return dispatch(true, false, (ExecutorService) taskExecutor.fetchExecutor, (Handler) taskExecutor.root, backgroundTask);
    }

    public static Future<?> runSync(BackgroundTask backgroundTask) {
        TaskExecutor taskExecutor = getInstance();
        // Returns at once with the task's Future; the task runs later on the single sync thread.
        return dispatch(true, false, (ExecutorService) taskExecutor.syncExecutor, (Handler) taskExecutor.root, backgroundTask);
    }

    // Other names the callers use for the same dispatch: the 5-argument forms are dispatch
    // itself, the (task, future) forms replace a pending task, and the one-argument forms queue
    // the task and return its Future.

    public static Future<?> execute(boolean submit, boolean flag, ExecutorService executorService, Handler handler, BackgroundTask backgroundTask) {
        return dispatch(submit, flag, executorService, handler, backgroundTask);
    }

    public static Future<?> submit(boolean submit, boolean flag, ExecutorService executorService, Handler handler, BackgroundTask backgroundTask) {
        return dispatch(submit, flag, executorService, handler, backgroundTask);
    }

    public static Future<?> schedule(boolean submit, boolean flag, ExecutorService executorService, Handler handler, BackgroundTask backgroundTask) {
        return dispatch(submit, flag, executorService, handler, backgroundTask);
    }

    public static void cancel(Future<?> future) {
        cancelTask(future);
    }

    public static Future<?> save(BackgroundTask backgroundTask, Future<?> future) {
        return replaceSave(backgroundTask, future);
    }

    public static Future<?> replaceSaveTask(BackgroundTask backgroundTask, Future<?> future) {
        return replaceSave(backgroundTask, future);
    }

    public static Future<?> reschedule(BackgroundTask backgroundTask, Future<?> future) {
        return replaceFetch(backgroundTask, future);
    }

    /** Replaces the pending task of a list row: cancels future and queues the task like replaceFetch. */
    public static Future<?> execute(BackgroundTask backgroundTask, Future<?> future) {
        return replaceFetch(backgroundTask, future);
    }

    /** Same queue as runOnIoThread, returning the task's Future. */
    public static Future<?> execute(BackgroundTask backgroundTask) {
        TaskExecutor taskExecutor = getInstance();
        return dispatch(true, true, (ExecutorService) taskExecutor.ioExecutor, (Handler) taskExecutor.root, backgroundTask);
    }

    /** Network queue: up to three tasks run side by side. */
    public static Future<?> submit(BackgroundTask backgroundTask) {
        TaskExecutor taskExecutor = getInstance();
        return dispatch(true, false, (ExecutorService) taskExecutor.networkExecutor, (Handler) taskExecutor.root, backgroundTask);
    }

    public static Future<?> runInBackground(BackgroundTask backgroundTask) {
        // All three of these names queue on the network pool, runOnUiThread included, not on a
        // handler.
        return submit(backgroundTask);
    }

    public static Future<?> runOnWorkerThread(BackgroundTask backgroundTask) {
        return submit(backgroundTask);
    }

    public static Future<?> runOnUiThread(BackgroundTask backgroundTask) {
        return submit(backgroundTask);
    }

    /** Same queue as runOnDiskThread, returning the task's Future. */
    public static Future<?> post(BackgroundTask backgroundTask) {
        TaskExecutor taskExecutor = getInstance();
        return dispatch(true, false, (ExecutorService) taskExecutor.diskExecutor, (Handler) taskExecutor.root, backgroundTask);
    }

    /** Same queue as runOnFetchThread, returning the task's Future. */
    public static Future<?> run(BackgroundTask backgroundTask) {
        TaskExecutor taskExecutor = getInstance();
        return dispatch(true, false, (ExecutorService) taskExecutor.fetchExecutor, (Handler) taskExecutor.root, backgroundTask);
    }

    public static Future<?> schedule(BackgroundTask backgroundTask) {
        // Same queue as runSync.
        return runSync(backgroundTask);
    }

    @Override
    public View getRoot() {
        // Modes 1 and 2 cast root to ConstraintLayout and any other mode casts it to LinearLayout,
        // so root must match the mode it was built with.
        switch (mode) {
            case 1:
                return (ConstraintLayout) this.root;
            case 2:
                return (ConstraintLayout) this.root;
            default:
                return (LinearLayout) this.root;
        }
    }
}
