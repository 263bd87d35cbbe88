/*
 * Runs one of four background jobs for an ItineraryFragment, chosen by kind, then a matching
 * follow-up; what argument means depends on kind. Kind 0 stores a day number and then refreshes
 * the trip loader. Kind 1 stores a period and then shows a CityAreaFragment dialog. Kind 2 removes
 * the offline region of the first guide in tripInfo and selects that guide, then acts on the view
 * id in argument. Any other kind adds a visit and then refreshes the loader. The follow-ups for
 * kinds 0, 1 and 2 return early when the fragment is unavailable; the default follow-up does not.
 */
package itinerary2;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.parcel.BackgroundTask;
import app.guide.itinerary.CityAreaFragment;
import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.guide.zds.GuideItem;
import app.guide.zds.GuideSelectDialog;
import app.support.TripHelper;
import offline.OfflineRegion;
import app.poi2.GuideQueries;
import app.poi2.Trip;
import app.poi2.VisitEntry;
import app.guide.SearchCriteria;
import expense.sort.SortOptionDialog;
import app.util3.AppSettings;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.itinerary.ItineraryFragment;
import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;

public final class ItineraryFragmentTask extends BackgroundTask {
    public final int kind;
    public final ItineraryFragment fragment;
    public final int argument;

    public ItineraryFragmentTask(ItineraryFragment itineraryFragment, int argument, int kind) {
        super();
        this.kind = kind;
        this.fragment = itineraryFragment;
        this.argument = argument;
    }

    @Override
    public final Object doInBackground() {
        switch (this.kind) {
            case 0: {
                ItineraryFragment itineraryFragment = this.fragment;
                // Kind 0 and the default kind need a non-null trip; kind 1 returns quietly without
                // one.
                Trip trip = itineraryFragment.trip;
                int primaryKey = trip.primaryKey;
                int shareId = trip.shareId;
                boolean isTemplate = trip.isTemplate;
                TripDatabase database = TripDatabase.getInstance(itineraryFragment.getContext());
                Trip.updateDayNumber(this.argument, primaryKey, shareId, isTemplate, database);
                return null;
            }
            case 1: {
                ItineraryFragment itineraryFragment = this.fragment;
                Trip trip = itineraryFragment.trip;
                if (trip != null) {
                    int primaryKey = trip.primaryKey;
                    int shareId = trip.shareId;
                    DatabaseAccessor database = TripDatabase.getInstance(itineraryFragment.getContext());
                    int period = this.argument;
                    // Periods below 1 are not written: 0 or -1 leave the table and Trip.current
                    // untouched, while 2 is stored.
                    if (period >= 1) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("ZCURRENTPERIOD", Integer.valueOf(period));
                        // The row is looked up by primary key first, then by share id. If neither
                        // matches, a new ZTRIP row is inserted holding only ZCURRENTPERIOD.
                        if (Trip.existsByPk(primaryKey, database)) {
                            database.updateRows("ZTRIP", android.support.v4.media.a_2.k(primaryKey, "Z_PK="), contentValues, null);
                        } else if (Trip.existsByShareId(shareId, database)) {
                            database.updateRows("ZTRIP", android.support.v4.media.a_2.k(shareId, "ZIDSHARE="), contentValues, null);
                        } else {
                            database.insertRow("ZTRIP", contentValues);
                        }
                        // The shared Trip.current object gets the same period, so it matches the
                        // stored row.
                        Trip current = Trip.current;
                        if (current != null) {
                            current.currentPeriod = period;
                        }
                    }
                }
                return null;
            }
            case 2: {
                ItineraryFragment itineraryFragment = this.fragment;
                SearchCriteria searchCriteria = itineraryFragment.tripInfo;
                // Needs tripInfo with at least one entry in airlines. Only the first entry's sku
                // is used, for removing its offline region and selecting it; the settings are then
                // reloaded for the context.
                if (searchCriteria != null && !AppUtils.isNullOrEmpty(searchCriteria.airlines)) {
                    String sku = ((GuideItem) itineraryFragment.tripInfo.airlines.get(0)).sku;
                    Context context = itineraryFragment.getContext();
                    OfflineRegion.removeRegion(context, sku);
                    GuideQueries.selectGuide(sku, TripDatabase.getInstance(itineraryFragment.getContext()));
                    AppSettings.getInstance(context).reload(context);
                }
                return null;
            }
            default: {
                ItineraryFragment itineraryFragment = this.fragment;
                Trip trip = itineraryFragment.trip;
                int dayNumber = trip.currentDayNumber;
                int period = trip.currentPeriod;
                int primaryKey = trip.primaryKey;
                TripDatabase database = TripDatabase.getInstance(itineraryFragment.getContext());
                VisitEntry.addVisitToTrip(this.argument, dayNumber, period, primaryKey, database);
                return null;
            }
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        int kind = this.kind;
        ItineraryFragment itineraryFragment = this.fragment;
        // Only kind 2 reads argument as a view id.
        int viewId = this.argument;
        switch (kind) {
            case 0:
                if (!TripHelper.isFragmentUnavailable(itineraryFragment) && itineraryFragment.tripLoader != null) {
                    itineraryFragment.tripLoader.refresh();
                    return;
                }
                return;
            case 1:
                if (TripHelper.isFragmentUnavailable(itineraryFragment)) {
                    return;
                }
                FragmentManager childFragmentManager = itineraryFragment.getChildFragmentManager();
                CityAreaFragment cityAreaFragment = new CityAreaFragment();
                cityAreaFragment.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
                Bundle bundle = new Bundle();
                bundle.putInt("facebook-session", 55400);
                cityAreaFragment.setArguments(bundle);
                cityAreaFragment.show(childFragmentManager, CityAreaFragment.class.toString());
                return;
            case 2:
                if (TripHelper.isFragmentUnavailable(itineraryFragment)) {
                    return;
                }
                // setPeriodITV, fabAddTitleTV and fabAddLL fall through to the order/guide choice
                // below. The three genius views branch here, and any other id does nothing.
                if (viewId != R.id.setPeriodITV && viewId != R.id.fabAddTitleTV) {
                    if (viewId != R.id.fabAddLL) {
                        if (viewId == R.id.genius || viewId == R.id.fabGeniusTitleTV || viewId == R.id.fabGeniusLL) {
                            SearchCriteria searchCriteria = itineraryFragment.tripInfo;
                            // With no tripInfo or a non-flexible one, ItineraryGeniusActivity is
                            // launched through activityLauncher; a flexible one shows the guide
                            // picker tagged with R.id.genius instead.
                            if (searchCriteria == null || !searchCriteria.isFlexible) {
                                FragmentActivity activity = itineraryFragment.getActivity();
                                int initMarker = ItineraryGeniusActivity.INIT_MARKER;
                                TripHelper.launchIntentWithCallback(new Intent(activity, (Class<?>) ItineraryGeniusActivity.class), itineraryFragment.activityLauncher);
                                return;
                            } else {
                                GuideSelectDialog.show12(R.id.genius, searchCriteria.airlines, -1, -1, itineraryFragment.getChildFragmentManager());
                                return;
                            }
                        }
                        return;
                    }
                }
                SearchCriteria searchCriteria = itineraryFragment.tripInfo;
                if (searchCriteria == null || !searchCriteria.isFlexible) {
                    SortOptionDialog.showOrderDialog(itineraryFragment.getChildFragmentManager());
                    return;
                } else {
                    GuideSelectDialog.show12(R.id.setPeriodITV, searchCriteria.airlines, -1, -1, itineraryFragment.getChildFragmentManager());
                    return;
                }
            default:
                // Refreshes without an availability check, so tripLoader must be set when this
                // task finishes.
                itineraryFragment.tripLoader.refresh();
                return;
        }
    }
}
