package coroutines;

/** A block posted to a handler to run later. */
public interface ScheduledTask extends Runnable {
}
