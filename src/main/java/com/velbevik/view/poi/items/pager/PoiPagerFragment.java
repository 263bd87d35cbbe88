/*
 * Hosts a ViewPager2 of point-of-interest pages and drives one shared top bar from the scroll
 * progress of the page in view. Each page's MotionLayout reports its transitions here. Only the
 * page whose position tag equals the current item's id updates the banner, the edge view, the
 * button colours and shadows and the status bar. Content comes from a TripDateViewModel in mode
 * 161000, or else from a single VisitItem built from the arguments. The share button and
 * list-dialog selections feed AppUtils.handlePoiSuggestAction. In two modes, location-permission
 * dialog results are routed through a LocationPermissionFlow. View-bound handles are released in
 * onDestroyView and the rest in onDestroy.
 */
package com.velbevik.view.poi.items.pager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewpager2.adapter.PageSelectedCallback;
import androidx.viewpager2.widget.ViewPager2;

import app.callback.SubmitCallback;

import app.dialog.ItemSelectionListener;

import app.dialog.ListDialogFragment;

import app.dispatch3.AppUtils;

import app.dispatch6.DialogItineraryNameBinding;


import app.guide.task.LiveDataObserver;

import app.location3.LocationCache;

import app.location5.LocationPermissionFlow;


import app.support.TripHelper;

import app.trip.viewmodel.TripDateViewModel;

import app.ui.ChangeObserver;

import app.ui.action.ClickActionListener;

import app.ui.action.ItineraryPoiActionListener;

import app.util3.AnalyticsLogger;

import app.visit.VisitItem;

import com.globus.avalon.guides.R;

import fragments.BaseFragment;

import itinerary.DayPlanPagerAdapter;

import java.util.ArrayList;

import v1.ColorUtils;

import theme.colors.ColorScheme;

import ui.pager.TouchDispatcher;

public class PoiPagerFragment extends BaseFragment implements View.OnClickListener, ItemSelectionListener, MotionLayout.TransitionListener {
	public Location location;
	public View bannerView;
	public View edgeView;
	public int greyColor;
	public int pressedTextColor;
	public int shadowRed;
	public int shadowGreen;
	public int shadowBlue;
	public ColorScheme colorHelper;
	public int[][] stateColors =
			new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{-android.R.attr.state_enabled}, new int[]{}};
	public TextView shareButton;
	public TextView backButton;
	public app.poi2.PriceFormatter bindings;
	/**
	 * Last completed transition progress per page, keyed by the page's position tag; filled in
	 * onTransitionCompleted and cleared in onDestroy.
	 */
	public SparseArray<Float> progressByPosition = new SparseArray<>();
	public LocationPermissionFlow dialogHandler;
	public DayPlanPagerAdapter pagerAdapter;
	public ViewPager2 viewPager;
	public int dayNumber;
	public int poiId;
	public int currentPosition = 0;
	public int mode;
	public PageSelectedCallback pageChangeCallback = new PageSelectedCallback(this, 3);
	public int mPoiId;
	public int periodType;
	public String subjectType;
	public boolean fromSuggestions;
	public boolean hasPicture;
	public DialogItineraryNameBinding sessionHandle;
	public TripDateViewModel pagerLoader;

	@Override
	public final void onTransitionCompleted(MotionLayout ml, int position) {
		// Each page's MotionLayout must carry an Integer under this key. It is unboxed for
		// isCurrentPosition, so a missing tag would throw.
		Integer pos = (Integer) ml.getTag(R.string.view_position_key);

		if (!isCurrentPosition(pos)) return;

		// save progress of this position
		progressByPosition.put(pos, ml.getProgress());

		applyScrollProgress(ml.getProgress());
	}

	@Override
	public final void onTransitionStarted(MotionLayout ml, int startId, int endId) {

	}

	@Override
	public final void onTransitionChange(MotionLayout ml, int startId, int endId, float progress) {
		Integer pos = (Integer) ml.getTag(R.string.view_position_key);

		if (!isCurrentPosition(pos)) return;

		applyScrollProgress(progress);
	}

	@Override
	public final void onTransitionTrigger(MotionLayout ml, int triggerId, boolean positive, float progress) {
		Integer pos = (Integer) ml.getTag(R.string.view_position_key);
		if (!isCurrentPosition(pos)) return;

		applyScrollProgress(ml.getProgress());
	}

	/**
	 * Compares against the adapter's item id for the current page, not the page index, so a page's
	 * position tag must hold that id. It returns false before onViewCreated and after onDestroy.
	 */
	public final boolean isCurrentPosition(int pos) {
		if (viewPager == null || pagerAdapter == null) return false;

		return
				pagerAdapter.getItemId(viewPager.getCurrentItem()) == pos;
	}

	public final void onPoiSelected(VisitItem item) {
		if (!isCurrentPosition(item.position)) return;

		// start from top every time a poi gets selected
		applyScrollProgress(1);
	}

	/**
	 * Needs the views from onViewCreated, because edgeView, bannerView and the buttons are used
	 * without null checks. For example, at progress 0.5 the banner alpha is (int) 127.5 = 127 and
	 * the shadow alpha is 255 × (0.3 − 0.15) = 38. At progress 1 the banner is opaque and the
	 * shadow alpha is 0.
	 */
	public final void applyScrollProgress(float progress) {
		edgeView.setAlpha(progress);

		int startColor = Color.argb((int) (255 * progress), colorHelper.topBarBackgroundRed, colorHelper.topBarBackgroundGreen, colorHelper.topBarBackgroundBlue);
		bannerView.setBackgroundColor(startColor);

		int textColor = colorHelper.blendColor(progress, true);

		ColorStateList colorStateList = new ColorStateList(this.stateColors, new int[]{pressedTextColor, greyColor, textColor});
		shareButton.setTextColor(colorStateList);
		backButton.setTextColor(colorStateList);

		float inAlpha = Math.max(0, .3f - .3f * progress);
		int shadowAlpha = (int) (255.0f * inAlpha);


		int shadow2Color = Color.argb(shadowAlpha, shadowRed, shadowGreen, shadowBlue);

		shareButton.setBackgroundColor(shadow2Color);
		backButton.setBackgroundColor(shadow2Color);

		VisitItem subject = getCurrentPoi();
		if (subject == null) return;
		boolean hasPicture = subject.hasPicture;

		if ("accommodation".equalsIgnoreCase(subject.type)) {
			// For accommodation, past the halfway point the status bar follows the top-bar
			// resource flag. Below it, the flag passed is true only when the item has no picture.
			if (progress > .5f) {
				// actionbar became white, change status to light theme
				boolean useBlackText = getResources().getBoolean(R.bool.is_mostly_white_topBarBkgColor);
				TripHelper.applyStatusBarAppearance(useBlackText, true, this);
			} else {
				TripHelper.applyStatusBarAppearance(!hasPicture, true, this);
			}

			return;
		}

		if (hasPicture) {
			// A pictured item uses the resource flag only past progress 0.5, and false before
			// that. An item without a picture always uses the resource flag.
			boolean useBlackText = progress > .5f && getResources().getBoolean(R.bool.is_mostly_white_topBarBkgColor);
			TripHelper.applyStatusBarAppearance(useBlackText, true, this);

		} else {
			boolean useBlackText = getResources().getBoolean(R.bool.is_mostly_white_topBarBkgColor);
			TripHelper.applyStatusBarAppearance(useBlackText, true, this);
		}

	}

	@Override
	public final void onItemSelected(int id) {
		VisitItem subject = getCurrentPoi();
		if (subject == null) return;

		int poiId = subject.rowId;
		int tripId = subject.tripId;

		// The id chosen in the list dialog goes to the suggest action together with the current
		// item's rowId and tripId.
		AppUtils.handlePoiSuggestAction(poiId, tripId, id, this, getActivity());
	}

	/** The back button: handled like a system back press. */
	public final void onCloseClick() {
		if (getActivity() != null) {
			getActivity().getOnBackPressedDispatcher().onBackPressed();
		}
	}

	public final VisitItem getCurrentPoi() {
		VisitItem subject = null;
		if (pagerAdapter != null && viewPager != null) {
			subject = (VisitItem) pagerAdapter.getItem(viewPager.getCurrentItem());
		}
		return subject;
	}

	@Override
	public final void onLocationReceived(int reqId, Location loc) {
		// Only this request id updates the cached location; results for other ids are ignored.
		if (reqId == 731) {
			location = loc;
		}
	}

	@Override
	public final void onPositiveBtnClick(int reqId, String extra, Object dialog) {
		super.onPositiveBtnClick(reqId, extra, dialog);
		// dialogHandler exists only in modes 101000 and 131000, so in other modes these forwards
		// pass null.
		LocationPermissionFlow.dispatchAny(reqId, this, dialogHandler);
	}

	@Override
	public final void onNeutralBtnClick(int reqId, String extra, Object dialog) {
		LocationPermissionFlow.recordSkip(reqId, this, dialogHandler);
	}

	@Override
	public final void onNegativeBtnClick(int reqId, String extra, Object dialog) {
		super.onNegativeBtnClick(reqId, extra, dialog);
		LocationPermissionFlow.dispatchResult(reqId, this, dialogHandler);
	}

	@Override
	public final void onClick(View button) {
		if (TripHelper.isFragmentUnavailable(this)) return;

		int btnId = button.getId();

		if (btnId == R.id.shareBtn2) {
			VisitItem subject = getCurrentPoi();
			if (subject == null) return;

			int tripId = subject.tripId;
			int poiId = subject.rowId;

			// Accommodation only opens the list dialog, whose choice returns through
			// onItemSelected, and does no share logging. Other items log the share when the trip
			// id is positive and then run the suggest action with id 0.
			if ("accommodation".equalsIgnoreCase(subject.type)) {
				ListDialogFragment.showListDialog(poiId, getChildFragmentManager());
				return;
			} else {
				if (tripId > 0) {
					AnalyticsLogger.logShare(getContext(), tripId, "poi");
				}
			}

			AppUtils.handlePoiSuggestAction(poiId, tripId, 0, this, getActivity());
		}
	}

	public ChangeObserver themeListener = new ChangeObserver(this, 3);

	@Override
	public final void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			mode = args.getInt("mode_poi_dialog", 0);
			currentPosition = args.getInt("CURRENT_POSITION_POI", 0);

			poiId = args.getInt("ID_POI_KEY");
			mPoiId = args.getInt("ID_M_POI_KEY");
			fromSuggestions = args.getBoolean("IS_FROM_SUGGES");
			hasPicture = args.getBoolean("KEY_HAS_PICTURE");
			subjectType = args.getString("KEY_IS_SUBJECT_TYPE");
			dayNumber = args.getInt("KEY_DAY_NUMBER");
			periodType = args.getInt("KEY_PERIOD_TYPE");

		}

		// Starts from the process-wide cached location; onLocationReceived can replace it later,
		// and mode 161000 passes it to the loader.
		location = LocationCache.instance.location;
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container, final Bundle savedInstanceState) {

		return inflater.inflate(R.layout.guide_html_poi_pager_activity,
				container,
				false);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		pagerAdapter = null;
		if (viewPager != null) {
			viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
			viewPager.setAdapter(null);
			viewPager = null;
		}
		pageChangeCallback = null;
		shareButton = null;
		backButton = null;
		bannerView = null;
		stateColors = null;
		location = null;
		edgeView = null;
		if (pagerLoader != null) {
			// The theme listener was handed to the loader in onViewCreated, so it is removed
			// before both references are dropped.
			pagerLoader.removeObserver(themeListener);
			pagerLoader = null;
		}
		themeListener = null;

		if (progressByPosition != null) {
			progressByPosition.clear();
			progressByPosition = null;
		}
		LocationPermissionFlow.release(dialogHandler);
		dialogHandler = null;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		if (bindings != null) {
			// Cut the shared price formatter's references to the context, data source and currency
			// so none of them outlives the view.
			bindings.context = null;
			bindings.dataSource = null;
			bindings.currency = null;
			bindings = null;
		}
		// Pairs with the register call in onViewCreated, so each view instance registers once and
		// unregisters once.
		DialogItineraryNameBinding.unregister(sessionHandle);
		sessionHandle = null;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Context context = getContext();

		colorHelper = new ColorScheme(context);

		bannerView = view.findViewById(R.id.bannerPoiViewFL);
		bannerView.setOnTouchListener(new TouchDispatcher(0));
		// A transparent banner matches progress 0 until the first transition reports a progress.
		bannerView.setBackgroundColor(Color.TRANSPARENT);
		edgeView = view.findViewById(R.id.fakeEdgeView);

		int shadowColor = ColorUtils.getColor(context, R.color.darkGreyColor_shadow);

		shadowRed = shadowColor >> 16 & 0xff;
		shadowGreen = shadowColor >> 8 & 0xff;
		shadowBlue = shadowColor & 0xff;

		pressedTextColor = ColorUtils.getColor(context, R.color.bottomBarTextIconColor_pressed);
		greyColor = ColorUtils.getColor(context, R.color.ultraLightGreyColor);

		viewPager = view.findViewById(R.id.pager);
		pagerAdapter = new DayPlanPagerAdapter(mode, fromSuggestions, getChildFragmentManager(), getViewLifecycleOwner().getLifecycle());
		viewPager.setAdapter(pagerAdapter);

		shareButton = view.findViewById(R.id.shareBtn2);
		shareButton.setOnClickListener(this);
		backButton = view.findViewById(R.id.backBtn);
		backButton.setOnClickListener(new ClickActionListener(this, 16));

		// Alpha 127 gives about a half-opaque shadow. It differs from the 76 that
		// applyScrollProgress gives at progress 0, and it holds until the first call to that
		// method.
		int shadowAlpha = Math.abs(127);
		int shadowColor2 = Color.argb(shadowAlpha, shadowRed, shadowGreen, shadowBlue);
		shareButton.setBackgroundColor(shadowColor2);
		backButton.setBackgroundColor(shadowColor2);

		int textColor = colorHelper.blendColor(0, true);
		ColorStateList colorStateList = new ColorStateList(stateColors, new int[]{pressedTextColor, greyColor, textColor});
		shareButton.setTextColor(colorStateList);
		backButton.setTextColor(colorStateList);

		sessionHandle = DialogItineraryNameBinding.register(new LiveDataObserver(this, 8), getActivity());

		if (mode == 161000) {
			// Start a new content loader task
			pagerLoader = TripDateViewModel.obtainFor(themeListener, this);
			pagerLoader.requestLocation(false, location, getArguments());
		} else {
			ArrayList<VisitItem> items = new ArrayList<>();

			// Without the loader the pager shows exactly one item, built from the argument values
			// with the current position attached.
			VisitItem item = new VisitItem(poiId, mPoiId, dayNumber, periodType, subjectType, hasPicture);
			item.position = currentPosition;

			items.add(item);

			// notify <ViewPager> we have data
			pagerAdapter.submitList(items, new SubmitCallback(this));
		}

		if (mode == 101000 || mode == 131000) {
			ItineraryPoiActionListener listen = new ItineraryPoiActionListener(this);
			// Created only for these two modes; it is released in onDestroy.
			dialogHandler = new LocationPermissionFlow(1 * 60, 41 * 60 * 1000, false, listen, this);
		}

		applyMarginsToIds(R.id.bannerPoiViewFL);
	}


}
