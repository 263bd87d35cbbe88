/*
 * A trip search screen built on the shared trip list fragment. onViewCreated restores the last
 * saved query into the search field and the base title, then wires the clear, filter and cancel
 * buttons and the focus and text watchers. After that it lets the base finish setup and aliases
 * the base's recycler view. createViewModel fetches the model through the activity and observes
 * its search live data with a switch observer. loadData runs a loader task on the executor, with
 * the current title as the query. onDestroy drops the adapter and view references.
 */
package tripsearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.globus.avalon.guides.R;

import app.dialog.FocusChangeHandler;
import app.dispatch7.SwitchObserver;
import app.journal.JournalLoader;
import app.prefs.UserPrefs;
import app.signup.InputWatcher;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.trip.util.TripUtils;
import app.trips.TripListFragment;
import app.trips2.TripSearchLoader;
import app.trips2.TripViewModelFactory;
import guide.adapter.GuideRowAdapter;
import ui.listadapter.BaseListAdapter;
import viewmodel.BaseAndroidViewModel;

public class SearchFragment2 extends TripListFragment<TripViewModelFactory, GuideRowAdapter> {
  
  /** The trip list (the base's recyclerView) under the name the list-state callbacks use. */
  public com.velbevik.view.component.list.StickyListHeadersRecyclerGridView listView;
  public TextView filterButton;
  public EditText searchEditText;
  public TextView cancelButton;
  public View searchParent;
  public View searchOnlyLayout;
  
  @Override
  public final BaseListAdapter createAdapter() {
    // The voyage rows (kind 0) open their options and downloads through the list's launcher.
    return new GuideRowAdapter(itemListener, 0);
  }
  
  @Override
  public final androidx.lifecycle.ViewModel createViewModel() {
    // The same observer receives every update from the search live data, and it is bound to the
    // view lifecycle, so it stops receiving once the view is destroyed.
    SwitchObserver update = new SwitchObserver(this, 7);
    FragmentActivity activity = requireActivity();
    BaseAndroidViewModel model = (TripViewModelFactory) TripHelper.getViewModelForActivity(TripViewModelFactory.class, activity);
    ((TripSearchLoader) model.getLiveData(true)).observe(getViewLifecycleOwner(), update);
    return model;
  }
  
  @Override
  public final String getScrollKey() {
    return "KY_KEY_SCROLL_STATE_TAF";
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.trip_approval_fragment, container, false);
  }
  
  @Override
  public final void onDestroy() {
    super.onDestroy();
    // These are cleared only after the base onDestroy has run, so any base teardown still sees
    // them. refreshStatusText must not run after this point, since it reads searchEditText and
    // cancelButton.
    adapter = null;
    searchEditText = null;
    searchParent = null;
    filterButton = null;
    cancelButton = null;
    searchOnlyLayout = null;
    listView = null;
  }
  
  @Override
  public final void loadData() {
    TripViewModelFactory companion = (TripViewModelFactory) viewModel;
    CharSequence charSequence = title;
    // getLiveData is called with false here but with true when subscribing in createViewModel.
    // Both results are cast to the same loader type, and the task gets this loader, false, the
    // current title and 7.
    TripSearchLoader loader = (TripSearchLoader) companion.getLiveData(false);
    TaskExecutor.execute(new JournalLoader(loader, false, charSequence, 7));
  }
  
  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    searchOnlyLayout = (View) view.findViewById(R.id.searchOnlyLL);
    searchParent = (View) view.findViewById(R.id.searchParentInc);
    final EditText searchEditText = view.findViewById(R.id.searchEditText);
    this.searchEditText = searchEditText;
    // The keyboard is hidden and focus cleared before the listeners are attached, so the screen
    // opens without the field being edited and without firing the focus handler.
    TripUtils.hideKeyboard(getActivity());
    searchEditText.clearFocus();
    cancelButton = (TextView) view.findViewById(R.id.cancelSearchBtn);
    searchEditText.setOnFocusChangeListener(new FocusChangeHandler(this, 6));
    final View clean = (View) view.findViewById(R.id.cleanITV);
    clean.setOnClickListener(new SearchClickListener(this, 0));
    // The stored query fills both the field and title. The clear icon is visible only for more
    // than two characters: "abc" shows it, while "ab" or null makes it INVISIBLE, which keeps its
    // layout space.
    String query = UserPrefs.getInstance(getContext()).getString("CURRENT_TRIP_SEARCH", "");
    searchEditText.setText(query);
    (query != null && query.length() > 2 ? clean : clean).setVisibility(query != null && query.length() > 2 ? View.VISIBLE : View.INVISIBLE);
    title = query;
    filterButton = (TextView) view.findViewById(R.id.filterSearchITV);
    filterButton.setOnClickListener(new SearchClickListener(this, 1));
    cancelButton.setOnClickListener(new SearchClickListener(this, 2));
    // This watcher is added after the restored query is set, so restoring the text does not
    // trigger it.
    searchEditText.addTextChangedListener(new InputWatcher(this, clean, 2));
    // listView is copied from recyclerView only after the base onViewCreated has returned, and
    // stays null until then.
    super.onViewCreated(view, savedInstanceState);
    listView = recyclerView;
  }
  
  @Override
  public final void refreshStatusText() {
    updateStatusText();
    // Hint and cancel label are reapplied on every refresh after the base status text update.
    searchEditText.setHint(R.string.Search);
    cancelButton.setText(R.string.Cancel);
  }
}
