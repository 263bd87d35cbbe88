/*
 * ApplicationViewModel whose live data, supplied through createLiveData, is a new NearbyViewModel
 * built from the application.
 */
package app.guide.nearby;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.state3.ApplicationViewModel;

public class NearbyViewModelFactory extends ApplicationViewModel {
   public NearbyViewModelFactory(Application application) {
      super(application);
   }

   @Override
   public final LiveData createLiveData(Application application) {
      return new NearbyViewModel(application);
   }
}
