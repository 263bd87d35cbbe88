/*
 * Click handler shared by the geofence dialog's buttons. Action 0 dismisses the fragment, and any
 * other action starts the location permission flow with the fragment's location helper and the
 * fragment.
 */
package app.geofence.settings;

import android.view.View;

import app.list2.LocationDialogFragment;

import app.location5.LocationPermissionFlow;

public final class GeofenceDialogClickListener implements View.OnClickListener {
   public final int action;
   public final GeofenceSettingsDialogFragment fragment;

   public GeofenceDialogClickListener(GeofenceSettingsDialogFragment fragment, int action) {
      this.action = action;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      switch (this.action) {
         case 0:
            this.fragment.dismiss();
            return;
         default:
            LocationDialogFragment fragment = this.fragment;
            LocationPermissionFlow.requestStart(fragment.locationHelper, fragment);
            return;
      }
   }
}
