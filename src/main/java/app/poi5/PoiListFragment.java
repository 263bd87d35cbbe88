/*
 * Fragment showing a sticky-header list of airport rows for one subject, which CityLoader reloads
 * in the background. onViewCreated wires four observers: levelObserver to the activity's
 * DataViewModel, filterObserver to the grandparent fragment's AppContextViewModel, listObserver to
 * this fragment's CityRepository and refreshObserver to the activity's ReviewViewModel. The
 * observers write back into the public fields poi, regionBounds, currentLevel and levelCache, or
 * call reloadList. Location and heading callbacks from the base class act only while the relevant
 * location lies inside regionBounds. onDestroy detaches each observer and nulls the shared state.
 */
package app.poi5;

import android.location.Location;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ListScrollListener;

import com.globus.avalon.guides.R;
import com.velbevik.osm.views.overlay.CompassView;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

import java.util.ArrayList;

import app.airport.AirportRowAdapter;
import app.airport.AirportRowHolder;
import app.cities.CityLoader;
import app.cities.CityRepository;
import app.cities.CityViewModelFactory;
import fragments.LocationAwareFragment;
import app.geo.MagneticBearing;
import app.location.LocationHelper;
import app.location3.LocationCache;
import map.poi2.AirportPoi;
import map.poi2.RegionBounds;
import app.prefs.DispatchTask;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util.AppUtils;
import app.util3.AppSettings;
import app.util3.GeoUtils;
import app.viewmodel14.ReviewViewModel;
import app.viewmodel14.ReviewViewModelProvider;
import app.viewmodel16.AppContextViewModel;
import app.viewmodel16.AppViewModelFactory;
import app.viewmodel5.DataViewModel;
import app.viewmodel5.DataViewModelFactory;
import viewmodel.LiveDataHolder;

public class PoiListFragment extends LocationAwareFragment {

	/**
	 * Set in onViewCreated and nulled in onDestroy.
	 */
	public StickyListHeadersRecyclerGridView listView;
	public AirportRowAdapter airportAdapter;

	// Data
	public CityViewModelFactory cityViewModelFactory;

	public ReviewViewModelProvider reviewProvider;

	/**
	 * Filled together with regionBounds by filterObserver. Both are handed to CityLoader on each
	 * reload.
	 */
	public AirportPoi poi;
	public RegionBounds regionBounds;
	/**
	 * Seeded from LocationCache in onCreate. It is replaced only when LocationHelper reports a
	 * significant move.
	 */
	public Location lastLocation;
	public int subjectId;
	public String subjectSymbol;

	/**
	 * While true, location and heading updates are ignored.
	 */
	public boolean isBusy = false;

	/**
	 * Written by levelObserver and SelectionListener, and passed to CityLoader on each reload.
	 */
	public int currentLevel;

	// Maps a level to the list position of its first row
	public SparseIntArray levelCache = new SparseIntArray();

	public DataViewModelFactory subjectModel;

	public AppViewModelFactory appViewModelFactory;

	public static final String KY_CURRENT_SUBJECT = "KY_CURRENT_SUBJECT";
	public static final String SUBJECT_SYMBOL = "SUBJECT_SYMBOL";
	public final SelectionListener selectionListener = new SelectionListener(this);
	public DataObserver listObserver = new DataObserver(this, 0);

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Subject id and symbol come from the fragment arguments; the symbol defaults to an empty
		// string.
		subjectId = TripHelper.getIntOrDefault(getArguments(), KY_CURRENT_SUBJECT);
		subjectSymbol = TripHelper.getStringOrDefault(SUBJECT_SYMBOL, "", getArguments());

		lastLocation = LocationCache.instance.getFreshLocation();

		AppSettings.getInstance(getContext());
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.recycler_view_layout, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();


		// Every model reference is checked before removing its observer, because these stay null
		// when onViewCreated never ran.
		if (listView != null) {
			listView.removeOnScrollListener(scrollListener);
			listView.reset();
			listView = null;
		}
		scrollListener = null;

		subjectSymbol = null;
		regionBounds = null;
		lastLocation = null;

		if(levelCache != null) {
			levelCache.clear();
			levelCache = null;
		}

		if (subjectModel != null) {
			subjectModel.removeObserver(levelObserver);
			subjectModel = null;
			levelObserver = null;
		}

		if (appViewModelFactory != null) {
			appViewModelFactory.removeObserver(filterObserver);
			appViewModelFactory = null;
			filterObserver = null;
		}

		if (reviewProvider != null) {
			reviewProvider.removeObserver(refreshObserver);
			reviewProvider = null;
		}

		if (cityViewModelFactory != null) {
			cityViewModelFactory.removeObserver(listObserver);
			cityViewModelFactory = null;
			listObserver = null;
		}
		// Nulled outside the check above, so it is cleared even when no review provider was
		// attached.
		refreshObserver = null;

		poi = null;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = view.findViewById(R.id.recyclerViewList);
		AppUtils.setupRecyclerView(listView, true, 34, getContext());

		airportAdapter = new AirportRowAdapter(subjectSymbol,selectionListener);
		listView.setAdapter(airportAdapter);

		// Removing before adding keeps the listener registered once if the view is created again.
		listView.removeOnScrollListener(scrollListener);
		listView.addOnScrollListener(scrollListener);

		final LevelObserver levelListener = levelObserver;
		final FragmentActivity activity = getActivity();
		final DataViewModelFactory subjectFactory = TripHelper.getViewModelForActivity(DataViewModelFactory.class, activity);
		final DataViewModel subjectLiveData = (DataViewModel) subjectFactory.liveData;
		LiveDataHolder.clearIfSet(subjectLiveData);
		// Observed with the activity as lifecycle owner, so it would outlive this fragment without
		// the removal in onDestroy.
		subjectLiveData.observe(activity, levelListener);
		subjectModel = subjectFactory;

		final DataObserver filterListener = filterObserver;
		// The fragment must be nested two levels deep; the app view model is scoped to that
		// grandparent fragment.
		final Fragment parentFragment = getParentFragment().getParentFragment();
		final AppViewModelFactory appFactory = TripHelper.getViewModelForFragment(AppViewModelFactory.class, parentFragment);
		((AppContextViewModel) appFactory.getLiveData(true)).observe(parentFragment, filterListener);
		appViewModelFactory = appFactory;

		final Bundle arguments = getArguments();
		final AppContextViewModel filterLiveData = (AppContextViewModel) appFactory.getLiveData(false);
		// The live data from getLiveData(false) goes to a background DispatchTask with the
		// fragment arguments, while getLiveData(true) is the one observed.
		TaskExecutor.execute(new DispatchTask(filterLiveData, arguments, 21));

		final DataObserver listListener = listObserver;
		// Scoped to this fragment, unlike the activity-scoped models above.
		cityViewModelFactory = TripHelper.getViewModelForFragment(CityViewModelFactory.class, this);
		((CityRepository) cityViewModelFactory.getLiveData(true)).observe(this, listListener);

		final LevelObserver refreshListener = refreshObserver;
		final FragmentActivity reviewActivity = getActivity();
		final ReviewViewModelProvider provider = ReviewViewModelProvider.getInstance(reviewActivity);
		final ReviewViewModel reviewLiveData = (ReviewViewModel) provider.liveData;
		LiveDataHolder.clearIfSet(reviewLiveData);
		reviewLiveData.observe(reviewActivity, refreshListener);
		reviewProvider = provider;

		// Runs last because reloadList reads cityViewModelFactory, which is assigned just above.
		reloadList();
	}

	/**
	 * Reloads the list when the new location differs enough from the last one
	 * and lies inside the region bounds.
	 *
	 * @param provider location provider, passed on to the base class
	 * @param location new location
	 */
	@Override
	public void updateLocation(final int provider, final Location location) {
		super.updateLocation(provider, location);

		// lastLocation advances on every significant move, even when the checks below skip the
		// reload.
		if (LocationHelper.isSignificantMove(lastLocation, location, this)) {
			final Location previousLocation = lastLocation;
			lastLocation = location;
			// A reload also needs a changed position, an idle and available fragment, and the new
			// location inside regionBounds.
			if (!GeoUtils.isSameLocation(previousLocation, location) && !isBusy && !TripHelper.isFragmentUnavailable(this) && regionBounds != null && location != null && regionBounds.containsLocation(location))
				reloadList();
		}
	}

	@Override
	public void updateHeading(final float heading) {
		if (isBusy || TripHelper.isFragmentUnavailable(this) || regionBounds == null || lastLocation == null || !regionBounds.containsLocation(lastLocation))
			return;
		final int firstVisible = listView.getFirstVisiblePosition();
		final int lastVisible = listView.getLastVisiblePosition();
		// Extends the range one row past the last visible one when enough children exist. With
		// first 0, last 4 and 6 children the limit is 5; with 5 children it stays 4.
		final int totalVisibleLimit = (lastVisible + 1 < listView.getChildCount()) ? lastVisible + 1 : lastVisible;
		for (int pos = firstVisible; pos <= totalVisibleLimit; pos++) {
			final int viewIndex = pos - firstVisible;
			// The loop stops early if the index runs past the children or the fragment becomes
			// busy, hidden or unavailable.
			if (viewIndex >= listView.getChildCount() || isBusy || !isVisible()
					|| TripHelper.isFragmentUnavailable(this))
				return;
			final View child = listView.getChildAt(viewIndex);
			final Object tag = child.getTag();
			if (tag instanceof AirportRowHolder) {
				final AirportRowHolder holder = (AirportRowHolder) tag; // Update the compass
				final MagneticBearing headingState = this.headingState;
				final CompassView cp = holder.compassView;
				// Rows without valid coordinates get their compass hidden instead of rotated.
				if (app.sync.AppUtils.isValidCoordinate(holder.latitude, holder.longitude)) {
					final float bearingRad = headingState.correctedBearing(holder.latitude, holder.longitude, heading);
					cp.setNorthOrientation(bearingRad);
				} else {
					cp.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	/**
	 * Loads the list items in the background for the current subject,
	 * filter, location and level.
	 */
	public void reloadList() {
		// Requires onViewCreated to have run. The values passed to CityLoader are taken at call
		// time, so later field changes need another reload.
		final CityViewModelFactory repository = cityViewModelFactory;
		final CityRepository liveData = (CityRepository) repository.getLiveData(false);
		TaskExecutor.execute(new CityLoader(liveData, subjectId, poi, regionBounds, lastLocation, currentLevel, headingState));
	}

	public ListScrollListener scrollListener = new ListScrollListener(this, 4);

	/**
	 * Kind 0 handles LevelEvent values; refreshObserver below uses kind 1 for ItemState values.
	 */
	public LevelObserver levelObserver = new LevelObserver(this, 0);

	/**
	 * Kind 1 takes ServiceBinding values that fill poi and regionBounds, while listObserver uses
	 * kind 0 for ItemList rows.
	 */
	public DataObserver filterObserver = new DataObserver(this, 1);

	public LevelObserver refreshObserver = new LevelObserver(this, 1);
}
