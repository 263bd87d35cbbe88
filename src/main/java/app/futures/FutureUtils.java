/*
 * Bridges a Guava ListenableFuture into a CallbackToFutureAdapter completer, so the adapter's
 * future ends the same way as the source future.
 */
package app.futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

/**
 * Future helpers.
 */
public final class FutureUtils {
    private FutureUtils() {
    }

    /**
     * Completes the completer with the future's outcome: its value, its failure or its
     * cancellation.
     */
    public static <T> void propagate(ListenableFuture<T> future, CallbackToFutureAdapter.Completer<T> completer) {
        // With the direct executor, the callback runs on whichever thread completes the source
        // future.
        Futures.addCallback(future, new FutureCallback<T>() {
            @Override
            public void onSuccess(T result) {
                completer.set(result);
            }

            @Override
            public void onFailure(Throwable t) {
                // Cancellation also reaches onFailure, so this check passes it on as cancellation
                // instead of as an exception.
                if (future.isCancelled()) {
                    completer.setCancelled();
                } else {
                    completer.setException(t);
                }
            }
        }, MoreExecutors.directExecutor());
    }
}
