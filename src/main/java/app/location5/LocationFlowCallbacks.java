/*
 * Declares five lifecycle hooks, start through destroy, for implementers.
 */
package app.location5;

public interface LocationFlowCallbacks {

    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
}
