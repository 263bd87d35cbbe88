/*
 * Receives the completion of a Play services Task that performs a registration, and also serves as
 * a run-status and URL-click callback for one activity. On failure it reports either a generic
 * registration error or the task's exception. On success it subscribes to the guide topic for the
 * stored share id, if there is one. Clicked URLs are passed to openUrlOrPdf.
 */
package app.fensaria;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.dispatch3.AppUtils;
import app.remote.TravelApi;
import app.state4.RunStatus;
import app.support.TripHelper;
import app.util3.UrlClickListener;
import app.util3.UserSessionManager;

import com.globus.avalon.guides.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class RegistrationTaskListener implements RunStatus, OnCompleteListener, UrlClickListener {
 
 public final int kind;
 public final FragmentActivity activity;

 public RegistrationTaskListener(final int kind, final FragmentActivity activity) {
  this.kind = kind;
  this.activity = activity;
 }

 @Override
 public boolean isRunning() {
  final boolean result;
  // Kinds 1 to 6 all test isFinishing; kind 0 and the default use the TripHelper availability
  // checks. The result is negated, so "running" means the activity is still usable.
  switch (kind) {
   case 0:
    result = TripHelper.isFragmentActivityUnavailable(activity);
    break;
   case 1:
    result = activity.isFinishing();
    break;
   case 2:
    result = activity.isFinishing();
    break;
   case 3:
    result = activity.isFinishing();
    break;
   case 4:
    result = activity.isFinishing();
    break;
   case 5:
    result = activity.isFinishing();
    break;
   case 6:
    result = activity.isFinishing();
    break;
   default:
    result = TripHelper.isActivityUnavailable(activity);
    break;
  }
  
  return !result;
 }

 @Override
 public void onComplete(Task task) {
  // Any result arriving after the activity has become unavailable is dropped, so no message or
  // subscription happens.
  if (TripHelper.isFragmentActivityUnavailable(activity)){
   return;
  }

  if (!task.isSuccessful()) {
   final Exception reason = task.getException();
   // A failed task that carries no exception gets the registration error string resource;
   // otherwise the exception itself is handed on.
   if (null == reason){
    com.bumptech.glide.d_2.h0(R.string.An_error_occurred_during__registration, activity);
   } else {
    com.bumptech.glide.d_2.g0(reason, activity);
   }
  } else {
   final Context context = activity.getApplicationContext();
   final int shareId = UserSessionManager.getShareId(context);
   // A share id of zero or below means there is none to subscribe to.
   if (shareId > 0) {
    TravelApi.subscribeGuideTopic(shareId);
   }
  }
 }

 @Override
 public void onUrlClicked(String url) {
  AppUtils.openUrlOrPdf(activity, url);
 }
}
