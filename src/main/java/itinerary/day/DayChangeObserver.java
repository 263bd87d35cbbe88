/*
 * Observes three live data sources for an ItineraryDayFragment, and kind chooses how the value is
 * read: 0 is a Boolean change flag, 1 a loaded PeriodListResult, any other a Trip. Kinds 0 and 2
 * can queue a PeriodListLoader. Kind 1 stores the period count, publishes it for the current day
 * and hands the items to the adapter. Each path first checks that the fragment is still usable.
 */
package itinerary.day;

import androidx.lifecycle.Observer;

import app.poi2.Trip;

import app.support.TripHelper;

import app.task.TaskExecutor;

import selritec.ArticleViewModel;
import selritec.ArticleViewModelFactory;
import selritec.PeriodListLoader;
import selritec.PeriodListResult;

import data.live.GatedMutableLiveData;

public final class DayChangeObserver implements Observer {
    public final int kind;
    public final ItineraryDayFragment owner;

    public DayChangeObserver(ItineraryDayFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object paramObject) {
        switch (this.kind) {
            case 0: {
                Boolean changed = (Boolean) paramObject;
                ItineraryDayFragment service = owner;
                if (!TripHelper.isFragmentUnavailable(service)) {
                    // The flag is kept on the fragment so later reloads, from trip changes or
                    // removals, pass the same value.
                    boolean hasChanged = service.hasChanged = changed;

                    ArticleViewModelFactory presenter = service.presenter;
                    if (presenter != null) {
                        int dayNumber = service.dayNumber;
                        Trip trip = service.trip;
                        ArticleViewModel viewModel = (ArticleViewModel) presenter.getLiveData(false);
                        TaskExecutor.submit(new PeriodListLoader(viewModel, dayNumber, trip, hasChanged, 0));
                    }

                }
                return;
            }
            case 1: {
                PeriodListResult result = (PeriodListResult) paramObject;
                ItineraryDayFragment main = owner;
                // recyclerView is null after onDestroy, so results that arrive later are ignored.
                if (!TripHelper.isFragmentUnavailable(main) && main.recyclerView != null) {
                    int count = main.periodCount = result.count;
                    // Only the day fragment whose dayNumber equals the trip's current day
                    // publishes its count to eventBus.
                    if (main.trip.currentDayNumber == main.dayNumber) {
                        ((GatedMutableLiveData) main.eventBus.getLiveData(false)).setValue(count);
                    }
                    main.adapter.submitList(result.items, null);
                }
                return;
            }
            default: {
                Trip data = (Trip) paramObject;
                ItineraryDayFragment main = owner;
                if (!TripHelper.isFragmentUnavailable(main) && Trip.sameTemplateKind(main.trip, data)) {
                    // Two tests decide a reload: Trip.differsInUpdate, and a direct check that
                    // updatedAt and currentDayNumber both changed while isTemplate stayed the
                    // same. Example: old updatedAt 5 and day 2, new updatedAt 6 and day 3, both
                    // non-templates, makes updateDifferent true and reloads the day.
                    boolean diff = Trip.differsInUpdate(main.trip, data);
                    Trip old = main.trip;
                    boolean updateDifferent = old != null && data != null
                            && old.updatedAt != data.updatedAt
                            && old.isTemplate == data.isTemplate
                            && old.currentDayNumber != data.currentDayNumber;
                    // Swapped in before branching, so the republish check and the loader both use
                    // the new trip.
                    main.trip = data;
                    // Reload the day only when the trip change affects it; otherwise republish the period count.
                    if (!diff && !updateDifferent) {
                        if (data.currentDayNumber == main.dayNumber) {
                            ((GatedMutableLiveData) main.eventBus.getLiveData(false)).setValue(main.periodCount);
                        }
                    } else if (main.presenter != null) {
                        ArticleViewModelFactory presenter = main.presenter;
                        int dayNumber = main.dayNumber;
                        boolean hasChanged = main.hasChanged;
                        ArticleViewModel viewModel = (ArticleViewModel) presenter.getLiveData(false);
                        TaskExecutor.submit(new PeriodListLoader(viewModel, dayNumber, data, hasChanged, 0));
                    }
                }
                return;
            }
        }
    }
}
