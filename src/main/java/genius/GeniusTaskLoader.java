/*
 * Runs one of three jobs for the itinerary genius screen, chosen by taskType. Type 0 regenerates
 * the plan for the requested date range. Type 1 reads whether the only-favorites switch can be
 * used and its saved state. Any other value checks whether a selected guide has an accommodation
 * place. Types 0 and 1 pass state through fields of the shared activity. onPostExecute reads its
 * argument as the Boolean that doInBackground returns for the same type: for type 0 it decides a
 * refresh, and for the last type it picks the next screen.
 */
package genius;

import android.app.Activity;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.dispatch3.AppUtils;
import app.dispatch2.TaggedDelegate;
import app.dialog.BaseAlertDialogFragment;
import app.parcel.BackgroundTask;
import app.poi2.PointOfInterest2;
import app.poi2.Trip;
import app.prefs.UserPrefs;
import app.support.TripHelper;
import app.travel.model.PlanItemType;
import app.util3.AnalyticsLogger;
import app.util3.AnalyticsParams;
import place.AddPoiDialog;
import refresh.RefreshViewModelFactory;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;
import com.velbevik.view.browse.list.guide.GuideBrowserListActivity;
import com.velbevik.view.component.SwitchButton;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;

import java.time.LocalTime;
import java.time.OffsetDateTime;

import org.apache.commons.io.input.OwnerCallback;

public final class GeniusTaskLoader extends BackgroundTask {
    public final ItineraryGeniusActivity activity;
    public final int taskType;

    public GeniusTaskLoader(ItineraryGeniusActivity activity1, int type) {
        taskType = type;
        activity = activity1;
    }

    @Override
    public void onPreExecute() {
        // Only plan regeneration shows a wait prompt beforehand; the other types show nothing.
        switch (taskType) {
            case 0:
                ItineraryGeniusActivity activity3 = activity;
                d_2.S(R.string.Please_wait_while_the__mTrip_Genius__calculates_your_trip_itinerary, activity3.getString(R.string.Cancel
                ), activity3.getString(R.string.Please_wait_while_the__mTrip_Genius__calculates_your_trip_itinerary), activity3);
                break;
            case 1:
                break;
        }

    }


    @Override
    public final Object doInBackground() {
        switch (taskType) {
            case 0:
                ItineraryGeniusActivity wrGeniusAct = activity;
                // Cleared at the start, so a true waitDismissed seen in onPostExecute can only
                // come from a change made during this run.
                wrGeniusAct.waitDismissed = false;
                Boolean currentDateChanged = false;

                TripDatabase db = TripDatabase.getInstance(wrGeniusAct.getApplicationContext());

                //check ngay`
                Trip currentTrip = Trip.getCurrent(true, db);
                if (currentTrip.hasDates()) {
                    // The trip's current date is its start day plus currentDayNumber days. For
                    // example, a trip starting on the 10th with day number 2 gives the 12th.
                    OffsetDateTime todayWithTripTimeZone = AppUtils.truncateToDay(currentTrip.startDate).plusDays(currentTrip.currentDayNumber);
                    // ngoai khoang cho phep
                    if (!AppUtils.isWithinInclusiveOffset(todayWithTripTimeZone, wrGeniusAct.scheduleRequest.fromDate,
                            wrGeniusAct.scheduleRequest.toDate.with(LocalTime.MAX))) {
                        int numDays = AppUtils.countDaysInRange(wrGeniusAct.scheduleRequest.fromDate, currentTrip.startDate,
                                currentTrip.endDate.with(LocalTime.MAX));
                        // A count of zero leaves the trip untouched and currentDateChanged false.
                        if (numDays > 0) {
                            Trip.updateDayNumber(numDays, currentTrip.primaryKey, currentTrip.shareId, currentTrip.isTemplate, db);
                            currentDateChanged = true;
                        }
                    }

                }


                // Only-favorites mode forces plan type 2; otherwise the saved
                // U_DO_INCLUDE_FAVORITES preference decides.
                int planType = wrGeniusAct.onlyFavorites ? 2 :
                        UserPrefs.getInstance(wrGeniusAct.getApplicationContext()).integerVal(1, "U_DO_INCLUDE_FAVORITES");

                db = TripDatabase.getInstance(wrGeniusAct.getApplicationContext());
                AppUtils.regeneratePlan(wrGeniusAct.scheduleRequest.fromDate, wrGeniusAct.scheduleRequest.toDate,
                        planType, db, new OwnerCallback(this, 9));
                return currentDateChanged;
            case 1:
                ItineraryGeniusActivity activityw = this.activity;
                // Here isLoading holds whether any POI rows exist. Favorites-only mode turns on
                // only when both the saved preference and that check are true.
                activityw.isLoading = PointOfInterest2.hasRows(activityw.getDb());
                activityw.onlyFavorites = (UserPrefs.getInstance(activityw.getApplicationContext())
                        .getBoolean("KY_IS_ONLY_FAV", false)) && activityw.isLoading;
                return null;

            default:
                DatabaseAccessor dbwt = TripDatabase.getInstance(activity.getApplicationContext());
                StringBuilder sql5 = new StringBuilder();
                boolean hasAccommodation = false;

                // The query stops at the first match, so it only tests existence: an active,
                // non-hidden accommodation place in a city of a selected guide.
                sql5.append(" SELECT ZPOI.Z_PK FROM zsubject ")
                        .append(" left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject")
                        .append(" left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf")
                        .append(DatabaseAccessor.joinGuideCity())
                        .append(" left join zpoi on zpoi.zcity=city.zidmtrip ")
                        .append(DatabaseAccessor.joinCityAreaTable("ZPOI.ZCITYAREA"))
                        .append(" WHERE  zsubject.ztype='accommodation' " +
                                " AND zguide.zisselected=1 " +
                                " AND zpoi.zsubject=zsubject.zidmtrip AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  ").append(" LIMIT 1");


                try (Cursor allTagsCursor = dbwt.rawQuery2(sql5.toString(), null)) {
                    // A Z_PK above zero counts as found; an empty result leaves hasAccommodation
                    // false.
                    if (allTagsCursor != null && allTagsCursor.moveToFirst() && allTagsCursor.getInt(0) > 0)
                        hasAccommodation = true;
                } catch (Throwable e) {
                    // a failed query counts as no accommodation
                }
                return hasAccommodation;
        }
    }

    @Override
    public final void onPostExecute(Object type) {
        switch (taskType) {
            case 0:
                final Boolean search = (Boolean) type;
                final ItineraryGeniusActivity activityW = activity;
                // If the activity can no longer host fragments, everything after this is skipped,
                // including the analytics, refresh, navigation and finish.
                if ((TripHelper.isFragmentActivityUnavailable(activityW)))
                    return;

                BaseAlertDialogFragment.showLoadingDialog(activityW);

                // If waitDismissed was set during the run, the task stops here without logging,
                // refreshing or navigating.
                if (activityW.waitDismissed)
                    return;

                AnalyticsParams analyticsp = new AnalyticsParams();
                analyticsp.putParam(com.google.firebase.analytics.FirebaseAnalytics.Param.ITEM_CATEGORY, "itinerary");
                analyticsp.putParam("action", "genius");
                AnalyticsLogger.logCreateItem(activityW.getApplicationContext(), analyticsp.bundle);

                // The refresh runs only when doInBackground moved the trip's current day.
                if (app.util3.AppUtils.unboxBoolean(search))
                    RefreshViewModelFactory.refreshActivityModel(activityW);

                PlanItemType tagged = (PlanItemType) TaggedDelegate.getInstance().target;
                // The tag is cleared before opening the itinerary, so a later genius run does not
                // see it again. Without the tag, the screen closes with RESULT_OK.
                if (tagged == PlanItemType.ACCOMMODATION_GENIUS) {
                    TaggedDelegate.getInstance().target = null;
                    app.navigation2.AppUtils.openItinerary(activityW, true);
                } else {
                    activityW.setResult(Activity.RESULT_OK);
                    activityW.finish();
                }
                break;
            case 1:
                final ItineraryGeniusActivity activityz = this.activity;
                if (!activityz.isFinishing()) {
                    // Without a binding there are no views to update, so nothing changes.
                    if (activityz.binding != null) {
                        ((SwitchButton) activityz.binding.onlyFavoritesSwitch).setChecked(activityz.onlyFavorites);
                        ((SwitchButton) activityz.binding.onlyFavoritesSwitch).setEnabled(activityz.isLoading);
                        ((TextViewStyleBase) activityz.binding.onlyFavoritesLabel).setEnabled(activityz.isLoading);
                    }
                }
                break;
            default:
                Boolean hasAccommodation = (Boolean) type;
                final ItineraryGeniusActivity wrgenActivity = activity;
                if (!wrgenActivity.isFinishing()) {
                    // With an accommodation, the guide browser opens for that subject with the
                    // ACCOMMODATION_GENIUS tag. Otherwise, the add-place dialog opens with the
                    // Private_Place title.
                    if(hasAccommodation) {
                        GuideBrowserListActivity.startWithSubject(900000, PlanItemType.ACCOMMODATION_GENIUS, wrgenActivity);
                    }else {
                        AddPoiDialog.showAddPoi(-1, 102, 900000, false,R.string.Private_Place,wrgenActivity.getSupportFragmentManager());
                    }
                }
                break;


        }
    }

}
