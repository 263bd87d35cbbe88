/*
 * Handles a tap in the transport dialog: type 0 closes the fragment, and any other type starts the
 * location permission flow with the fragment's refreshTask.
 */
package app.trip2;

import android.view.View;

import app.location5.LocationPermissionFlow;

public final class DialogClickListener implements View.OnClickListener {

   public final int type;
   public final BaseTransportFragment fragment;

   public DialogClickListener(BaseTransportFragment fragment, int type) {
      this.type = type;
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      switch (type) {
         default:
            LocationPermissionFlow.requestStart(fragment.refreshTask, fragment);
            break;
         case 0:
            fragment.dismiss();
            break;
      }
   }

}
