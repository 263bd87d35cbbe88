package zipprogress;

/**
 * Whether an archive task is running.
 */
public enum ProgressState {
    READY, BUSY
}
