package com.velbevik.view.browse.list.guide;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.e_2;
import com.globus.avalon.guides.R;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;

import app.guide2.GuideBrowserFragment;

import app.database.TripDatabase;

import browser.BackgroundTask;

import app.browser.BrowserAdapter;

import offline.OfflineRegion;

import app.util3.AppUtils;

import app.util3.FontCache;

import app.poi2.SubjectItem;

import accessibility.AccessibilityActionArgs;
import place.NavigationCallback;

import app.task.TaskExecutor;

import app.travel.model.PlanItemType;

import app.dispatch2.TaggedDelegate;

import app.guide3.GuideListClickListener;

/**
 * The browser fragment for the regular guide browser list. 
 */
public class GuideBrowserListFragment extends GuideBrowserFragment {

	/** True once the subject picker (NortaRiaDialog) was opened for this list. */
	public boolean nortaRiaShown;

	public final void setNortaRiaShown(boolean shown) {
		nortaRiaShown = shown;
	}
	
	/**
	 * Get the starting date key
	 * @return The date preference key
	 */
	@Override
	public final String getStartDateKey() {
		// Every preference key here ends with the offline region's updateTime, so values saved
		// before a region update are not read after it. When subjectId is -1, an empty key is
		// returned instead.
		if (subjectId == -1) {
			return "";
		} else {
			return "optComp_new_j8_startdate_1000_" + subjectId + "_" + 
					OfflineRegion.getInstance(getContext()).updateTime;
		}
	}
	
	/**
	 * Get the ending date key
	 * @return The date preference key
	 */
	@Override
	public final String getEndDateKey() {
		if (subjectId == -1) {
			return "";
		} else {
			return "optComp_new_j8_enddate_1000_" + subjectId + "_" + 
					OfflineRegion.getInstance(getContext()).updateTime;
		}
	}
	
	/**
	 * The key for the selected item
	 */
	@Override
	public final String getSelectionKey() {
		// Both the subject and the type are needed. If either is missing, the key is empty.
		if (subjectId == -1 || guideType == null) {
			return "";
		} else {
			return "current_selection_" + String.valueOf(guideType) + 
					"_" + subjectId + 
					"_" + OfflineRegion.getInstance(getContext()).updateTime;
		}
	}
	
	/**
	 * Get the search mode key
	 * @return The search mode preference key
	 */
	@Override
	public final String getSearchOpenKey() {
		if (guideType == null) {
			return "";
		}
		// The key has no subject id, so the search-open state is shared by all subjects of one
		// type.
		return "is_search_open" + guideType + "_" + 
				OfflineRegion.getInstance(getContext()).updateTime;
	}
	
	/**
	 * Get the date range key
	 * @return The date range key
	 */
	@Override
	public final String getDateRangeKey() {
		if (subjectId == -1 || guideType == null) {
			return "";
		} else {
        	String prefs = "optComp_new_j8_" + String.valueOf(guideType) + "_" + subjectId
        			+ "_" + OfflineRegion.getInstance(getContext()).updateTime;
        	return prefs;
		}
	}
	
	@Override
	public final boolean isNotPoiList() {
		return false;
	}
	
	/**
	 * Get the tag key, used for updating the tag pref
	 * @return The tag key
	 */
	@Override
	public final String getTagKey() {
		// This key depends on neither the type nor the subject.
		return "KY_KEY_TAG_" + GuideBrowserListActivity.class.getName() + "_" + 
				OfflineRegion.getInstance(getContext()).updateTime;
	}
	
	/**
	 * Key of the current subject preference.
	 */
	@Override
	public final String getCurrentSubjectKey() {
		// guideType is dereferenced with toString, so it must be non-null when this is called. The
		// key must match the one written by GuideBrowserListActivity.startWithSubject.
		return "KY_CURRENT_SUBJECT_" + guideType.toString() + "_" + GuideBrowserListActivity.class.getName()
				+ "_" + OfflineRegion.getInstance(getContext()).updateTime;
	}

	/**
	 * Key of the POI id preference.
	 */
	@Override
    public final String getPoiIdKey() {
		if (guideType == null) {
			return "";
		}
		return "id_poi_key_of_br_" + guideType + "_" + GuideBrowserListActivity.class.getName()
				+ "_" + OfflineRegion.getInstance(getContext()).updateTime;
	}
	
	/**
	 * Get the key for the over all message 
	 */
	@Override   
	public final String getMessageKey() {
		if (guideType == null) {
			return "";
		}
		return "mess" + guideType + "_" + 
				OfflineRegion.getInstance(getContext()).updateTime;
	} 
	
	/**
	 * Get the key for the class activity name 
	 */
	@Override   
	public final String getClassKey() {
		return GuideBrowserListActivity.class.getName();
	} 
	
	/**
	 * Get the sorting mode. For a regular guide, the grid column count is used.
	 */
	@Override
	public final int getSortMode() {
		// For GUIDE, the grid column count is used as the sort mode and reaches the adapter
		// through createAdapter.
		if (guideType == PlanItemType.GUIDE) {
			return AppUtils.getGridColumnCount(getContext());
		} else {
			return super.getSortMode();
		}
	}
	
	/**
	 * Create the adapter with the correct rowLayoutId for the subject.
	 * @see BrowserAdapter
	 */
	@Override
	public final BrowserAdapter createAdapter() {
    	BrowserAdapter adapter = new BrowserAdapter(subjectId,  
    			subjectState,
    			lastLocation, 
				flagFromDevice, 
				false,
				isGuideMode,
				getSortMode(),
				getLoader(), 
				GuideBrowserListFragment.this);
		return adapter;
    }

	/**
	 * Opens the screen matching the current plan item type.
	 */
	@Override
	public final void loadData() {
		// The type is read from TaggedDelegate, as set by the launching activity, not from
		// guideType. A null or unmatched type falls through to GuideActivity.
		PlanItemType type = (PlanItemType) TaggedDelegate.getInstance().target;
		if (type == PlanItemType.FAVORITE_LIST) {
			TaskExecutor.runOnDiskThread(new BackgroundTask(this, 13));
			return;
		}
		if (type == PlanItemType.ADD_TO_MY_TRIP || 
				type == PlanItemType.ADD_TO_MY_TRIP_FROM_FAVORITE || 
				type == PlanItemType.ADD_TO_ACCOMMODATION_FROM_FAVORITE) {
			app.navigation2.AppUtils.openItinerary(getActivity(), true);
			return;
		}
		if (type == PlanItemType.ACCOMMODATION_GENIUS) {
			ItineraryGeniusActivity.launch(getActivity());
			return;
		}
		if (type == PlanItemType.ACCOMMODATION) {
			ItineraryActivity.start(getActivity(), true);
			return;
		}
        GuideActivity.startGuide(getActivity());
	}
	
	@Override
	public final void setupViews(View v) {
		// For types not listed, the visibility is left as it is, but the click listener is still
		// attached.
		if (guideType == PlanItemType.GUIDE) {
			v.setVisibility(View.GONE);
		} else if (guideType == PlanItemType.ADD_TO_MY_TRIP || 
				guideType == PlanItemType.ADD_TO_MY_TRIP_FROM_FAVORITE || 
				guideType == PlanItemType.ADD_TO_ACCOMMODATION_FROM_FAVORITE) {
			v.setVisibility(View.VISIBLE);
		}
		v.setOnClickListener(new GuideListClickListener(this, 1));
	}
	
	/**
	 * Setup the buttons
	 * @param v
	 */
	@Override
	public final void setupListeners(View v) {
		SubjectItem subject = subjectState;
		// Event, tour and coupon subjects hide this view whatever the type. The type names are
		// compared ignoring case.
		if (subject != null && (subject.isEvent() || 
					"tour".equalsIgnoreCase(subject.type) ||  
					"coupon".equalsIgnoreCase(subject.type))) {
			v.setVisibility(View.GONE);
		} else if (guideType != null) {
			if (guideType == PlanItemType.GUIDE) {
				v.setVisibility(View.VISIBLE);
			} else if (guideType == PlanItemType.ADD_TO_MY_TRIP || 
					guideType == PlanItemType.ADD_TO_MY_TRIP_FROM_FAVORITE || 
					guideType == PlanItemType.ADD_TO_ACCOMMODATION_FROM_FAVORITE) {
				// Restyling as a Done button happens only when the view is a TextView. Other views
				// keep their current visibility.
				if (v instanceof TextView) {
					TextView doneButton = (TextView) v;
					doneButton.setText(getString(R.string.Done));
					doneButton.setTextAppearance(R.style.CalloutTopBar);
					doneButton.setTypeface(FontCache.loadFontFromAttr(
							R.style.CalloutTopBar, 
							doneButton.getContext().getApplicationContext()));
					doneButton.setVisibility(View.VISIBLE);
				}
			}
		}
		
		v.setOnClickListener(new GuideListClickListener(this, 0));
    }

	/**
	 * Handles back: saves the state, resets the selection and hides the
	 * search bar if it is open.
	 * @return true if the back press was consumed
	 */
	@Override
    public final boolean handleBack() {
		// State is saved before the selection key is dropped. The selection is cleared on every
		// back press, even when closing the search consumes it.
		saveState(false);
		preferences.remove(getSelectionKey());
		skipRefresh = true;
		if (searchOpen) {
			hideSearchBar(true);
			return true;
		} 
		return false;
	}

	@Override
	public final void openPoiSearch(int distanceFilterPref, 
			String departureDate, 
			String arrivalDate, 
			int rating, 
			int maxPeople, 
			int savedDuration, 
			boolean openNow) {
		AccessibilityActionArgs.showSearchDialog(
				1000, 
				distanceFilterPref, 
				openNow,
				maxPeople,
				subjectId, 
				arrivalDate, 
				departureDate, 
				savedText,
				savedDuration, 
				searchOpen, 
				guideType, 
				getChildFragmentManager(), 
				getActivity(),
				new NavigationCallback(this, 5)
				);

	}

	@Override
	public final void onEmptyAction() {
		AccessibilityActionArgs.handleEmptyList(subjectId, guideType, this
				);
	}
	
	/**
	 * Get the cursor from the current list id.
	 * @return The poi cursor
	 */
	@Override
	public final Cursor getCursor() {
		int id = subjectId;
		SubjectItem subject = subjectState;
		// This uses the same case-insensitive "tour" test as setupListeners.
		boolean isTour = subject != null && "tour".equalsIgnoreCase(subject.type);
		SubjectItem current = subjectState;
		return e_2.m(  
				id, 
				isTour, 
				current != null && current.hasCategoryTags(), 
				searchQuery, 
				startDate, 
				endDate, 
				savedText,
				false /* isFilterTheFavorite */, 
				lastLocation,
				TripDatabase.getInstance(getContext()));
	}

}
