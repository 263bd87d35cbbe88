package tracing;

/** A traced background operation; its state starts at INITIAL_STATE. */
public class TraceOperation {
    public static final String INITIAL_STATE = "IN_PROGRESS";
    public static final String SUCCESS = "SUCCESS";
}
