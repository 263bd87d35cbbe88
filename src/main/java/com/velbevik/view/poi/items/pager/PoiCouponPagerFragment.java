/*
 * Shows one coupon page for a point of interest in a ViewPager2, under a fixed top bar of back,
 * favourite and share buttons. onCreate reads the ids, position, day and period from the
 * arguments. onViewCreated styles the buttons once and attaches a TabPagerAdapter. It then either
 * hands off to the guide screen, when no subject id was given, or submits a list of at most one
 * VisitItem. The favourite and share clicks read the item on the current page and run their work
 * through TaskExecutor on the IO thread. onDestroy detaches the pager and drops every view and
 * helper reference.
 */
package com.velbevik.view.poi.items.pager;

import app.dispatch.DispatchRunnable;

import app.guide.task.GuideTask;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.PageSelectedCallback;
import androidx.viewpager2.widget.ViewPager2;

import app.jobs.GuideActionTask;

import app.support.ActionTask;

import app.support.TripHelper;

import app.task.TaskExecutor;

import app.trip.viewmodel.TripDateViewModel;

import app.ui.ChangeObserver;

import app.ui.action.ClickActionListener;

import app.util3.AnalyticsLogger;

import app.util3.AnalyticsLogger2;

import app.visit.VisitItem;

import com.globus.avalon.guides.R;
import com.velbevik.view.guide.GuideActivity;

import fragments.BaseFragment;

import java.util.ArrayList;

import v1.ColorUtils;

import theme.colors.ColorScheme;

import ui.pager.TabPagerAdapter;

public class PoiCouponPagerFragment extends BaseFragment implements View.OnClickListener {
	public TextView shareButton;
	public TextView favoriteButton;
	public TextView backButton;
	public int greyColor;
	public int pressedTextColor;
	public int shadowRed;
	public int shadowGreen;
	public int shadowBlue;
	public ColorScheme colorHelper;
	/**
	 * Colour states for the button text, paired by index with the colour array built in
	 * onViewCreated. ColorStateList picks the first matching set, so pressed wins over disabled,
	 * and the empty set must stay last because it matches any state.
	 */
	public int[][] stateColors =
			new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{-android.R.attr.state_enabled}, new int[]{}};
	public TabPagerAdapter adapter;
	public ViewPager2 viewPager;
	public int subjectId = -1;
	public int currentPosition = 0;
	public int mode;
	public PageSelectedCallback pageChangeCallback = new PageSelectedCallback(this, 2);
	public int mPoiId;
	public int poiId;
	public int periodType;
	public int dayNumber;
	public TripDateViewModel pagerLoader;

	@Override
	public final void onClick(View button) {
		int btnId = button.getId();
		if (btnId == R.id.favoriteBtn) {
			VisitItem item = null;
			if (adapter != null && viewPager != null) {
				item = (VisitItem) adapter.getItem(viewPager.getCurrentItem());
			}
			if (item != null)
				TaskExecutor.runOnIoThread(new GuideTask(this, item, 11));
		} else if (btnId == R.id.shareBtn2) {
			VisitItem item = null;
			if (adapter != null && viewPager != null) {
				item = (VisitItem) adapter.getItem(viewPager.getCurrentItem());
			}
			if (item != null) {
				// Share analytics are only logged for a positive trip id; the share task itself
				// still runs with the item's rowId when the trip id is 0.
				int tripId = item.tripId;
				if (tripId > 0) {
					AnalyticsLogger.logShare(getContext(), tripId, "poi");
				}
				int poiId = item.rowId;
				FragmentActivity activity = getActivity();
				// The share task is handed the activity, so it is only queued while the activity
				// is usable.
				if (!TripHelper.isFragmentActivityUnavailable(activity)) {
					TaskExecutor.runOnIoThread(new GuideActionTask(activity, poiId, 0));
				}
			}
		}
	}

	public ChangeObserver themeListener = new ChangeObserver(this, 2);

	@Override
	public final void onPositiveAction() {

		FragmentActivity activity = getActivity();
		if (activity == null)
			return;

		ActionTask task = new ActionTask(0, activity);

		TaskExecutor.runOnIoThread(task);
	}


	@Override
	public final void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			mode = args.getInt("mode_poi_dialog", 0);
			// A missing subject id stays -1, which makes onViewCreated leave for the guide screen
			// instead of filling the pager. The ids, day and period keys below have no explicit
			// default, so Bundle.getInt gives 0 when they are absent.
			subjectId = args.getInt("SUBJECT_ID_1", -1);
			currentPosition = args.getInt("CURRENT_POSITION_POI", 0);
			poiId = args.getInt("ID_POI_KEY");
			mPoiId = args.getInt("ID_M_POI_KEY");
			dayNumber = args.getInt("KEY_DAY_NUMBER");
			periodType = args.getInt("KEY_PERIOD_TYPE");
		}
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container, final Bundle savedInstanceState) {

		return inflater.inflate(R.layout.guide_html_poi_coupon_pager_activity,
				container,
				false);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		adapter = null;
		if (viewPager != null) {
			// The callback is unregistered while the pager reference is still held; once the pager
			// is nulled it can no longer be detached.
			viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
			viewPager.setAdapter(null);
			viewPager = null;
		}
		pageChangeCallback = null;
		shareButton = null;
		favoriteButton = null;
		backButton = null;
		if (pagerLoader != null) {
			pagerLoader.removeObserver(themeListener);
			pagerLoader = null;
		}
		themeListener = null;
		colorHelper = null;
		stateColors = null;

	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		applyMarginsToIds(R.id.bannerPoiViewFL);
		Context context = getContext();
		colorHelper = new ColorScheme(context);
		int shadowColor = ColorUtils.getColor(context, R.color.darkGreyColor_shadow);
		// The shift binds tighter than the mask, so each line takes one byte of the packed colour;
		// for example 0xFF336699 gives red 0x33, green 0x66 and blue 0x99.
		shadowRed = shadowColor >> 16 & 0xff;
		shadowGreen = shadowColor >> 8 & 0xff;
		shadowBlue = shadowColor & 0xff;

		pressedTextColor = ColorUtils.getColor(context, R.color.bottomBarTextIconColor_pressed);
		greyColor = ColorUtils.getColor(context, R.color.ultraLightGreyColor);
		backButton = view.findViewById(R.id.backBtn);
		backButton.setOnClickListener(new ClickActionListener(this, 15));
		favoriteButton = view.findViewById(R.id.favoriteBtn);
		if (favoriteButton != null) {
			// The favourite button is hidden, but it keeps its listener so onClick still handles
			// it if it is shown.
			favoriteButton.setVisibility(View.GONE);
			favoriteButton.setOnClickListener(this);
		}
		shareButton = view.findViewById(R.id.shareBtn2);
		shareButton.setOnClickListener(this);

		// The default (enabled, not pressed) text colour is the scheme's blend at factor 0.
		int textColor = colorHelper.blendColor(0, true);

		ColorStateList colorStateList = new ColorStateList(this.stateColors,
				new int[]{pressedTextColor, greyColor, textColor});
		shareButton.setTextColor(colorStateList);
		backButton.setTextColor(colorStateList);

		int shadowAlpha = 0;
		// With shadowAlpha at 0 this is 255 × max(0, 0.3) = 76.5, which the cast truncates to 76.
		// That gives the same roughly 30% shadow that PoiPagerFragment.applyScrollProgress
		// computes at progress 0.
		shadowAlpha = (int) (255 * Math.max(0, .3f - .3f * shadowAlpha));
		int shadow2Color = Color.argb(shadowAlpha, shadowRed, shadowGreen, shadowBlue);
		shareButton.setBackgroundColor(shadow2Color);
		backButton.setBackgroundColor(shadow2Color);
		viewPager = view.findViewById(R.id.pager);
		int mode = this.mode;
		// The adapter is attached before the subject id check, so the pager has an adapter even on
		// the early return below.
		adapter = new TabPagerAdapter(mode, false, getChildFragmentManager(), getViewLifecycleOwner().getLifecycle());
		viewPager.setAdapter(adapter);
		AnalyticsLogger2.logActivityView(getContext(), "Browser-coupon");

		if (subjectId == -1) {
			GuideActivity.startGuide(getActivity());
			return;
		}

		ArrayList<VisitItem> items = new ArrayList<>();

		// An item is added only when at least one of the two ids is positive; when both are 0 an
		// empty list is submitted.
		if (mPoiId > 0 || poiId > 0) {

			VisitItem item = new VisitItem(poiId, mPoiId, dayNumber, periodType, "coupon", true);
			item.position = currentPosition;
			items.add(item);
		}

		// notify <ViewPager> we have data
		adapter.submitList(items, new DispatchRunnable(this, 23));
	}

	/** The close button goes back, as a back press does. */
	public final void onCloseClick() {
		if (getActivity() != null) {
			getActivity().getOnBackPressedDispatcher().onBackPressed();
		}
	}
}
