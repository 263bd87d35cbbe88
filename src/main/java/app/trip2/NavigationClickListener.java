/*
 * On tap, starts the location permission flow for the car trip dialog, passing the dialog's
 * refreshTask for type 0 and its timer for any other type.
 */
package app.trip2;

import android.view.View;

import app.location5.LocationPermissionFlow;

public final class NavigationClickListener implements View.OnClickListener {

   public final int type;
   public final TripCarDialog fragment;

   public NavigationClickListener(TripCarDialog fragment, int type) {
      this.type = type;
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      switch (type) {
         default:
            LocationPermissionFlow.requestStart(fragment.timer, fragment);
            break;
         case 0:
            LocationPermissionFlow.requestStart(fragment.refreshTask, fragment);
            break;
      }
   }
}
