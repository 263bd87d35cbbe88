/*
 * Adds group header rows to the browser list. Each header inflates the header row layout and shows
 * a place name read from the cursor at that adapter position. The row style's group field decides
 * whether the city area name or the municipality is used. Everything else comes from
 * BrowserAdapter.
 */
package app.guide.list;

import android.database.Cursor;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;

import app.browser.BrowserAdapter;
import app.poi2.PriceFormatter;
import app.guide2.GuideBrowserFragment;
import app.poi2.SubjectItem;
import separators.SeparatorViewHolder;
import app.support.TripHelper;
import app.util3.AppUtils;

public final class CityAreaAdapter extends BrowserAdapter {
	public CityAreaAdapter(int mode, SubjectItem list, Location info, boolean z, boolean enabled, boolean indexProvider,
						   int direction, PriceFormatter application, GuideBrowserFragment browserFragment) {
		super(mode, list, info, z, enabled, indexProvider, direction, application, browserFragment);
	}

	@Override
	public final RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup viewGroup) {
		final View inflateViewInGroup = TripHelper.inflateViewInGroup(viewGroup, R.layout.guide_browser_list_activity_row_header);
		return new SeparatorViewHolder(inflateViewInGroup);
	}

	@Override
	public final void bindHeaderViewHolder(RecyclerView.ViewHolder adapter, int n) {
		SeparatorViewHolder separatorViewHolder = (SeparatorViewHolder) adapter;
		String s2 = this.rowStyle.groupField;
		// The item at the header position must be a Cursor, because the cast fails for any other
		// item.
		Cursor cursor = (Cursor) getItem(n);
		String name;
		// The match ignores case, so any casing of cityArea.name picks the city area column. Any
		// other group field, null included, falls back to the municipality column.
		if ("cityArea.name".equalsIgnoreCase(s2)) {
			name = g_2.X("ZCITYAREA_ZNAME", cursor);
		} else {
			name = g_2.X("ZA_ZMUNICIPALITY", cursor);
		}
		TextView locationHeaderTv = separatorViewHolder.separatorArea;
		// A missing name is replaced by the localized Others label, so rows without a place are
		// grouped under that text.
		locationHeaderTv.setText(AppUtils.nonNullOr(name, locationHeaderTv.getContext().getString(R.string.Others)));
	}
}
