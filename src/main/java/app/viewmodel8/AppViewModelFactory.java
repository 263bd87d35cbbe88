/*
 * Supplies the base Android view model with its live data: each createLiveData call returns a new
 * AppContextViewModel bound to the given Application.
 */
package app.viewmodel8;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

public class AppViewModelFactory extends BaseAndroidViewModel {
   public AppViewModelFactory(Application application) {
      super(application);
   }

   @Override
   public final LiveData createLiveData(Application application) {
      return new AppContextViewModel(application);
   }
}
