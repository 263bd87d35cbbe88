/*
 * An activity-scoped view model that owns a RequestViewModel. sendRequest and attach both fetch
 * the model through getViewModelForActivity for the same activity, so they share one live data.
 * sendRequest posts a type-4 MapRequest carrying the text and forced flag. attach registers an
 * observer with the activity as lifecycle owner and returns the model so the caller can remove the
 * observer later.
 */
package app.viewmodel2;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.dispatch3.AppUtils;
import app.support.TripHelper;

import viewmodel.PlainViewModel;

public class RequestViewModelFactory extends PlainViewModel
{
 @Override
 public final LiveData createLiveData(Application application) {
  return new RequestViewModel();
 }

 @Override
 public final void removeObserver(Observer observer)
 {
  // If the live data was never created there is nothing to remove, so the call does nothing.
  if (null != this.liveData) {
   ((RequestViewModel) this.liveData).removeObserver(observer);
  }
 }

 public RequestViewModelFactory(Application application) {
  super(application);
 }

 public static void sendRequest(final String text, final boolean forced, final FragmentActivity activity) {
  final RequestViewModelFactory factory = (RequestViewModelFactory) TripHelper.getViewModelForActivity(RequestViewModelFactory.class, activity);
  // Unlike attach, which calls getLiveData with true, this passes false.
  final RequestViewModel model = (RequestViewModel) factory.getLiveData(false);

  // Type 4 is the type that MapRequest.isFixedType checks for.
  final MapRequest req = new MapRequest(4);
  req.text = text;
  req.forced = forced;
  AppUtils.currentEpochSeconds();

  model.postValue(req);
 }

 public static RequestViewModelFactory attach(final Observer observer, final FragmentActivity activity)
 {
  final RequestViewModelFactory factory = (RequestViewModelFactory) TripHelper.getViewModelForActivity(RequestViewModelFactory.class, activity);
  final RequestViewModel model = (RequestViewModel) factory.getLiveData(true);
  model.observe(activity, observer);
  
  return factory;
 }
}
