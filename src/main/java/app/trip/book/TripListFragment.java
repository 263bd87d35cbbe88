/*
 * List dialog of booking-status filters, backed by TripListLoader and drawn with TripViewFactory.
 * Taps arrive in accept. The past-trips row flips the stored include-past preference, reloads this
 * list and restarts a trip search. A status row is toggled by submitting a copied list with that
 * row's checked state inverted.
 */
package app.trip.book;

import android.content.Context;

import app.core.TaskRunnable;
import app.dialog.NullDataListDialog;
import app.journal.JournalLoader;
import app.prefs.UserPrefs;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.trips2.TripSearchLoader;
import app.trips2.TripViewModelFactory;

import java.util.ArrayList;
import java.util.List;

import ui.listadapter.BaseListAdapter;
import ui.listadapter.Consumer2;

import viewmodel.BaseAndroidViewModel;

public class TripListFragment extends NullDataListDialog<TripItem, ArrayList<TripItem>, TripListLoader, TripViewFactory> {

    @Override
    public final Class<TripListLoader> getViewModelClass () {
        return TripListLoader.class;
    }

    @Override
    public final boolean usesActivityScope () {
        return false;
    }

    @Override
    public final BaseListAdapter createAdapter (Consumer2 consumer) {
        return new TripViewFactory(consumer);
    }

    @Override
    public final int getColumnCount () {
        return 5;
    }

    @Override
    public final void accept(Object ctx) {
        TripItem prot = (TripItem) ctx;
        TripViewFactory adapt = (TripViewFactory) adapter;
        if (adapt != null) {
            Context act = getContext();
            if (prot.past) {
                // Stores the inverse of the current checked state, so tapping a checked past row
                // saves false.
                boolean v = prot.hasBenefits == false;
                UserPrefs.getInstance(act).putBoolean("BOOK_INCLUDE_PAST_TRIP", v);
                refreshData();
                
                BaseAndroidViewModel vm = (TripViewModelFactory) TripHelper.getInstance(TripViewModelFactory.class, requireActivity());
                // The saved search text is reused, defaulting to empty. The search loader then
                // runs on the image thread.
                final String tx = UserPrefs.getInstance(getContext()).getString("CURRENT_TRIP_SEARCH", "");

                TripSearchLoader li = (TripSearchLoader) vm.getLiveData(false);
                TaskExecutor.runOnImageThread(new JournalLoader(li, true, tx, 7));
            } else  {
                TaskRunnable after = new TaskRunnable(this, adapt, act, 4);
                ArrayList<TripItem> newList = new ArrayList<>();
                // Every row is cloned rather than reused. The tapped row is found through equals
                // on name and past flag, so it matches even though only its checked state will
                // differ.
                for (TripItem item : (List<TripItem>) adapt.differ.getCurrentList()) {
                    if (item.equals(prot)) {
                        TripItem clone = item.clone();
                        clone.hasBenefits = item.hasBenefits == false;
                        newList.add(clone);
                    } else {
                        newList.add(item.clone());
                    }
                }
                adapter.submitList(newList, after);
            }
        }
    }
}
