/*
 * View model that keeps the Application as the Context NearbyCursorLoader uses to open the trip
 * database.
 */
package app.guide.nearby;

import android.app.Application;
import android.content.Context;

import app.state3.BaseViewModel;

public final class NearbyViewModel extends BaseViewModel {
   public final Context appContext;

   public NearbyViewModel(Application application) {
      this.appContext = application;
   }
}
