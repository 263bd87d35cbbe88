package transport;

/** Names the transport runtime's logger. */
public final class StringUtils {
    private StringUtils() {
    }
}
