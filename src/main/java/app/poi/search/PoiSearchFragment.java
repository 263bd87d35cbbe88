/*
 * Search screen for points of interest. scheduleSearch stores the query and debounces it on a
 * Handler: SearchRunnable kind 0 runs the search on the JournalListLoader 200 ms after the latest
 * call, and kind 1 runs 1000 ms after it. Two observers follow the view's lifecycle. One re-runs
 * the stored query when GuideFragment's live data changes, and the other focuses the search field
 * on a StoreProvider signal. onDestroy releases the loader and nulls the handler and both
 * runnables, which is why scheduleSearch checks them before posting. Picking a subject opens
 * AddPoiDialog and picking an item opens NortaRiaDialog, both in the child fragment manager.
 */
package app.poi.search;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;


import app.navigation.GuideFragment;

import app.store.EmptyStore;
import app.store.StoreProvider;

import app.journal.listeners.JournalListLoader;

import app.support.TripHelper;

import app.util3.AnalyticsLogger2;

import fragments.BaseFragment;

import guide.adapter.GuideRowAdapter;

import place.AddPoiDialog;

import nortaRia.SubjectSelectListener;

import nortaria.NortaRiaDialog;
import nortaria.SubjectSelectionListener;

public class PoiSearchFragment extends BaseFragment implements SubjectSelectListener, SubjectSelectionListener {
    /**
     * Created along with the fragment and bound to the list in onViewCreated. SearchRunnable kind
     * 0 calls search on it, and onDestroy releases it and clears this field.
     */
    public JournalListLoader adapterDelegate = new JournalListLoader(this, 1);
    public EditText searchEditText;
    /**
     * Latest text given to scheduleSearch. SearchRunnable reads it when it runs, not when it is
     * posted, and SearchObserver kind 0 submits it again.
     */
    public String query;
    public View progressBar;
    public View cleanButton;
    public SearchRunnable searchRunnable = new SearchRunnable(this, 0);
    public SearchRunnable timeoutRunnable = new SearchRunnable(this, 1);

    public Handler handler = new Handler();

    @Override
    public final void onSubjectSelected(int subject, int style, boolean isCustom) {
        AddPoiDialog.showAddPoi(-1, subject, style, false, -1, getChildFragmentManager());
    }

    @Override
    public final void onItemSelected(int id) {
        NortaRiaDialog.showDialog(id, getChildFragmentManager());
    }

    /**
     * Debounce example: calls with "ro" and then, 100 ms later, "rom" remove the first pending
     * post, so one search runs, for "rom", 200 ms after the second call. Nothing is stored or
     * posted while the fragment is unavailable.
     */
    public final void scheduleSearch(String query) {
        if (!TripHelper.isFragmentUnavailable(this)) {
            this.query = query;

            // restart both delayed runnables so that only the latest query is handled
            if (handler != null && searchRunnable != null) {
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, 200);
            }

            if (handler != null && timeoutRunnable != null) {
                handler.removeCallbacks(timeoutRunnable);
                handler.postDelayed(timeoutRunnable, 1000);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_poi_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The loader is read into a local so it can be released before the field is cleared.
        JournalListLoader delegate = adapterDelegate;
        if (delegate != null) {
            delegate.release();
        }
        // Clearing these fields drops the fragment's references to the loader, the handler and the
        // runnables once the fragment is destroyed.
        adapterDelegate = null;
        query = null;
        handler = null;
        searchRunnable = null;
        timeoutRunnable = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must come before any search can run, because SearchRunnable kind 0 calls search on
        // this loader; the view's list and lifecycle owner only exist from here on.
        adapterDelegate.attach(
                new GuideRowAdapter(new OwnerHolder(this), 6),
                (RecyclerView) view.findViewById(R.id.recyclerViewList),
                getViewLifecycleOwner());
        progressBar = view.findViewById(R.id.waitingProgressBar);
        searchEditText = (EditText) view.findViewById(R.id.searchEditText);
        cleanButton = view.findViewById(R.id.cleanITV);
        cleanButton.setOnClickListener(new SearchFieldListener(this));
        // The clear button starts hidden. The same listener class is attached to it and, on the
        // next line, to the field's text changes.
        cleanButton.setVisibility(View.GONE);
        searchEditText.addTextChangedListener(new SearchFieldListener(this));
        SearchObserver observer0 = new SearchObserver(this, 0);
        // attachViewModel receives observer0 and the activity and returns the GuideFragment whose
        // liveData the next two lines register observer0 on again.
        GuideFragment guideFragment = GuideFragment.attachViewModel(observer0, getActivity());
        // Moved to the view's lifetime, like observer1, so a destroyed view's observer goes too.
        guideFragment.liveData.removeObserver(observer0);
        guideFragment.liveData.observe(getViewLifecycleOwner(), observer0);
        SearchObserver observer1 = new SearchObserver(this, 1);
        FragmentActivity activity = getActivity();
        // Looked up at activity scope, so the value observer1 reacts to belongs to the activity
        // rather than to this fragment.
        StoreProvider storeProvider = (StoreProvider) TripHelper.getViewModelForActivity(StoreProvider.class, activity);
        ((EmptyStore) storeProvider.liveData).observe(getViewLifecycleOwner(), observer1);
        // Logged each time the view is created, so returning to a rebuilt view logs the screen
        // again.
        AnalyticsLogger2.logActivityView(getContext(), "Search POI");
    }
}
