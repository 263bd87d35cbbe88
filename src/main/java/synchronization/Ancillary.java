package synchronization;

/** Guards the event store's critical sections. */
public interface Ancillary {
}
