/*
 * Handles touches on the two distance-unit toggles of an AirportGuideFragment, the option given at
 * construction choosing which one. Each toggle flips its own flag and clears the other, so after
 * any touch at most one of distance_unit_key2 and distance_unit_key3 is true, and then the
 * fragment refreshes its distance display.
 */
package airport;

import android.view.MotionEvent;
import android.view.View;

import app.storage.PreferenceStore;
import app.prefs.UserPrefs;
import com.velbevik.view.travel.destination.detail.airport.guide.AirportGuideFragment;

public final class DistanceUnitTouchListener implements View.OnTouchListener {
    public final int option;
    public final AirportGuideFragment fragment;

    public DistanceUnitTouchListener(AirportGuideFragment fragment, int option) {
        this.option = option;
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.option) {
            case 0:
                AirportGuideFragment this_ = this.fragment;
                PreferenceStore preferences = this_.preferences;
                UserPrefs settings = UserPrefs.getInstance(this_.getContext());
                String key = "distance_unit_key2";
                // The current value is read through UserPrefs while the write goes through the
                // fragment's PreferenceStore; starting from false, key2 becomes true and key3 is
                // set to false.
                boolean isMile = settings.getBoolean(key, false);
                preferences.putBoolean(key, !isMile);
                this_.preferences.putBoolean("distance_unit_key3", false);

                this_.refreshDistance();
                // Returning true consumes the touch.
                return true;
            default:
                AirportGuideFragment this_2 = this.fragment;
                // Key2 is cleared before key3 is flipped, so choosing this option always leaves
                // key2 false.
                this_2.preferences.putBoolean("distance_unit_key2", false);

                PreferenceStore preferences2 = this_2.preferences;
                UserPrefs settings2 = UserPrefs.getInstance(this_2.getContext());
                String key2 = "distance_unit_key3";
                boolean isKmKey = settings2.getBoolean(key2, false);
                preferences2.putBoolean(key2, !isKmKey);

                this_2.refreshDistance();
                return true;
        }
    }
}
