package helpers;

/** The process-wide helper instance that d_2.getLifecycleInstance creates once. */
public final class LifecycleHelper {
    public static volatile LifecycleHelper instance;
}
