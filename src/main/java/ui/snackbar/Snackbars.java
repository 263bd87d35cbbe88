package ui.snackbar;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/** Short messages shown at the bottom of a screen. */
public final class Snackbars {
    private Snackbars() {
    }

    /** Shows the text for a short while in the given layout (a CoordinatorLayout for swipe-away). */
    public static void show(View parent, int textRes) {
        Snackbar.make(parent, textRes, Snackbar.LENGTH_LONG).show();
    }
}
