package app.splash2;

import org.json.JSONObject;

/**
 * Callback of the launcher's start-up: receives the Branch session answer and tells the splash
 * screen whether it must stay on screen.
 */
public interface JsonCallback {

    void onResponse(JSONObject response);

    /** True while the splash screen must stay on screen (a session is still being started). */
    boolean shouldInitSession();
}
