package work;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function0;
import tracing.TraceOperation;

/**
 * Runs an operation on its executor and reports it: the state goes to SUCCESS or to the failure,
 * and the future completes with the operation's result or its failure.
 */
public final class OperationResolver implements CallbackToFutureAdapter.Resolver<Object> {
    private final Executor executor;
    private final TraceOperation tracer;
    private final String label;
    private final Object function;
    private final MutableLiveData state;

    public OperationResolver(Executor executor, TraceOperation tracer, String label, Object function, MutableLiveData state) {
        this.executor = executor;
        this.tracer = tracer;
        this.label = label;
        this.function = function;
        this.state = state;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<Object> completer) {
        executor.execute(() -> {
            try {
                Object result = ((Function0<?>) function).invoke();
                state.postValue(TraceOperation.SUCCESS);
                completer.set(result);
            } catch (Throwable t) {
                state.postValue(t);
                completer.setException(t);
            }
        });
        return label;
    }
}
