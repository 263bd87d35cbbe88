package refresh;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import app.task.TaskExecutor;
import app.prefs.DispatchTask;
import app.state4.RunStatus;
import data.live.Refreshable;

/**
 * While paused, values passed to postValue and setValue are dropped, not queued, and resume does not replay them.
 * It starts running, so values are accepted from construction.
 */
public final class RefreshableLiveData extends MutableLiveData implements Refreshable, RunStatus {
  
  public final Context appContext;
  public boolean running = true;
  // The suggested itinerary this loader shows (DispatchTask 4), -1 for the current trip.
  public volatile int templateShareId = -1;

  public RefreshableLiveData(Application application) {
    this.appContext = application;
  }

  public final void resume() {
    running = true;
  }
  
  public final void pause() {
    running = false;
  }
  
  @Override
  public final void postValue(Object value) {
    if (!running) {
      return;
    }
    super.postValue(value);
  }

  @Override
  public final boolean isRunning() {
    return running;
  }
  
  @Override
  public final void setValue(Object value) {
    if (!running) {
      return;
    }
    super.setValue(value);
  }

  @Override
  public final void refresh() {
    // Refresh work runs on the image thread with the application context.
    TaskExecutor.runOnImageThread(new DispatchTask(this, appContext, 4));
  }
  
}
