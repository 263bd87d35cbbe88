/*
 * One text-change listener drives one of three input screens, chosen by a mode fixed at
 * construction along with its target and view. Mode 0 re-enables a submit button from the email
 * field after each edit. Mode 1 shows or hides a view and schedules a presenter update with the
 * query. Any other mode toggles the view, stores the query on the fragment, scrolls to the top,
 * queues a search load and afterwards saves the text to preferences. Target and view are cast on
 * each event, so a mismatched pair fails at the first keystroke with ClassCastException.
 */
package app.signup;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.dialog.RecyclerDialog;
import app.journal.JournalLoader;
import app.prefs.UserPrefs;
import app.task.TaskExecutor;
import app.trips.TripListFragment;
import app.trips2.TripSearchLoader;
import app.trips2.TripViewModelFactory;
import app.util3.AppUtils;

import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;

import tripsearch.SearchFragment2;

import viewmodel.BaseAndroidViewModel;

public final class InputWatcher implements TextWatcher {
    public final Object target;
    public final View view;
    // Selects which screen this watcher serves
    public final int mode;

    /**
     * Mode 0 needs an EmailForm target and a WaitingButton view, mode 1 a
     * RecyclerDialog, and any other value a SearchFragment2.
     */
    public InputWatcher(Object target, View view, int i) {
        this.mode = i;
        this.target = target;
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.mode) {
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.mode) {
            case 0:
                break;
            case 1:
                // Three or more characters make the view VISIBLE (0), while fewer or null make it
                // INVISIBLE (4), keeping its layout space: "ab" hides it, "abc" shows it.
                this.view.setVisibility((charSequence == null || charSequence.length() <= 2) ? 4 : 0);
                RecyclerDialog recyclerDialog = (RecyclerDialog) this.target;
                String query = AppUtils.asString(charSequence);
                recyclerDialog.presenterState.scheduleUpdate(query);
                break;
            default:
                TripListFragment tripListFragment = (SearchFragment2) this.target;
                View view = this.view;
                if (charSequence == null || charSequence.length() <= 2) {
                    view.setVisibility(4);
                } else {
                    view.setVisibility(0);
                }
                // The title is written before it is read back as searchQuery, so the queued load
                // gets the text of this event.
                tripListFragment.title = charSequence;
                tripListFragment.recyclerView.scrollToPosition(0);
                BaseAndroidViewModel viewModel = (TripViewModelFactory) tripListFragment.viewModel;
                CharSequence searchQuery = tripListFragment.title;
                TripSearchLoader tripSearchLoader = (TripSearchLoader) viewModel.getLiveData(false);
                tripSearchLoader.getClass();
                TaskExecutor.runOnImageThread(new JournalLoader(tripSearchLoader, true, searchQuery, 7));
                return;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        switch (this.mode) {
            case 0:
                ((WaitingButton) this.view).setEnabled(((EmailForm) this.target).emailField.hasEnoughText());
                return;
            case 1:
                break;
            default:
                String searchText = editable.toString();
                SearchFragment2 searchFragment2 = (SearchFragment2) this.target;
                // Stored on every edit under CURRENT_TRIP_SEARCH, including an empty string once
                // the field is cleared.
                UserPrefs.getInstance(searchFragment2.getContext()).putString("CURRENT_TRIP_SEARCH", searchText);
                break;
        }
    }
}
