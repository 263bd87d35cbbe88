/*
 * Creates an AppViewModel as its live data and refreshes it by running a background task on the
 * image thread, with the requested day count and the application context.
 */
package appviewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;

import app.guide.task.BackgroundTask2;
import app.task.TaskExecutor;
import viewmodel.BaseAndroidViewModel;

/**
 * View model whose {@link AppViewModel} is refreshed on a background thread.
 */
public class AppViewModelFactory extends BaseAndroidViewModel {
  
  public AppViewModelFactory(Application application) {
    super(application);
  }
  
  @Override
  public final LiveData createLiveData(Application application) {
    return new AppViewModel(application);
  }
  
  public final void postRefresh(int new_refresh_days) {
    // The cast holds because createLiveData always returns an AppViewModel.
    AppViewModel viewModel = (AppViewModel) getLiveData(false);
    Context context = viewModel.appContext;
    TaskExecutor.runOnImageThread(new BackgroundTask2(viewModel, new_refresh_days, context, 8));
  }
}
