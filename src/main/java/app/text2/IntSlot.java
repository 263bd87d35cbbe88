package app.text2;

/**
 * Adds no state of its own; the value goes straight to the AtomicInteger it extends.
 */
public final class IntSlot extends java.util.concurrent.atomic.AtomicInteger {
    /**
     * Passes the given {@code int} to the base constructor.
     *
     * @param value initial value to assign
     */
    public IntSlot(int value) {
        super(value);
    }
}
