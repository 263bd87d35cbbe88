package result;

import androidx.activity.result.ActivityResultCallback;

/**
 * Receives what a registered activity-result launcher returns: an {@link ActivityResultParcel}
 * for a started activity, or the contract's own output (permission map, Uri, list of Uris).
 */
public interface Callback2 extends ActivityResultCallback<Object> {

    void onResult(Object result);

    @Override
    default void onActivityResult(Object result) {
        onResult(result);
    }
}
