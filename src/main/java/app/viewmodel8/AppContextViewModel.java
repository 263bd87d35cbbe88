/*
 * Keeps the Application, typed as a Context, in a GatedLiveData subclass that adds no other state.
 */
package app.viewmodel8;

import android.app.Application;
import android.content.Context;

import data.live.GatedLiveData;

public final class AppContextViewModel extends GatedLiveData {
   public final Context context;

   public AppContextViewModel(Application application) {
      this.context = application;
   }
}
