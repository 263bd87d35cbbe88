package coroutines;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

/** A coroutine exception handler that hands each uncaught throwable to reportUncaught. */
public interface ExceptionHandler extends CoroutineExceptionHandler {

    void reportUncaught(Throwable e) throws Exception;

    @Override
    default void handleException(CoroutineContext context, Throwable exception) {
        try {
            reportUncaught(exception);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
