/*
 * Runs the TipFilterDialog's preference-store work, with kind choosing the job in runInBackground
 * and the matching follow-up in onResult. Kind 0 loads the saved tip filters into selectedFilters,
 * and kind 1 deletes the section-200 rows, then notifies and queues a kind 0 reload. Any other
 * kind decides whether LocationPermissionFlow.requestStart is called.
 */
package app.guide.task;

import java.util.ArrayList;
import java.util.List;

import app.location5.LocationPermissionFlow;
import app.parcel.AsyncWorker;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.trip.util.TripUtils;
import filter.TipFilterQueries;
import app.util3.AppUtils;

public final class BackgroundTask extends AsyncWorker {
  public final int kind;
  public final TipFilterDialog host;
  public BackgroundTask(TipFilterDialog host, int kind) {
    this.kind = kind;
    this.host = host;
  }
  @Override
  public final Object runInBackground() {
    switch (kind) {
      case 0:
        List filters = TipFilterQueries.loadTipFilterList(this.host.getPreferences());
        return filters;
      case 1:
      {
        TipFilterDialog owner = this.host;
        owner.getPreferences().deleteWhere("ZUSERTIPFILTER", "ZSECTIONID=200");
        return null;
      }
      default:
      {
        boolean hasLocation;
        TipFilterDialog owner = this.host;
        // Without location permission the result is true only if queryTipDistance returns
        // something other than -1; with permission it is always true.
        if (!TripUtils.hasLocationPermission(owner.getContext())) {
          int q = TipFilterQueries.queryTipDistance(owner.getPreferences());
          if (q == -1 ? true : false)
            hasLocation = false;
          else
            hasLocation = true;
        } else {
          hasLocation = true;
        }
        return Boolean.valueOf(hasLocation);
      }
    }
  }
  @Override
  public final void onResult(Object result) {
    switch (this.kind) {
      case 0:
      {
        TipFilterDialog owner = this.host;
        ArrayList filters = (ArrayList)result;
        if (!TripHelper.isFragmentUnavailable(owner)) {
          // The loaded list is dropped if the dialog is no longer available.
          owner.selectedFilters = filters;
        }
        break;
      }
      case 1:
      {
        TipFilterDialog owner = this.host;
        owner.notifyFiltersChanged();
        // A new kind 0 task is queued so selectedFilters is reloaded after the delete.
        BackgroundTask t = new BackgroundTask(owner, 0);
        TaskExecutor.runOnIoThread(t);
        break;
      }
      default:
      {
        TipFilterDialog owner = this.host;
        Boolean ok = (Boolean)result;
        if (!TripHelper.isFragmentUnavailable(owner)) {
          if (AppUtils.unboxBoolean(ok)) {
            LocationPermissionFlow.requestStart(owner.countdown, owner);
            break;
          }
        }
        break;
      }
    }
  }
}
