/*
 * A disposable handle whose kind decides what dispose undoes. Kind 0 removes a posted scheduled
 * task from a dispatcher's handler. Any other kind detaches a file change listener from the shared
 * per-path observer registry and stops that observer once its last listener is gone.
 */
package concurrency;

import java.util.LinkedHashMap;

import kotlin.Unit;

import coroutines.Disposable;
import coroutines.ScheduledTask;
import filechange.FileChangeListener;
import filewatch.SharedFileObserver;

public final class TaskRunnable implements Disposable {
  
  public final Object owner;
  public final Object payload;
  // 0 removes a posted task from the dispatcher's handler, anything else unregisters a file listener
  public final int kind;
  
  public TaskRunnable(Object owner, Object payload, int kind) {
    this.kind = kind;
    this.owner = owner;
    this.payload = payload;
  }
  
  @Override
  public final void dispose() {
    switch (kind) {
      case 0: {
        HandlerDispatcher dispatcher = (HandlerDispatcher) owner;
        ScheduledTask callback = (ScheduledTask) payload;
        dispatcher.handler.removeCallbacks(callback);
        break;
      }
      default: {
        String _normalizedName = (String) owner;
        FileChangeListener subscriber = (FileChangeListener) payload;
        Object lock = SharedFileObserver.LOCK;
        // The lookup, listener removal and map removal all happen under the shared lock, so
        // another thread registering or disposing for the same path cannot run between these
        // steps.
        synchronized (lock) {
          LinkedHashMap files = SharedFileObserver.OBSERVERS;
          SharedFileObserver directory = (SharedFileObserver) files.get(_normalizedName);
          // A path with no registered observer makes disposal a no-op, so disposing a listener
          // whose entry is already gone does nothing.
          if (directory != null) {
            directory.listeners.remove(subscriber);
            // The entry is dropped and watching stopped only when this was the last listener, with
            // the map entry removed before stopWatching runs.
            if (directory.listeners.isEmpty()) {
              files.remove(_normalizedName);
              directory.stopWatching();
            }
          }
          Unit unit = Unit.INSTANCE;
        }
      }
    }
  }
}
