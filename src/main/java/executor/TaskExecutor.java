package executor;

import java.util.concurrent.Executor;

/** Runs background tasks. */
public interface TaskExecutor extends Executor {
}
