package results;

/** The node of a request-manager tree that has no descendants. */
public final class ResultLogger {
}
