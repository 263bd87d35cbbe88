/*
 * Runs the favorite and add-to-itinerary actions of a GuidePoiFragment as a waiting task.
 * getSelection does the database work and returns a result, and contains casts its argument to
 * that type and updates the views. Kind 0 flips the poi's favorite flag, then refreshes the
 * favorite toggle, posts a StateFlags to the activity's GuideFragment and logs analytics. Any
 * other kind adds the poi to, or removes it from, the current trip day and period, and changes the
 * in-trip toggle through FavoriteToggleRunnable on the UI thread. Its StatusResult carries a code
 * that contains turns into a dialog or into showing the guide.
 */
package app.guide.poi;

import com.globus.avalon.guides.R;

import java.time.OffsetDateTime;

import app.database.TripDatabase;
import app.dialog.AddToItineraryDialog;
import app.dialog.AlertDialogFragment;
import app.navigation.GuideFragment;
import app.dispatch3.AppUtils;
import app.poi2.PointOfInterest2;
import app.poi2.Trip;
import app.poi2.VisitEntry;
import app.state.StateFlags;
import app.support.TripHelper;
import app.travel.model.DayPeriod;
import app.trip.util.TripUtils;
import app.ui.createitinerary.CreateItineraryDialog;
import app.util3.AnalyticsLogger;
import app.util3.AnalyticsParams;
import app.waiting.WaitingTask;

public final class PoiSetupTask extends WaitingTask {

    public final int kind;                   // 0 for favorite, 1 for poi (in trip)

    public final GuidePoiFragment fragment;

    public PoiSetupTask(GuidePoiFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final boolean contains(Object result) {
        switch (kind) {
            case 0: {
                Boolean isFavorite = (Boolean) result;
                if (!this.fragment.isUnavailable()) {
                    this.fragment.poi.favorite = isFavorite;
                    if (this.fragment.favoriteToggle != null) {
                        this.fragment.favoriteToggle.setEnabled(true);
                        this.fragment.favoriteToggle.setChecked(this.fragment.poi.favorite);
                    }
                    int localPoiId = this.fragment.poi.localPoiId;
                    GuideFragment guide = TripHelper.getActivityViewModel(GuideFragment.class, this.fragment.getActivity());
                    // The activity-scoped GuideFragment receives the poi id with 0, marked active,
                    // after each favorite change.
                    StateFlags flags = new StateFlags(localPoiId, 0);
                    flags.active = true;
                    guide.setValue(flags);
                    // Analytics are logged only when the poi became a favorite and belongs to a
                    // trip, meaning tripId is above 0.
                    if (this.fragment.poi.favorite && this.fragment.poi.tripId > 0) {
                        AnalyticsParams params = new AnalyticsParams();
                        params.putParam("content_type", "favorite");
                        params.putIdParam(this.fragment.poi.tripId, "item_id");
                        params.putParam("item_name", this.fragment.poi.name);
                        AnalyticsLogger.logCreateItem(this.fragment.getContext(), params.bundle);
                    }
                }
                return false;
            }

            default: {
                StatusResult statusResult = (StatusResult) result;
                if (statusResult != null && !this.fragment.isUnavailable()) {
                    // The toggle follows closed only when getSelection set it, which happens only
                    // in itinerary mode. It is checked only in poi modes 21000 and 21001 and
                    // unchecked in every other mode.
                    if (this.fragment.inTripToggle != null && statusResult.closed != null) {
                        this.fragment.inTripToggle.setEnabled(true);
                        boolean isInCurrentTrip = statusResult.closed;
                        if (this.fragment.poiMode == 21000 || this.fragment.poiMode == 21001) {
                            this.fragment.inTripToggle.setChecked(isInCurrentTrip);
                        } else {
                            this.fragment.inTripToggle.setChecked(false);
                        }
                    }
                    // Code 58800 opens the add-to-itinerary dialog, 59000 opens the closed-period
                    // alert under that same request code, and 58900 opens the create-itinerary
                    // dialog. Any other code, including -1, shows the guide for this poi.
                    if (statusResult.color != null) {
                        if (statusResult.color == 58800) AddToItineraryDialog.show4(this.fragment.poi.localPoiId, this.fragment.getChildFragmentManager());
                        else if (statusResult.color == 59000) AlertDialogFragment.showAlert(59000, this.fragment.getChildFragmentManager(), this.fragment.getString(R.string.Cancel), this.fragment.getString(R.string.OK), this.fragment.getString(R.string.This_point_of_interest_seems_to_be_closed_for_this_day_and_this_period___Add_it_anyway__));
                        else if (statusResult.color == 58900) CreateItineraryDialog.showDialog(this.fragment.getChildFragmentManager());
                        else GuideFragment.showGuide(this.fragment.poi.localPoiId, this.fragment.getActivity());
                    }
                }
                return false;
            }
        }
    }


    @Override
    public final Object getSelection() {
        switch (kind) {
            case 0: {
                boolean isFavorite = this.fragment.poi.favorite;
                boolean newValue = !isFavorite;
                // Returns the new value only when setFavorite succeeds and the old one otherwise,
                // so a non-favorite poi gives true on success and false on failure.
                return PointOfInterest2.setFavorite(this.fragment.poi.localPoiId, this.fragment.getAppHelper(), newValue) ? newValue : isFavorite;
            }

            default: {
                StatusResult statusResult = new StatusResult();
                statusResult.color = null;
                statusResult.closed = null;

                // Outside itinerary mode closed stays null, which keeps contains from touching the
                // toggle.
                if (this.fragment.isItineraryMode()) statusResult.closed = this.fragment.hasReviewData();

                Trip current = Trip.getCurrent(true, this.fragment.getAppHelper());
                int result;
                // No current trip with dates gives 58900, and a dated trip outside itinerary mode
                // gives 58800. In itinerary mode an unavailable slot gives 59000, and every other
                // path gives -1.
                if (current != null && current.hasDates()) {
                    if (this.fragment.isItineraryMode()) {
                        TripDatabase db = TripDatabase.getInstance(this.fragment.getContext());
                        if (VisitEntry.hasVisit(this.fragment.poi.localPoiId, current.currentDayNumber, current.currentPeriod, current.primaryKey, db)) {
                            // Accommodation periods delete all accommodation visits of the day,
                            // while other periods remove only this poi's visit. The toggle is
                            // unchecked only when the removal reports success.
                            final boolean isDone = AppUtils.isAccommodationType(current.currentPeriod, db)
                                    ? VisitEntry.deleteAccommodationVisits(current.currentDayNumber, current.primaryKey, db)
                                    : VisitEntry.removeVisit(this.fragment.poi.localPoiId, current.currentDayNumber, current.currentPeriod, true, true, current.primaryKey, true, true, db);
                            if (isDone) this.fragment.getActivity().runOnUiThread(new FavoriteToggleRunnable(this.fragment, 0));
                            result = -1;
                        } else {
                            // The visit date is the trip start plus the day number minus one, so
                            // day 1 uses the start date and day 3 uses the start plus two days.
                            OffsetDateTime d = current.startDate;
                            if (current.currentDayNumber >= 2) d = d.plusDays(current.currentDayNumber - 1);
                            if (this.fragment.poi.isAvailableAt(d, DayPeriod.valueOf(current.currentPeriod), db)) {
                                // Accommodation is handed to an async task with a
                                // DateRangeListener instead of being added here. Other periods
                                // append the visit at the end and, on success, clear the static
                                // Trip.current and check the toggle.
                                if (AppUtils.isAccommodationType(current.currentPeriod, db)) {
                                    TripUtils.launchAsyncTask(this.fragment.poi.localPoiId, this.fragment.getChildFragmentManager(), this.fragment, new DateRangeListener());
                                } else if (VisitEntry.addVisitAtEnd(this.fragment.poi.localPoiId, current.currentDayNumber, current.currentPeriod, current.primaryKey, true, db)) {
                                    Trip.current = null;
                                    this.fragment.getActivity().runOnUiThread(new FavoriteToggleRunnable(this.fragment, 1));
                                }
                                result = -1;
                            } else result = 59000;
                        }
                    } else result = 58800;
                } else result = 58900;
                statusResult.color = result;
                return statusResult;
            }
        }

    }
}
