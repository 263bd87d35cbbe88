package app.map7;

/**
 * Single-method callback that signals completion and carries no result.
 */
public interface MapCallback {

    void onComplete();
}
