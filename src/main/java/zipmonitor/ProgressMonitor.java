package zipmonitor;

import zipprogress.ProgressResult;
import zipprogress.ProgressState;
import zipprogress.ProgressTask;

/**
 * Progress of the running archive task, in bytes.
 */
public class ProgressMonitor {
    public long totalWork;
    public long workCompleted;
    public ProgressState state = ProgressState.READY;
    public ProgressTask currentTask = ProgressTask.NONE;
    public ProgressResult result;
}
