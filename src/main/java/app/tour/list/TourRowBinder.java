/*
 * A list adapter that binds Cursor rows to one of two POI view-holder classes, chosen by a
 * viewType2 fixed at construction. onCreateViewHolder and bindCursorToViewHolder switch on the
 * same field, so each created holder matches the class its bind branch expects. Both holder
 * classes use the same row layout. Each bind fills the title, the availability colour, the
 * picture, the rating, the favourite icon and the price from the current cursor row.
 */
package app.tour.list;

import android.database.Cursor;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;

import app.browser.BrowserAdapter;

import app.support.TripHelper;

import app.guide2.GuideBrowserFragment;

import app.poilist.PicturePoiViewHolder;

import app.poi2.SubjectItem;

import app.poi2.PriceFormatter;

import app.util3.AppUtils;

import app.image.ImageViewController;

import ui.poi.PoiViewHolder;


import accessibility.AccessibilityActionArgs;
public final class TourRowBinder extends BrowserAdapter {
	public final int viewType2;

	/**
	 * Create a new {@link BrowserAdapter}
	 */
	public TourRowBinder(int mode, SubjectItem item, Location currentLocation, boolean click, boolean distance, boolean navigation, int mainItem, PriceFormatter listener, GuideBrowserFragment fr, int viewType2) {
		super(mode, item, currentLocation, click, distance, navigation, mainItem, listener, fr);
		// viewType2 is separate from the RecyclerView viewType argument, which onCreateViewHolder
		// ignores.
		this.viewType2 = viewType2;
	}

	@Override
	public final void bindCursorToViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor, int position) {
		// viewType2 0 binds PoiViewHolder and every other value binds app.poi4.PoiViewHolder. A holder
		// of the other class falls through the instanceof check and is left unbound.
		switch (viewType2) {
		case 0:
			if (viewHolder instanceof PoiViewHolder) {
				final PoiViewHolder holder = ((PoiViewHolder) viewHolder);
				final PicturePoiViewHolder imageHelper = holder.favoriteHelper;

				final TextView titleView = holder.titleView;
				AccessibilityActionArgs.bindCardStyle(holder.featuredImage, holder.cardView, cursor, holder.featuredImage.getContext());
				// The row's _id is used both for the availability check and as the value stored on
				// the holder.
				int itemIndex = g_2.H("_id", cursor);
				if (holder.actions.isAvailableAt(itemIndex)) {
					// Only rows that the holder's actions report as available keep the normal
					// title colour; the others are shown in light grey.
					titleView.setTextColor(holder.poiNameColor);
				} else {
					titleView.setTextColor(holder.lightGreyColor);
				}
				holder.pendingPosition = itemIndex;
				holder.currency = g_2.X("ZSUBJECT_ZTYPE", cursor);
				holder.selectedPosition = g_2.H("ZVISIT_ZPERIODTYPE", cursor);
				holder.ratingCount = g_2.H("ZA_ZIDMTRIP", cursor);
				// The picture is bound only when ZSHOW_PICTURE is exactly 1. Any other value hides
				// the image with GONE so it takes no space in the row.
				if (1 == g_2.H("ZSHOW_PICTURE", cursor)) {
					imageHelper.bindCursor(cursor);
				} else {
					((ImageViewController) imageHelper.imageController).setVisibility(View.GONE);
				}
				// A null name is shown as an empty string rather than left as the recycled row's
				// old text.
				titleView.setText(AppUtils.nonNullOr(g_2.X("ZA_ZNAME", cursor), ""));
				holder.ratingView.setRating(g_2.J(cursor));

				// A row counts as favourite only when ZA_ZFAVORITE equals 1.
				boolean favorite = 1 == g_2.H("ZA_ZFAVORITE", cursor);
				holder.isFavorite = favorite;
				AccessibilityActionArgs.styleFavoriteIcon(favorite, true, holder.favoriteView);
				AccessibilityActionArgs.bindPriceLabel(cursor, holder.priceView, holder.host);
			}
			break;
		default:
			if (viewHolder instanceof app.poi4.PoiViewHolder) {
				final app.poi4.PoiViewHolder holder = ((app.poi4.PoiViewHolder) viewHolder);
				final PicturePoiViewHolder imageHelper = holder.waitingState;

				final TextView titleView = holder.titleView;
				AccessibilityActionArgs.bindCardStyle(holder.featuredImage, holder.cardView, cursor, holder.featuredImage.getContext());

				int itemIndex = g_2.H("_id", cursor);
				if (holder.callback.isAvailableAt(itemIndex)) {
					titleView.setTextColor(holder.titleColor);
				} else {
					titleView.setTextColor(holder.greyColor);
				}
				holder.count = itemIndex;
				holder.priceText = g_2.X("ZSUBJECT_ZTYPE", cursor);
				holder.position = g_2.H("ZVISIT_ZPERIODTYPE", cursor);
				// Only this branch records whether the row has a picture, true when ZA_ZPICTURE is
				// not blank.
				holder.featured = !AppUtils.isBlank(g_2.L("ZA_ZPICTURE", cursor));
				holder.rating = g_2.H("ZA_ZIDMTRIP", cursor);
				if (1 == g_2.H("ZSHOW_PICTURE", cursor)) {
					imageHelper.bindCursor(cursor);
				} else {
					((ImageViewController) imageHelper.imageController).setVisibility(View.GONE);
				}
				titleView.setText(AppUtils.nonNullOr(g_2.X("ZA_ZNAME", cursor), ""));
				holder.ratingView.setRating(g_2.J(cursor));

				boolean favorite = 1 == g_2.H("ZA_ZFAVORITE", cursor);
				holder.selected = favorite;
				AccessibilityActionArgs.styleFavoriteIcon(favorite, true, holder.favoriteView);
				AccessibilityActionArgs.bindPriceLabel(cursor, holder.priceRangeView, holder.listener);
			}
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Both branches inflate the same layout and pass the inherited rowStyle and listener; only
		// the holder class differs.
		switch (viewType2) {
		case 0:
			return new PoiViewHolder(TripHelper.inflateViewInGroup(parent, R.layout.guide_browser_list_activity_tour_item_row_new), rowStyle, listener);
		default:
			return new app.poi4.PoiViewHolder(TripHelper.inflateViewInGroup(parent, R.layout.guide_browser_list_activity_tour_item_row_new), rowStyle, listener);
		}
	}
}
