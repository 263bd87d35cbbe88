/*
 * Base holder for a place row in a RecyclerView list. It binds the title, rating, featured
 * highlight, favourite marker and an add-to-list button from a cursor, and routes clicks back to
 * the hosting GuideBrowserFragment. The constructor looks up the views once and wires the
 * listeners. onLocationCursorResult must run for a row before its clicks, because onClick uses the
 * ids, position and subject data stored there. Subclasses override onLocationCursorResult, call it
 * first, and tune the favourite styling through hasFavorite and isTagged.
 */
package app.poilist;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.favorite.FavoriteGuideFragment;
import app.guide.ui.ActionHandler;
import app.guide2.GuideBrowserFragment;
import app.guide2.GuideLoadTask;
import app.guide2.PoiAddTask;
import app.list2.LocationCursorListener;
import app.playback.ToggleState;
import app.poi2.SubjectItem;
import app.task.TaskExecutor;
import app.travel.model.PlanItemType;
import app.trip.util.TripUtils;
import app.util3.UserSessionManager;

import accessibility.AccessibilityActionArgs;
import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.AddRemoveButtonTextView;
import com.velbevik.view.component.RatingTextView;
import com.velbevik.view.component.items.BorderItemCardView;
import com.velbevik.view.component.police.WaitingButton;

import v1.ColorUtils;

import priritia.ClickDispatcher;

import place.NavigationCallback;

public abstract class PoiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, LocationCursorListener {
	public final GuideBrowserFragment host;
	public final AddRemoveButtonTextView addToListButton;
	public final TextView titleView;
	public final TextView favoriteView;
	public final RatingTextView ratingView;
	public final BorderItemCardView cardView;
	public final int lightGreyColor;
	public final int mainColor;
	public final int shareId;
	public final View deleteButton;
	public final View featuredIcon;

	public int poiId;
	/**
	 * Stays -1 until a cursor is bound. After that it holds the ZA_ZIDMTRIP value, which goes to
	 * the add task and to the search request.
	 */
	public int tripPoiId = -1;
	public boolean usedInTrip;
	public String subjectType;
	public int visitPeriodType;
	public int position;
	/**
	 * Only its enabled state is read here, as the current-day flag of an item click; a null binder
	 * counts as false.
	 */
	public PicturePoiViewHolder binder;
	public boolean favorite;

	public boolean hasFavorite() {
		return false;
	}

	public boolean isTagged() {
		return this instanceof TaggedPoiViewHolder;
	}

	public PoiViewHolder(int poiView, GuideBrowserFragment host, View view) {
		super(view);
		Context context = view.getContext();
		this.lightGreyColor = ColorUtils.getColor(context, R.color.lightGreyColor);
		this.mainColor = ColorUtils.getColor(context, R.color.mainColor);

		this.host = host;
		view.setOnClickListener(this);
		this.cardView = view.findViewById(R.id.browserCV);
		this.deleteButton = view.findViewById(R.id.deleteBtn);
		this.addToListButton = view.findViewById(R.id.addToPoiListTB);
		this.featuredIcon = view.findViewById(R.id.featuredIV);
		this.titleView = view.findViewById(R.id.poiTitleTV);
		this.ratingView = view.findViewById(R.id.poiRatingBarRB);
		WaitingButton waitingBtn = view.findViewById(R.id.waitingFavoriteBtn);
		if (waitingBtn != null) {
			waitingBtn.setWaitingTask(new ActionHandler(this, waitingBtn, host, 6));
		}

		this.favoriteView = view.findViewById(R.id.favoriteIV);
		// hasFavorite and isTagged are virtual calls made before subclass constructors assign
		// their fields, so overrides that read such fields see false here. Without a favourite,
		// tagged rows get the shadow colour and all others get 0, a transparent background.
		if (this.favoriteView != null && !this.hasFavorite()) {
			this.favoriteView.setBackgroundColor(
					this.isTagged() ? ColorUtils.getColor(context, R.color.darkGreyColor_shadow) : 0);
		}
		// Only rows built with poiView 900001 get a delete handler. onClick ignores the delete
		// button, so the ClickDispatcher alone handles it.
		if (this.deleteButton != null && poiView == 900001) {
			this.deleteButton.setOnClickListener(new ClickDispatcher(this, host, 11));
		}
		if (this.addToListButton != null) {
			// Hidden and checked until binding decides, by guide type, whether to show it.
			this.addToListButton.setVisibility(View.GONE);
			this.addToListButton.setChecked(true);
			this.addToListButton.setOnClickListener(this);
		}
		// Read once per holder. Binding shows the add button whenever this value is below 1.
		this.shareId = UserSessionManager.getShareId(context);
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.deleteBtn)
			return;

		if (view.getId() == R.id.addToPoiListTB) {
			int poiId = this.poiId;
			int tripPoiId = this.tripPoiId;

			final GuideBrowserFragment host = this.host;

			SubjectItem subjectState = host.subjectState;
			// && binds tighter than ||. The accommodation branch therefore runs when the subject
			// type is "accommodation", or when the guide type is one of the three accommodation
			// kinds, whether or not subjectState is null.
			if (subjectState != null && "accommodation".equalsIgnoreCase(subjectState.type)
							|| (host.guideType == PlanItemType.ACCOMMODATION_GENIUS
							|| host.guideType == PlanItemType.ACCOMMODATION
							|| host.guideType == PlanItemType.ADD_TO_ACCOMMODATION_FROM_FAVORITE)) {

				final NavigationCallback adapterHandler = new NavigationCallback(host, 2);
				TripUtils.findAccommodationOfLocationAndAssignAnswer(poiId, host.getChildFragmentManager(), host, adapterHandler);
				if (host.isTourFragment()) {
					TaskExecutor.runOnDiskThread(new GuideLoadTask(host, 0));
				}
			} else if (host.guideType == PlanItemType.ADD_TO_MY_TRIP ||
							host.guideType == PlanItemType.ADD_TO_MY_TRIP_FROM_FAVORITE) {
				boolean isTour = host.isTourFragment();
				Context context = host.getContext();

				final AddRemoveButtonTextView btn = this.addToListButton;
				// The button is checked before PoiAddTask runs on the IO thread. The task also
				// receives the button.
				btn.setChecked(true);

				TaskExecutor.runOnIoThread(new PoiAddTask(host, poiId, tripPoiId, isTour, context, btn));
			}
			return;
		}

		int placeId = poiId;
		int tripId = tripPoiId;
		ToggleState binder = this.binder;
		boolean isCurrentDay = binder != null && binder.enabled;

		host.onSearchRequested(placeId, tripId, position, visitPeriodType, subjectType, isCurrentDay);
	}

	@Override
	public void onLocationCursorResult(boolean blinked, Location location, Cursor cursor) {
		// A null cursor leaves the row showing whatever was bound before.
		if (cursor == null) {
			return;
		}
		Context context = itemView.getContext();

		int id = g_2.H(BaseColumns._ID, cursor);
		this.tripPoiId = g_2.H("ZA_ZIDMTRIP", cursor);

		if (this.deleteButton != null) {
			this.deleteButton.setVisibility(this.host.allowsSkipLine() ? View.VISIBLE : View.GONE);
		}
		// When the first flag is set, the position stored for item clicks comes from the
		// KEY_TRUE_POSITION_ON_HEADER_MODE column instead of the cursor's row index.
		this.position = blinked ?
						g_2.H("KEY_TRUE_POSITION_ON_HEADER_MODE", cursor) :
						cursor.getPosition();

		final View featuredIcon = this.featuredIcon;
		// The icon is hidden first. It comes back only when the ZA_ZFEATURED column sits above
		// index 0 and its value equals 1, which also switches the card to the featured colour.
		featuredIcon.setVisibility(View.GONE);
		BorderItemCardView cardView = this.cardView;
		if (cursor.getColumnIndex("ZA_ZFEATURED") > 0) {
			int featured = g_2.H("ZA_ZFEATURED", cursor);
			if (featured == 1) {
				featuredIcon.setVisibility(View.VISIBLE);
				cardView.setCardBackgroundColor(ColorUtils.getColor(context, R.color.featuredColor));
			} else {
				cardView.setCardBackgroundColor(ColorUtils.getColor(context, R.color.card_view_background_color));
			}
		}

		GuideBrowserFragment host = this.host;
		TextView titleView = this.titleView;
		if (host.isNotPoiList()) {
			// Outside plain place lists, the title is drawn in the main colour when the host
			// reports the place available, and in light grey otherwise.
			titleView.setTextColor(host.isAvailableAt(id) ? this.mainColor : this.lightGreyColor);
		}
		this.poiId = id;
		this.subjectType = g_2.X("ZSUBJECT_ZTYPE", cursor);
		this.visitPeriodType = g_2.H("ZVISIT_ZPERIODTYPE", cursor);
		titleView.setText(g_2.L("ZA_ZNAME", cursor));

		final RatingTextView ratingView = this.ratingView;
		float rating = g_2.J(cursor);
		ratingView.setRating(rating);
		this.favorite = g_2.H("ZA_ZFAVORITE", cursor) == 1;

		// Rows with a built-in favourite show it in the rating view, except inside a
		// FavoriteGuideFragment, where that indicator is turned off.
		if (this.hasFavorite()) {
			if (host instanceof FavoriteGuideFragment) {
				ratingView.setHasFavorite(false);
			} else {
				ratingView.setHasFavorite(true);
				ratingView.setFavorite(favorite);
			}
		}
		bindFavorite(favorite);

		PlanItemType type = host.guideType;

		AddRemoveButtonTextView addButton = this.addToListButton;
		if (addButton != null) {
			// Hidden first, and shown only for the accommodation and add-to-trip guide types
			// below; all other types leave it hidden.
			addButton.setVisibility(View.GONE);

			if (type == PlanItemType.ACCOMMODATION_GENIUS || type == PlanItemType.ACCOMMODATION) {

				// Shown when the share id is below 1, when ZVISIT_ZISLOCAL is absent, or when its
				// value is at most 1.
				if (shareId < 1 || cursor.getColumnIndex("ZVISIT_ZISLOCAL") == -1 ||
								cursor.getInt(cursor.getColumnIndex("ZVISIT_ZISLOCAL")) < 1 ||
								cursor.getInt(cursor.getColumnIndex("ZVISIT_ZISLOCAL")) == 1) {
					addButton.setVisibility(View.VISIBLE);
					addButton.setChecked(true);
				}
			} else if (type == PlanItemType.ADD_TO_MY_TRIP
							|| type == PlanItemType.ADD_TO_MY_TRIP_FROM_FAVORITE || type == PlanItemType.ADD_TO_ACCOMMODATION_FROM_FAVORITE) {

				this.usedInTrip = g_2.H("ZA_ZUSEDINTRIP", cursor) == 1;

				if (shareId < 1 || cursor.getColumnIndex("ZVISIT_ZISLOCAL") == -1 ||
								cursor.getInt(cursor.getColumnIndex("ZVISIT_ZISLOCAL")) < 1 ||
								cursor.getInt(cursor.getColumnIndex("ZVISIT_ZISLOCAL")) == 1) {

					addButton.setVisibility(View.VISIBLE);
					// Checked unless the place is used in the trip and
					// ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD is present with value 1. For example,
					// usedInTrip true with a value of 1 gives unchecked, while a missing column
					// gives checked.
					addButton.setChecked(
									!this.usedInTrip
													|| cursor.getColumnIndex("ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD") == -1
													|| g_2.H("ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD", cursor) != 1
					);
				}
			}
		}
	}

	/**
	 * binds favorite data in overlapping view
	 */
	public final void bindFavorite(boolean favorite) {
		TextView favoriteView = this.favoriteView;
		if (favoriteView == null)
			return;
		favoriteView.setVisibility(View.GONE);

		GuideBrowserFragment host = this.host;
		if (!(host instanceof FavoriteGuideFragment)) {
			favoriteView.setVisibility(View.VISIBLE);
			// When hasFavorite is true the favourite shows in the rating view instead, so the
			// overlay stays visible but unstyled.
			if (!this.hasFavorite()) {
				AccessibilityActionArgs.styleFavoriteIcon(favorite, this.isTagged(), favoriteView);
			}
		}
	}
}
