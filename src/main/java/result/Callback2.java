package result;

/**
 * Receives what a registered activity-result launcher returns: an {@link ActivityResultParcel}
 * for a started activity, or the contract's own output (permission flag, Uri, list of Uris).
 */
public interface Callback2 {
    void onResult(Object result);
}
