/*
 * Asks LocationHelper for the last location on the fragment's behalf, tagged 732 for type 0 and
 * 740 for any other type. The detail screens' onLocationReceived opens a route only for 732.
 */
package app.trip2;

import app.location.LocationHelper;
import app.util.PermissionTask;

public final class LocationRequestTask extends PermissionTask {

   public final int type;
   public final BaseTransportFragment fragment;

   public LocationRequestTask(BaseTransportFragment fragment, int type) {
      this.type = type;
      this.fragment = fragment;
   }

   @Override
   public void execute() {
      switch (type) {
         default:
            LocationHelper.fetchLastLocation(740, true, false, fragment);
            break;
         case 0:
            LocationHelper.fetchLastLocation(732, true, false, fragment);
            break;
      }
   }

}
