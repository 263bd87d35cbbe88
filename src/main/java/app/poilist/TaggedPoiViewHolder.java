/*
 * Abstract detailed row type whose static bindTags fills a flexbox layout with one circular tag
 * view per encoded tag string, and reports whether any were added. The base class treats every
 * instance of this type as tagged.
 */
package app.poilist;

import android.view.View;

import com.globus.avalon.guides.R;
import com.google.android.flexbox.FlexboxLayout;
import com.velbevik.view.component.CircleIconTextView;

import java.util.List;

import app.support.TripHelper;
import app.util3.AppUtils;

public abstract class TaggedPoiViewHolder extends DetailedPoiViewHolder {

	/**
	 * @return returns true, if at least one tag is visible
	 */
	public static boolean bindTags(FlexboxLayout layout, List tags) {
		if (layout == null) {
			return false;
		}
		final int iCount = layout.getChildCount();
		// Old tag views are removed first, so a recycled layout never piles up tags from earlier
		// rows.
		if (iCount > 0) {
			layout.removeAllViews();
		}

		if (AppUtils.isNullOrEmpty(tags)) {
			layout.setVisibility(View.GONE);
			return false;
		}

		for (String tagString : (List<String>) tags) {
			if (AppUtils.isBlank(tagString)) {
				continue;
			}

			// Each non-blank entry must split into at least four fields, or the indexing throws.
			// For example, "a---###---b---###---c---###---Museum" gives the name Museum and hands
			// field c to parseColorOr with 0 as its first argument.
			String[] tagValues = tagString.split("---###---");
			String tagName = AppUtils.nonNullOr(tagValues[3], "");
			CircleIconTextView tagView = (CircleIconTextView) TripHelper.inflateViewInGroup(layout, R.layout.guide_browser_list_activity_tip_row_new_tag);
			tagView.setText(tagName);
			tagView.setBackgroundColor(AppUtils.parseColorOr(0, tagValues[2]));
			layout.addView(tagView);
		}

		// Visible, and true, only when at least one non-blank tag produced a view. A list holding
		// only blank strings hides the layout.
		layout.setVisibility(layout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
		return layout.getChildCount() > 0;
	}

	protected TaggedPoiViewHolder() {
		super(0, 0, false, false, false, false, null, null);
	}
}
