package com.velbevik.view.travel.menu.floating;

import android.app.Activity;

import app.guide.TaltaNixState;

/**
 * Keeps the trip menu screen's title in step with the trip the menu belongs to.
 */
public final class TaltaNixMenuController {
    public final Activity activity;

    public TaltaNixMenuController(Activity activity) {
        this.activity = activity;
    }

    public void update(TaltaNixState state) {
        activity.setTitle(state.name);
    }
}
