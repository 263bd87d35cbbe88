package orientation;

/**
 * The AR view's latest published rotation (set on every accepted sensor event).
 */
public final class RotationUtils {
    public static volatile RotationMatrix latest;

    private RotationUtils() {
    }

    public static void publish(RotationMatrix rotation) {
        latest = rotation;
    }
}
