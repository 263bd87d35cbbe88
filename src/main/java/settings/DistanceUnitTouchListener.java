/*
 * Touch listener that records a distance-unit choice: the actionId given at construction decides
 * whether the in-memory AppSettings flag and the stored distance_unit_key preference are both set
 * to true or both set to false.
 */
package settings;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import app.prefs.UserPrefs;

import app.util3.AppSettings;

public final class DistanceUnitTouchListener implements View.OnTouchListener {
    public final int actionId;
    public final Context context;

    public DistanceUnitTouchListener(final Context context, final int actionId) {
        this.actionId = actionId;
        this.context = context;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        // Only 0 selects true, and every other id selects false. Returning true consumes the
        // event, and every touch event delivered, not just the first, repeats the writes.
        switch (this.actionId) {
            case 0: {
                final AppSettings instance = AppSettings.getInstance(this.context);
                instance.flagFromDevice = true;
                UserPrefs.getInstance(this.context).putBoolean("distance_unit_key", true);
                return true;
            }

            default: {
                final AppSettings instance2 = AppSettings.getInstance(this.context);
                instance2.flagFromDevice = false;
                UserPrefs.getInstance(this.context).putBoolean("distance_unit_key", false);
                return true;
            }
        }
    }
}
