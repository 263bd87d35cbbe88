package zipprogress;

/**
 * How the last archive task ended.
 */
public enum ProgressResult {
    SUCCESS, ERROR, CANCELLED
}
