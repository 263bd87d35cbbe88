package eventstore;

/** Persists events until they are sent. */
public interface EventStore {
}
