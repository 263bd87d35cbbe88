package app.util;

/**
 * Transport booking helpers; the shared ones come from {@link AppUtils}.
 */
public abstract class TransportUtils extends AppUtils {
}
