/*
 * Runs one of two POI actions for a detail fragment as a WaitingTask. computeResult does the data
 * work and returns a value, and onResult then applies that value to the fragment's views. Kind 0
 * flips the favorite flag and returns the resulting Boolean. Any other kind reads the current
 * trip, may add or remove the POI as a visit for the trip's current day and period, and returns a
 * PoiStatus whose code picks the dialog or screen onResult opens and whose checked value drives
 * the in-trip toggle. Both halves read the shared fragment and its poi, and onResult skips all UI
 * work once the fragment is inactive.
 */
package app.guide.poi;

import app.waiting.WaitingTask;
import app.util3.AnalyticsLogger;
import app.util3.AnalyticsParams;
import app.poi2.PointOfInterest2;
import app.poi2.Trip;
import app.poi2.VisitEntry;
import app.dialog.AddToItineraryDialog;
import app.dialog.AlertDialogFragment;
import app.navigation.GuideFragment;
import app.dispatch3.AppUtils;
import app.state.StateFlags;
import app.support.TripHelper;
import app.travel.model.DayPeriod;
import app.trip.util.TripUtils;
import app.database.TripDatabase;
import app.ui.createitinerary.CreateItineraryDialog;
import viewmodel.LiveDataHolder;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.PoiButtonIconTextViewToggle;

import java.time.OffsetDateTime;

/**
 * Kind 0 toggles the favorite flag of the POI; any other kind adds the POI to or removes it from the current trip.
 */
public final class PoiActionHandler extends WaitingTask {
    public final int kind;
    public final PoiDetailFragment fragment;
    public PoiActionHandler(final PoiDetailFragment fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final Object computeResult() {
        switch (kind) {
            case 0: {
                final boolean checked = fragment.poi.favorite;
                boolean set = !checked;
                set = PointOfInterest2.setFavorite(fragment.poi.localPoiId, fragment.getAppHelper(), set);
                // setFavorite's result tells whether the write took effect: starting from favorite
                // false, a successful write returns true (the new state) and a failed one returns
                // false (the old state).
                return set ? !checked : checked;
            }
            default: {
                final PoiStatus status = new PoiStatus();
                status.code = null;
                // checked stays null outside itinerary mode, so onResult then leaves the in-trip
                // toggle untouched.
                status.checked = null;
                if (fragment.isItineraryMode()) {
                    status.checked = fragment.isInTrip();
                }
                final Trip trip = Trip.getCurrent(true, fragment.getAppHelper());
                // 58900 is kept when there is no current trip or the trip has no dates, and
                // onResult then opens the create-itinerary dialog; a dated trip outside itinerary
                // mode keeps 58800, which opens the add-to-itinerary dialog.
                int code = 58900;
                if (trip != null && trip.hasDates()) {
                    code = 58800;
                    if (fragment.isItineraryMode()) {
                        final TripDatabase database = TripDatabase.getInstance(fragment.getContext());
                        boolean hasVisit = VisitEntry.hasVisit(fragment.poi.localPoiId, trip.currentDayNumber, trip.currentPeriod, trip.primaryKey, database);
                        if (hasVisit) {
                            final boolean accommodationType = AppUtils.isAccommodationType(trip.currentPeriod, database);
                            if (accommodationType) {
                                // For an accommodation period every accommodation visit of that
                                // day is deleted, not only this POI's; the returned flag decides
                                // whether the toggle is switched off.
                                hasVisit = VisitEntry.deleteAccommodationVisits(trip.currentDayNumber, trip.primaryKey, database);
                            } else {
                                hasVisit = VisitEntry.removeVisit(fragment.poi.localPoiId, trip.currentDayNumber, trip.currentPeriod, true, true, trip.primaryKey, true, true, database);
                            }
                            if (hasVisit) {
                                fragment.getActivity().runOnUiThread(new CheckToggleRunnable(fragment, 0));
                            }
                            // -1 matches none of the dialog codes, so onResult falls through to
                            // opening the guide for this POI.
                            code = -1;
                        } else {
                            final OffsetDateTime tripStart = trip.startDate;
                            final int dayNumber = trip.currentDayNumber;
                            // the day's date is counted from the trip's first day
                            final OffsetDateTime startDate = dayNumber >= 2 ? tripStart.plusDays(dayNumber - 1) : tripStart;
                            boolean isAvailableAt = fragment.poi.isAvailableAt(startDate, DayPeriod.valueOf(trip.currentPeriod), database);
                            if (!isAvailableAt) {
                                // A POI closed at that day and period is not added; 59000 makes
                                // onResult ask whether to add it anyway.
                                code = 59000;
                            } else {
                                if (AppUtils.isAccommodationType(trip.currentPeriod, database)) {
                                    final int localPoiId = fragment.poi.localPoiId;
                                    final DateRangeListener cityLoadContinuation = new DateRangeListener();
                                    // Accommodation is handed to an asynchronous task with a
                                    // DateRangeListener instead of being added as a visit here.
                                    TripUtils.launchAsyncTask(localPoiId, fragment.getChildFragmentManager(), fragment, cityLoadContinuation);
                                } else {
                                    hasVisit = VisitEntry.addVisitAtEnd(fragment.poi.localPoiId, trip.currentDayNumber, trip.currentPeriod, trip.primaryKey, true, database);
                                    if (hasVisit) {
                                        // The static current trip is cleared once a visit was
                                        // added, and the toggle is then switched on through
                                        // runOnUiThread.
                                        Trip.current = null;
                                        fragment.getActivity().runOnUiThread(new CheckToggleRunnable(fragment, 1));
                                    }
                                }
                                code = -1;
                            }
                        }
                    }
                }
                status.code = code;
                return status;
            }
        }
    }
    @Override
    public final boolean onResult(final Object o) {
        switch (kind) {
            case 0: {
                final Boolean b = (Boolean)o;
                // The returned Boolean becomes the POI's favorite state only while the fragment is
                // active; the toggle is re-enabled and set from that stored value.
                if (!fragment.isInactive()) {
                    fragment.poi.favorite = b;
                    if (fragment.favoriteToggle != null) {
                        fragment.favoriteToggle.setEnabled(true);
                        fragment.favoriteToggle.setChecked(fragment.poi.favorite);
                    }
                    final int localPoiId = fragment.poi.localPoiId;
                    final LiveDataHolder viewModelForActivity = (GuideFragment) TripHelper.getViewModelForActivity(GuideFragment.class, fragment.getActivity());
                    // The activity's view model receives a StateFlags for this POI with closed
                    // set, so its observers see the change.
                    final StateFlags value = new StateFlags(localPoiId, 0);
                    value.closed = true;
                    viewModelForActivity.setValue(value);
                    // Analytics are logged only when the POI ended up favorited and has a positive
                    // tripId.
                    if (fragment.poi.favorite && fragment.poi.tripId > 0) {
                        final AnalyticsParams analyticsParams = new AnalyticsParams();
                        analyticsParams.putParam("content_type", "favorite");
                        analyticsParams.putIdParam(fragment.poi.tripId, "item_id");
                        analyticsParams.putParam("item_name", fragment.poi.name);
                        AnalyticsLogger.logCreateItem(fragment.getContext(), analyticsParams.bundle);
                    }
                }
                break;
            }
            default: {
                final PoiStatus poiStatus = (PoiStatus)o;
                if (poiStatus != null && !fragment.isInactive()) {
                    final PoiButtonIconTextViewToggle inTripToggle = fragment.inTripToggle;
                    if (inTripToggle != null && poiStatus.checked != null) {
                        inTripToggle.setEnabled(true);
                        final boolean booleanValue = poiStatus.checked;
                        final int mode = fragment.poiMode;
                        // Outside poi modes 21000 and 21001 the toggle is always shown unchecked,
                        // whatever the status says.
                        if (mode != 21000 && mode != 21001) {
                            fragment.inTripToggle.setChecked(false);
                        }
                        else {
                            fragment.inTripToggle.setChecked(booleanValue);
                        }
                    }
                    final Integer code = poiStatus.code;
                    if (code != null) {
                        if (code == 58800) {
                            AddToItineraryDialog.show4(fragment.poi.localPoiId, fragment.getChildFragmentManager());
                        } else if (poiStatus.code == 59000) {
                            final String string = fragment.getString(R.string.Cancel);
                            final String string2 = fragment.getString(R.string.OK);
                            final String string3 = fragment.getString(R.string.This_point_of_interest_seems_to_be_closed_for_this_day_and_this_period___Add_it_anyway__);
                            AlertDialogFragment.showAlert(59000, fragment.getChildFragmentManager(), string, string2, string3);
                        }
                        else {
                            // Any code other than 58900 here, including -1 from a completed add or
                            // remove, opens the guide and returns at once.
                            if (poiStatus.code != 58900) {
                                GuideFragment.showGuide(fragment.poi.localPoiId, fragment.getActivity());
                                return false;
                            }
                            CreateItineraryDialog.showDialog(fragment.getChildFragmentManager());
                        }
                    }
                }
                break;
            }
        }
        // Both branches report false.
        return false;
    }
}
