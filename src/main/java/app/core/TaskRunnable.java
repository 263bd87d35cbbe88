package app.core;

import android.content.Context;


import app.journal.JournalLoader;
import app.prefs.UserPrefs;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.trip.book.TripItem;
import app.trip.book.TripListFragment;
import app.trip.book.TripViewFactory;
import app.trips2.TripSearchLoader;
import app.trips2.TripViewModelFactory;
import viewmodel.BaseAndroidViewModel;

/**
 * Runs once a list's new rows are committed, built with (owner, adapter, context, kind).
 * <ul>
 * <li>kind 4: the booking-status filter (app.trip.book.TripListFragment) after a status row was
 * toggled: the checked statuses (the rows' raw status, tripName; the past-trips row is kept apart
 * under BOOK_INCLUDE_PAST_TRIP) are saved comma-separated under BOOK_STAT_USER_SELEC — "_none_"
 * when every status is checked, as TripListLoader reads it — and the trip search reruns with the
 * saved search text, as the past-trips row does.</li>
 * </ul>
 */
public final class TaskRunnable implements Runnable {

    public final Object owner;
    public final Object adapter;
    public final Object context;
    public final int kind;

    public TaskRunnable(Object owner, Object adapter, Object context, int kind) {
        this.owner = owner;
        this.adapter = adapter;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4: {
                TripListFragment fragment = (TripListFragment) owner;
                TripViewFactory rows = (TripViewFactory) adapter;
                Context ctx = (Context) context;
                if (ctx == null || TripHelper.isFragmentUnavailable(fragment)) {
                    return;
                }
                StringBuilder selection = new StringBuilder();
                boolean allChecked = true;
                for (Object row : rows.differ.getCurrentList()) {
                    TripItem item = (TripItem) row;
                    if (item.past || item.tripName == null) {
                        continue;
                    }
                    if (item.hasBenefits) {
                        if (selection.length() > 0) {
                            selection.append(',');
                        }
                        selection.append(item.tripName);
                    } else {
                        allChecked = false;
                    }
                }
                UserPrefs.getInstance(ctx).putString("BOOK_STAT_USER_SELEC", allChecked ? "_none_" : selection.toString());
                BaseAndroidViewModel vm = TripHelper.getInstance(TripViewModelFactory.class, fragment.requireActivity());
                String search = UserPrefs.getInstance(ctx).getString("CURRENT_TRIP_SEARCH", "");
                TripSearchLoader loader = (TripSearchLoader) vm.getLiveData(false);
                TaskExecutor.runOnImageThread(new JournalLoader(loader, true, search, 7));
                return;
            }
            default:
                throw new IllegalStateException("no commit step for kind " + kind);
        }
    }
}
