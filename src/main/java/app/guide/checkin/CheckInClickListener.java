/*
 * Click handler for the check-in fragment's top bar views: action 0 opens the map check-in
 * activity, and any other action reloads the fragment's data.
 */
package app.guide.checkin;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velbevik.view.browse.map.checkin.GuideBrowserMapCheckInActivity;

import app.support.TripHelper;

import app.navigation2.AppUtils;
public final class CheckInClickListener implements View.OnClickListener {
   public final int action;
   public final GuideBrowserCheckInFragment fragment;

   public CheckInClickListener(GuideBrowserCheckInFragment fragment, int action) {
      this.action = action;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      int action = this.action;
      GuideBrowserCheckInFragment fragment = this.fragment;
      switch (action) {
         case 0:
            // Opens the map check-in screen
            FragmentActivity activity = fragment.getActivity();
            // The activity is not started when the fragment's activity is reported unavailable.
            if (!TripHelper.isActivityUnavailable(activity)) {
               AppUtils.startActivityOfClass(activity, GuideBrowserMapCheckInActivity.class, true);
            }
            return;
         default:
            fragment.loadData();
            return;
      }
   }
}
