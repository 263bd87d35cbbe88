package tracing;

import androidx.lifecycle.LiveData;

import com.google.common.util.concurrent.ListenableFuture;

/** A traced background operation; its state starts at INITIAL_STATE. */
public class TraceOperation {
    public static final String INITIAL_STATE = "IN_PROGRESS";
    public static final String SUCCESS = "SUCCESS";

    /** INITIAL_STATE, then SUCCESS or the failure. */
    public LiveData<Object> state;
    /** Completes with the operation's result or its failure. */
    public ListenableFuture<Object> future;
}
