/*
 * Row holder for one itinerary visit. The constructor looks up the row's views once, hides the
 * rate button, attaches click listeners and a nested adapter for related POIs, and builds the
 * website and documents sub-rows. bind fills every part from one VisitItem: it calls the parent
 * bind first, then overwrites the inherited fields. The time banner is chosen from four strings
 * (icon, start, end, duration). The shared flag hides the rate button and is passed to the
 * other-users and tag binders.
 */
package app.ui2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.google.android.flexbox.FlexboxLayout;

import app.adapter.ItineraryRowAdapter;
import app.guide.GuideTranslation;
import guide.adapter.GuideRowAdapter;
import app.guide.poi.PoiDetailListener;
import app.poi.holder.PoiViewHolder;
import app.tasks2.ActionClickListener;
import app.travel.model.DayPeriod;
import app.ui.actions.ClickDispatcher;
import app.util.ViewUtils;
import app.util3.AppUtils;
import trip.visit.VisitItem;

import java.util.ArrayList;

public final class ActivityHolder extends PoiViewHolder {

	public final GuideTranslation headerBlock;

	public final TextView activityIcon;
	public final TextView startTime;
	public final TextView endTime;
	public final View timeSeparator;
	public final TextView timeStartSeparator;

	public final FlexboxLayout tagLayout;
	public final FlexboxLayout otherUserLayout;

	public final View rateItButton;
	public final View bannerTimeLayout;

	public final VisitWebsiteRow detailsHolder;
	public final VisitDocumentsRow otherUsersSection;

	public final ItineraryRowAdapter poiAdapter;

	public ActivityHolder(View itemView, int position, PoiDetailListener listener) {
		super(itemView, position, listener);

		headerBlock = new GuideTranslation(itemView, 1);

		rateItButton = itemView.findViewById(R.id.rateItBtn);
		// Starts hidden; bind always sets this button's visibility again, so a recycled row does
		// not keep the previous item's state.
		rateItButton.setVisibility(View.GONE);
		rateItButton.setOnClickListener(new ClickDispatcher(this, listener, 8));
		activityIcon = itemView.findViewById(R.id.iconActivity);
		startTime = itemView.findViewById(R.id.startTimeTV);
		endTime = itemView.findViewById(R.id.endTimeTV);

		RecyclerView recyclerActivityLV = itemView.findViewById(R.id.poiLV);
		ViewUtils.setupRecyclerView(recyclerActivityLV, false, 5, recyclerActivityLV.getContext());
		// One adapter per holder is reused across binds; bind replaces its list each time.
		poiAdapter = new ItineraryRowAdapter(listener, 1);
		recyclerActivityLV.setAdapter(poiAdapter);
		
		bannerTimeLayout = itemView.findViewById(R.id.bannerTimeLL);
		timeSeparator = itemView.findViewById(R.id.timeSeparatorTV);
		timeStartSeparator = itemView.findViewById(R.id.timeStartSeparatorTV);
		tagLayout = itemView.findViewById(R.id.tagFL);
		otherUserLayout = itemView.findViewById(R.id.otherUserFL);

		View touchLayout = itemView.findViewById(R.id.contentLayoutLL);

		// The listener receives the position given at construction, not the one later passed to
		// bind.
		touchLayout.setOnClickListener(new ActionClickListener(this, position, listener, 1));

		detailsHolder = new VisitWebsiteRow(itemView, listener);		

		otherUsersSection = new VisitDocumentsRow(itemView, listener);
	}

	@Override
	public final void bind(VisitItem item, int position) {

		boolean isReadOnly = item.shared;
		ArrayList visitDocuments = item.documents;

		super.bind(item, position);
		// The header block is hidden for every item of this row type, even though the constructor
		// creates it.
		headerBlock.view.setVisibility(View.GONE);

		if (null != activityIcon)
			activityIcon.setVisibility(View.GONE);

		this.visitType = item.tripId3;
		this.id = item.localPoiId;
		this.note = item.visitType;
		this.sortOrder = item.sortOrder;
		this.dayNumber = item.dayNumber;
		this.dayPeriod = item.position;

		// RATE IT
		int rateVisibility = (isReadOnly || !item.reviewable) ? View.GONE : View.VISIBLE;
		rateItButton.setVisibility(rateVisibility);

		final String startTimeStr = item.prefix;
		final String stopTimeStr = item.pattern;
		final String durationStr = item.format;
		final String iconText = item.accessHint;

		final boolean isIconBlank = AppUtils.isBlank(iconText);
		final boolean isEndTimeBlank = AppUtils.isBlank(stopTimeStr);
		final boolean isStartTimeBlank = AppUtils.isBlank(startTimeStr);
		final boolean isDurationBlank = AppUtils.isBlank(durationStr);

		// TIME
		if ((isIconBlank && isStartTimeBlank && isEndTimeBlank && isDurationBlank && !item.reviewable) || (position == 0 && item.position == DayPeriod.DAY.id)) {
			// Nothing to show
			bannerTimeLayout.setVisibility(View.GONE);
			rateItButton.setVisibility(View.GONE);
		} else {
			// A duration alone reuses the start-time view for the duration text and swaps the
			// separator to the duration icon; the activity icon stays hidden here even if its text
			// is set.
			if (!isDurationBlank && isStartTimeBlank && isEndTimeBlank) {
				// CASE Duration Only
				bannerTimeLayout.setVisibility(View.VISIBLE);
				timeStartSeparator.setVisibility(View.VISIBLE);
				timeStartSeparator.setText(R.string.durationIcon);
				startTime.setVisibility(View.VISIBLE);
				startTime.setText(durationStr);
				timeSeparator.setVisibility(View.GONE);
				endTime.setVisibility(View.GONE);
			} else {
				timeStartSeparator.setText(R.string.timeIcon);
				// The banner starts hidden and each non-blank part below turns it on. For example,
				// blank start and end with an icon text set gives a banner showing only the icon.
				// With all four blank but reviewable, the banner stays hidden while the rate
				// button keeps the state set above.
				bannerTimeLayout.setVisibility(View.GONE);

				if (!isStartTimeBlank) {
					bannerTimeLayout.setVisibility(View.VISIBLE);
					timeStartSeparator.setVisibility(View.VISIBLE);
					startTime.setVisibility(View.VISIBLE);
					startTime.setText(startTimeStr);
				} else {
					timeStartSeparator.setVisibility(View.GONE);
					startTime.setVisibility(View.GONE);
				}
				if (!isEndTimeBlank) {
					bannerTimeLayout.setVisibility(View.VISIBLE);
					endTime.setText(stopTimeStr);
					timeSeparator.setVisibility(View.VISIBLE);
					endTime.setVisibility(View.VISIBLE);
				} else {
					timeSeparator.setVisibility(View.GONE);
					endTime.setVisibility(View.GONE);
				}

				if (null != activityIcon && !isIconBlank) {
					// Show and initialize the Activity type icon
					bannerTimeLayout.setVisibility(View.VISIBLE);
					activityIcon.setVisibility(View.VISIBLE);
					activityIcon.setText(iconText);
				}
			}
		}

		poiAdapter.submitList(item.relatedPois, null);

		((View) otherUsersSection.container).setVisibility(AppUtils.isNullOrEmpty(visitDocuments) ? View.GONE : View.VISIBLE);
		((GuideRowAdapter) otherUsersSection.adapter).submitList(visitDocuments, null);

		app.dispatch3.AppUtils.bindOtherUsers(otherUserLayout, item.notes, isReadOnly);

		app.dispatch3.AppUtils.bindTransportTags(tagLayout, item.alias, isReadOnly);

		// The website sub-row is bound last, from the same item.
		detailsHolder.bind(item);
	}
}
