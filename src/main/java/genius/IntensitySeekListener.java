/*
 * Keeps the intensity label in step with the seek bar while it is dragged, and saves the chosen
 * intensity preference only when the drag ends.
 */
package genius;

import android.widget.SeekBar;

import app.prefs.UserPrefs;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;

public final class IntensitySeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ItineraryGeniusActivity activity;
    public final double adjustIntensity;
    public final int value;

    public IntensitySeekListener(ItineraryGeniusActivity activity1, int value1, double adj) {
        activity = activity1;
        adjustIntensity = adj;
        value = value1;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Runs on every progress step, so the label follows the thumb without writing preferences
        // each time.
        ItineraryGeniusActivity.setIntensityLabel((TextViewStyleBase) activity.binding.intensityLabel, progress, value);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is scaled by 1/120, then adjustIntensity is added. For example, progress 60
        // with adjustIntensity 0.5 stores 1.0. The 120.0 literal keeps the division in floating
        // point.
        final float iPositive = (float) (seekBar.getProgress() / 120.0 + adjustIntensity);
        UserPrefs.getInstance(activity.getApplicationContext()).putFloat("U_DO_INTENSITY", iPositive);
    }
}
