package executor;

import java.util.concurrent.Executor;

import util.concurrent.ArchTaskExecutor;

/**
 * Executor that posts each command to the main thread (kind 1, the only kind).
 */
public final class TaskDispatcher implements Executor {
    public final int kind;

    public TaskDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        ArchTaskExecutor.getInstance().postToMainThread(command);
    }
}
