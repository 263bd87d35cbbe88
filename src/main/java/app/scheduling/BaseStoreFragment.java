package app.scheduling;

/** Schedules the sending of stored events. */
public interface BaseStoreFragment {
}
