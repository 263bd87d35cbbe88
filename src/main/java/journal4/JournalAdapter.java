/*
 * Renders journal entries in a list where each entry's typeCode is its view type. createViewHolder
 * maps a type to a layout and a holder class, and passes each holder the JournalDialogs that
 * arrive as additionalData. onBindViewHolder then hands the entry to that holder. The codes 0, 1,
 * 2, 3, 4, 7 and 22 appear in both methods, so a new entry type needs a branch in each.
 */
package journal4;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;

import app.support.TripHelper;
import app.journal.ui.JournalImageViewHolder;
import app.journal.ui.JournalItemViewHolder;
import app.journal.ui.JournalMediaViewHolder;
import app.journal.ui.JournalPlainViewHolder;
import app.journal.ui.JournalTextViewHolder;
import app.journal.ui.JournalVideoViewHolder;
import app.journal.ui.SeparatorViewHolder;
import journal2.JournalEntry;
import journal3.JournalDialogs;
import ui.listadapter.BaseListAdapter;

public final class JournalAdapter extends BaseListAdapter {
	@Override
	public final int getItemViewType(int position) {
		JournalEntry item = (JournalEntry) getItem(position);
		// A position with no entry maps to -1, which matches no branch in either method.
		return item == null ? -1 : item.typeCode;
	}

	@Override
	public final RecyclerView.ViewHolder createViewHolder(
			ViewGroup group,
			int viewType,
			Object additionalData) {
		JournalDialogs dialogs = (JournalDialogs) additionalData;
		// Type 0 is a separator row built from a header layout; unlike the other holders, it does
		// not receive the dialogs.
		if(viewType == 0) {
			View view = TripHelper.inflateViewInGroup(group, R.layout.add_item_to_travel_header_holder);
			return new SeparatorViewHolder(view);
		}
		else if (viewType == 2) {
			View view = TripHelper.inflateViewInGroup(group, R.layout.journal_fragment_note_holder);
			return new JournalPlainViewHolder(view, dialogs);
		}
		else if (viewType == 7) {
			View view = TripHelper.inflateViewInGroup(group, R.layout.journal_fragment_video_holder);
			return new JournalVideoViewHolder(view, dialogs);
		}
		else if (viewType == 1) {
			View view = TripHelper.inflateViewInGroup(group, R.layout.journal_fragment_picture_holder);
			return new JournalMediaViewHolder(view, dialogs);
		}
		else if (viewType == 4) {
			View view = TripHelper.inflateViewInGroup(group, R.layout.journal_fragment_picture_with_comment_holder);
			return new JournalImageViewHolder(view, dialogs);
		}
		else if (viewType == 3) {
			View view = TripHelper.inflateViewInGroup(group, R.layout.journal_fragment_picture_poi_holder);
			return new JournalTextViewHolder(view, dialogs);
		}
		else if(viewType == 22) {
			View view = TripHelper.inflateViewInGroup(group, R.layout.journal_fragment_poi_with_note_no_picture_holder);
			return new JournalItemViewHolder(view, dialogs);
		}
		// Any view type not listed above gets null instead of a holder.
		return null;
	}
	
	@Override
	public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// The type is recomputed from the same getItem lookup as the entry, so each cast below
		// matches the holder class that createViewHolder built for that type.
		int viewType = getItemViewType(position);
		final JournalEntry item = (JournalEntry) getItem(position);
		if (viewType == 0) {
			SeparatorViewHolder vh = (SeparatorViewHolder) holder;
			// Instead of calling bind, the separator keeps the entry and shows its formattedDate
			// directly.
			vh.item = item;
			vh.separatorText.setText(item.formattedDate);
		}
		else if(viewType == 22) {
			JournalItemViewHolder vh = (JournalItemViewHolder) holder;
			vh.bind(item);
		}
		else if (viewType == 2) {
			JournalPlainViewHolder vh = (JournalPlainViewHolder) holder;
			vh.bind(item);
		}
		else if (viewType == 1) {
			JournalMediaViewHolder vh = (JournalMediaViewHolder) holder;
			vh.bind(item);
		}
		else if (viewType == 7) {
			JournalVideoViewHolder vh = (JournalVideoViewHolder) holder;
			vh.bind(item);
		}
		else if (viewType == 4) {
			JournalImageViewHolder vh = (JournalImageViewHolder) holder;
			vh.bind(item);
		}
		else if (viewType == 3) {
			JournalTextViewHolder vh = (JournalTextViewHolder) holder;
			vh.bind(item);
		}
	}

	public JournalAdapter(Object handler) {
		super(handler);
	}
}
