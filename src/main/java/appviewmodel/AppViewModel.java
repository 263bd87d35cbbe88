/*
 * Live data carrying the application context, which AppViewModelFactory's background refresh
 * reads.
 */
package appviewmodel;

import android.app.Application;
import android.content.Context;

import data.live.GatedMutableLiveData;

public final class AppViewModel extends GatedMutableLiveData {
  
  public final Context appContext;
  
  public AppViewModel(Application application) {
    appContext = application;
  }
}
