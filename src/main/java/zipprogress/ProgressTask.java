package zipprogress;

/**
 * What the archive task is doing.
 */
public enum ProgressTask {
    NONE, EXTRACT_ENTRY
}
