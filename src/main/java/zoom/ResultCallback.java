package zoom;

/**
 * Told when the user taps a zoomable picture once.
 */
public interface ResultCallback {
    void onTap();
}
