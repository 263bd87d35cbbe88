/*
 * Background work for ItinerarySettingFragment, with two kinds. Kind 0 shows a waiting dialog,
 * calls e_2.x with the trip's key, then removes the dialog and runs runWhenReady when the result
 * is TRUE. The other kind copies the fragment's trip, applies the dates from syncTask cut to the
 * day, saves the trip as active and main, stores the first accommodation POI, and moves visits
 * past the new last day onto it. Afterwards it refreshes the activity model and closes the
 * fragment.
 */
package app.ui.createitinerary;

import android.content.ContentValues;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.e_2;

import java.time.OffsetDateTime;

import app.database.TripDatabase;
import app.parcel.BackgroundTask;
import app.schedule.ScheduleRequest;
import app.support.TripHelper;
import app.util3.AppUtils;
import app.util3.UserSessionManager;
import app.waiting.ui.WaitingDialog;

import refresh.RefreshViewModelFactory;

import app.poi2.PointOfInterest2;
import app.poi2.Trip;
import app.poi2.VisitEntry;

public final class DialogTask extends BackgroundTask {
    public final int kind;
    public final ItinerarySettingFragment owner;

    
    public DialogTask(ItinerarySettingFragment owner, int kind) { this.kind = kind; this.owner = owner; }

    
    @Override
    public final Object doInBackground() {
        switch (kind) {
            case 0: {
                ItinerarySettingFragment fragment = owner;
                return e_2.x(fragment.trip.primaryKey, fragment.getContext());
            }
            
            default: {
                ItinerarySettingFragment fragment = owner;
                Trip source = fragment.trip;
                // The defaults set below are mostly overwritten by the copy from source. Only
                // hasVisit, hasVisitOnly and hasVisitInCd stay false, and primaryKey and localId
                // end up equal to the source's.
                Trip newTrip = new Trip(0);
                newTrip.primaryKey = -1;
                newTrip.currentDayNumber = 1;
                newTrip.currentPeriod = 1;
                newTrip.createdAt = OffsetDateTime.now();
                newTrip.name = "";
                newTrip.isMain = false;
                newTrip.hasVisit = false;
                newTrip.hasVisitOnly = false;
                newTrip.hasVisitInCd = false;
                newTrip.webPage = "";
                newTrip.userId = -1;
                newTrip.shareId = -1;
                newTrip.guideId = -1;
                newTrip.isActive = false;
                newTrip.localId = AppUtils.randomUuid();
                newTrip.isMain = source.isMain;
                newTrip.isTemplate = source.isTemplate;
                newTrip.currentDayNumber = source.currentDayNumber;
                newTrip.currentPeriod = source.currentPeriod;
                newTrip.startDate = source.startDate;
                newTrip.endDate = source.endDate;
                newTrip.localId = source.localId;
                newTrip.name = source.name;
                newTrip.userId = source.userId;
                newTrip.webPage = source.webPage;
                newTrip.duration = source.duration;
                newTrip.createdAt = source.createdAt;
                newTrip.shareId = source.shareId;
                newTrip.isActive = source.isActive;
                newTrip.sharedAt = source.sharedAt;
                newTrip.primaryKey = source.primaryKey;
                newTrip.guideId = source.guideId;
                newTrip.updatedAt = source.updatedAt;

                TripDatabase db = TripDatabase.getInstance(fragment.getContext());

                final ScheduleRequest dateRangeRequest = fragment.syncTask;
                final OffsetDateTime arrival = dateRangeRequest == null ? null : dateRangeRequest.fromDate;
                final OffsetDateTime departure = dateRangeRequest == null ? null : dateRangeRequest.toDate;
                newTrip.startDate = app.dispatch3.AppUtils.truncateToDay(arrival);
                // Active and main are forced to true whatever the source trip had.
                newTrip.isActive = true;
                newTrip.isMain = true;
                newTrip.endDate = app.dispatch3.AppUtils.truncateToDay(departure);

                newTrip.updatedAt = OffsetDateTime.now();
                Trip.save(newTrip, true, false, db);

                // A POI is stored only for a positive id, on the trip's current day number.
                int poiId = Trip.firstAccommodationPoiId(db);
                if (poiId > 0) {
                    PointOfInterest2.storePoi(poiId, newTrip.currentDayNumber, false, db);
                }

                // Number of days in the trip, counting both ends. For a start and end three days
                // apart, shift is 4.0, so visits on day 5 or later move to day 4.
                final double shift = app.dispatch3.AppUtils.daysBetween(newTrip.startDate, newTrip.endDate) + 1L;

                // Move visits past the new last day onto the last day
                ContentValues values = new ContentValues();
                values.put("ZDAYNUMBER", shift);


                // Only visits of this trip that pass the creator filter for the current share id
                // are moved.
                db.update("ZVISIT", new StringBuilder().append("ztrip").append("=").append(newTrip.primaryKey).append(" AND ").append("zdaynumber").append(">").append(shift)
                        .append(" AND ").append(VisitEntry.creatorFilter(UserSessionManager.getShareId(db.context))).toString(), values, null);
                Trip.refreshCurrent(db);

                // This kind always returns true, and onPostExecute only checks that the result is
                // not null.
                return true;
            }
        }
    }

    
    @Override
    public final void onPostExecute(Object result) {
        switch (kind) {
            case 0: {
                Boolean firstLaunch = (Boolean) result;
                Fragment f = owner;
                if (!TripHelper.isFragmentUnavailable(f)) {
                    WaitingDialog.removeExistingDialog(f);
                    // Boolean.TRUE.equals also handles a null result, which counts as not first
                    // launch.
                    if (Boolean.TRUE.equals(firstLaunch)) {
                        app.navigation2.AppUtils.runWhenReady(f.getActivity());
                    }
                    break;
                }
                return;
            }
            
            default: {
                Boolean dateRangeRequest = (Boolean) result;
                ItinerarySettingFragment f = owner;
                // If the fragment is gone, the model is not refreshed and nothing is dismissed.
                if (!TripHelper.isFragmentUnavailable(f) && dateRangeRequest != null) {
                    RefreshViewModelFactory.refreshActivityModel(f.getActivity());
                    f.dismiss();
                    break;
                }
                return;
            }
        }
    }

    
    @Override
    public final void onPreExecute() {
        switch (this.kind) {
            case 0: {
                // This waiting dialog is removed in onPostExecute whenever the fragment is still available.
                WaitingDialog.showDialogForType(56500, this.owner);
                break;
            }
            
            default: {
                ItinerarySettingFragment f = owner;
                if (!TripHelper.isFragmentUnavailable(f)) {
                    f.tripNameField.getText().toString();
                    break;
                }
                return;
            }
        }
    }
}
