package profile;

/**
 * Receives the result code of a profile installation (with the failure as data for codes 6 to 8).
 */
public interface ProfileResultCallback {
    void onResult(int code, Object data);
}
