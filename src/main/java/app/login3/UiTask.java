/*
 * Each task holds a target and a kind and, when run, performs one UI update on that target:
 * reloading branch data, resetting the itinerary gallery to its first page, refreshing the airport
 * distance toggles, applying margins, stopping a swipe refresh, or starting a POI refresh and
 * configuring a pager. Cases that touch an activity or fragment return early when it is finishing
 * or unavailable, since the task may run after that UI has gone.
 */
package app.login3;

import android.location.Location;
import android.widget.ToggleButton;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.guide.view.DispatchTask;
import app.misc.GalleryBinding;
import map.poi2.RegionBounds;
import app.camera.surface.TaggedHolder;
import insets.MarginCallback;
import app.prefs.UserPrefs;
import refresh.RefreshViewModelFactory;
import refresh.RefreshableLiveData;
import app.support.TripHelper;

import com.velbevik.view.account.login.BranchLoginFragment;
import com.velbevik.view.itinerary.map.ItineraryMapActivity;
import com.velbevik.view.poi.BaseBrowsePoiActivity;
import com.velbevik.view.travel.destination.detail.airport.guide.AirportGuideFragment;

/**
 * Runs one of several UI actions on its target; {@code kind} selects the action.
 */
public final class UiTask implements Runnable {
	public final int kind;
	public final Object target;

	public UiTask(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void run() {
		// The target's type must match kind: 0 branch login, 1 itinerary map, 2 airport guide, 3
		// margin callback, 4 swipe refresh, 5 POI browse activity. Any other kind expects a
		// DispatchTask. A mismatch fails with ClassCastException.
		switch (kind) {
			case 0:
				((BranchLoginFragment) target).handleBranchData(null);
				break;
			case 1:
				final ItineraryMapActivity activity = (ItineraryMapActivity) target;
				if (activity.isFinishing()) return;

				// When the gallery is already on page 0, moving there would change nothing, so the
				// adapter is refreshed instead; either way the page callback is registered
				// afterwards.
				if (activity.viewBinding.galleryPager.getCurrentItem() == 0) {
					activity.pagerAdapter.notifyDataSetChanged();
				} else {
					activity.viewBinding.galleryPager.setCurrentItem(0);
				}
				activity.viewBinding.galleryPager.registerOnPageChangeCallback(activity.pageChangeCallback);
				break;
			case 2:
				final AirportGuideFragment thisFragment = (AirportGuideFragment) target;
				if (TripHelper.isFragmentUnavailable(thisFragment)) return;

				final RegionBounds poiArea = thisFragment.poiProvider;
				final Location deviceLocation = thisFragment.currentLocation;

				// If the area or the location is null, hasLocation is false.
				final boolean hasLocation = poiArea != null && deviceLocation != null && poiArea.containsLocation(deviceLocation);
				// hasPoi additionally requires hasGate and a known lastDistance inside the area.
				final boolean hasPoi = thisFragment.hasGate &&
						poiArea != null && thisFragment.lastDistance != null && poiArea.containsPoint(thisFragment.lastDistance);

				final TaggedHolder distanceToggle = thisFragment.toggleHelper;
				((ToggleButton) distanceToggle.value).setEnabled(hasLocation);
				{
					// Both blocks set the same two toggles, so the checked state from
					// distance_unit_key3 wins. With key2 true and key3 false, both blocks leave
					// value checked and other unchecked.
					final boolean isMetricUnit = UserPrefs.getInstance(thisFragment.getContext()).getBoolean("distance_unit_key2", false);
					((ToggleButton) distanceToggle.value).setChecked(isMetricUnit);
					((ToggleButton) distanceToggle.other).setChecked(!isMetricUnit);
				}

				((ToggleButton) distanceToggle.other).setEnabled(hasPoi);
				{
					final boolean isMetricUnit = UserPrefs.getInstance(thisFragment.getContext()).getBoolean("distance_unit_key3", false);
					((ToggleButton) distanceToggle.value).setChecked(!isMetricUnit);
					((ToggleButton) distanceToggle.other).setChecked(isMetricUnit);
				}
				break;
			case 3:
				((MarginCallback) target).apply();
				break;
			case 4:
				SwipeRefreshLayout pullRefreshLayout = (SwipeRefreshLayout) target;
				pullRefreshLayout.setRefreshing(false);
				break;
			case 5:
				final BaseBrowsePoiActivity thisActivity = (BaseBrowsePoiActivity) target;
				if (thisActivity.isFinishing()) return;

				// The stored int for the activity's POI id key is queued, with 0 used when nothing
				// is stored.
				app.dispatch3.AppUtils.queueTask(
						UserPrefs.getInstance(thisActivity.getApplicationContext()).getIntValue(0, thisActivity.getPoiIdKey()),
						thisActivity.getApplicationContext());

				RefreshViewModelFactory refreshViewModelFactory = TripHelper.getViewModelForActivity(RefreshViewModelFactory.class, thisActivity);
				((RefreshableLiveData) refreshViewModelFactory.getLiveData(true)).observe(thisActivity, thisActivity.backClickListener);
				refreshViewModelFactory.refresh();
				// The factory is kept on the activity as its back-press callback.
				thisActivity.backPressCallback = refreshViewModelFactory;
				break;
			// Here the target is a DispatchTask wrapping the browse activity.
			default:
				final BaseBrowsePoiActivity browsePoiActivity = (BaseBrowsePoiActivity) ((DispatchTask) target).target;
				if (browsePoiActivity.isFinishing()) return;

				if (browsePoiActivity.pager != null) {
					// The limit is written only when it differs, so an unchanged value does not
					// trigger another layout.
					if (browsePoiActivity.pager.getOffscreenPageLimit() != 1) {
						browsePoiActivity.pager.setOffscreenPageLimit(1);
					}
					browsePoiActivity.pager.registerOnPageChangeCallback(browsePoiActivity.pageChangeCallback);
				}
				break;
		}
	}
}
