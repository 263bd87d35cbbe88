/*
 * Reacts to the AR distance seek bar. Each progress change and each touch release saves the
 * progress to user preferences. When the owning binding holds an activity, it also copies the
 * progress into the activity, closes any open marker details, updates the max-distance label and
 * schedules a refresh.
 */
package app.ar;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import com.globus.avalon.guides.R;
import com.velbevik.ar.AugmentedRealityActivity;

import app.prefs.UserPrefs;
import app.ui.action.MarkerSorter;
import app.util3.GeoUtils;

public final class DistanceSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final ArEventBinding owner;

    public DistanceSeekBarListener(ArEventBinding owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        apply(seekBar);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        apply(seekBar);
    }

    /**
     * Runs on every change and again on release, so the same value can be saved and refreshed
     * twice. Any exception is swallowed, which silently skips the remaining steps.
     */
    private void apply(SeekBar seekBar) {
        ArEventBinding owner = this.owner;
        try {
            UserPrefs.getInstance(seekBar.getContext()).putValue(seekBar.getProgress(), "com.velbevik.pref.key.ar.distance");
            // In this role transportName holds the activity; when it is null, nothing runs after
            // the preference save.
            AugmentedRealityActivity augmentedRealityActivity = (AugmentedRealityActivity) owner.transportName;
            if (augmentedRealityActivity != null) {
                int progress = augmentedRealityActivity.distanceProgress = seekBar.getProgress();
                ArOverlayViews arOverlayViews = augmentedRealityActivity.infoHolder;
                if (arOverlayViews != null) {
                    arOverlayViews.detailsView.setVisibility(8);
                    MarkerSorter.selectedIndex = -1;
                    arOverlayViews.detailsLayout.setVisibility(8);
                }
                // The raw progress is the distance, formatted in the activity's unit system; for
                // example, progress 5 is passed as 5.0.
                double distance = progress;
                boolean metricUnits = augmentedRealityActivity.metricUnits;
                ArEventBinding settingsHolder = augmentedRealityActivity.settingsHolder;
                if (settingsHolder != null) {
                    Context applicationContext = augmentedRealityActivity.getApplicationContext();
                    // The label lives in the settings binding's code slot. A missing settings
                    // binding or label skips only the text update.
                    TextView distanceView = (TextView) settingsHolder.code;
                    if (distanceView != null) {
                        distanceView.setText(applicationContext.getString(R.string.Max_distance_tow_points__STRING,
                                GeoUtils.formatDistance(distance, metricUnits, applicationContext)));
                    }
                }
                augmentedRealityActivity.scheduleUpdate();
            }
        } catch (Exception unused) {
        }
    }
}
