package app.buffer;

/**
 * A buffer handed out from a pool and given back after use; the pool clears data and extra on
 * return so a pooled buffer keeps nothing of its last use.
 */
public final class ReusableBuffer {
    public Object data;
    public Object extra;
}
