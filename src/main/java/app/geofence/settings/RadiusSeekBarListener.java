/*
 * Drives the tracking radius seek bar. Each progress change rewrites the label with the formatted
 * distance. Releasing the bar stores the value as the radius preference, refreshes the label and
 * runs GuideTask code 24 on the disk thread.
 */
package app.geofence.settings;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.globus.avalon.guides.R;

import app.util3.GeoUtils;

import app.prefs.UserPrefs;

import app.task.TaskExecutor;

import app.dialog.GuideTask;

public final class RadiusSeekBarListener implements SeekBar.OnSeekBarChangeListener {
   public final GeofenceSettingsDialogFragment dialog;
   public final TextView label;
   public final boolean metric;
   public final Context context;

   public RadiusSeekBarListener(GeofenceSettingsDialogFragment dialog, TextView label, boolean metric, Context context) {
      this.dialog = dialog;
      this.label = label;
      this.metric = metric;
      this.context = context;
   }

   @Override
   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      label.setText(dialog.getString(R.string.Tracking_Radius) + ": " + GeoUtils.formatDistance(seekBar.getProgress(), metric, context));
   }

   @Override
   public final void onStartTrackingTouch(SeekBar seekBar) {
   }

   @Override
   public final void onStopTrackingTouch(SeekBar seekBar) {
      Context context = this.context;
      // Saved only on release, as a float to match the getFloat read in the settings dialog;
      // values during the drag are not stored.
      UserPrefs.getInstance(context).putFloat("GEOFENCE_RADIUS_KEY", seekBar.getProgress());
      Fragment fragment = dialog;
      label.setText(fragment.getString(R.string.Tracking_Radius) + ": " + GeoUtils.formatDistance(seekBar.getProgress(), metric, context));
      TaskExecutor.runOnDiskThread(new GuideTask(fragment, 24));
   }
}
