/*
 * Row holder wrapping a nested RecyclerView of messages. Its kind-0 SearchResultObserver pushes
 * each list's header and entries into the adapter built here.
 */
package app.search2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ObservableState;

import com.globus.avalon.guides.R;

import itinerary2.ItineraryItemDecoration;

import app.notifications.MessageListAdapter;
import app.util3.AppUtils;

import guide.callbacks.GeofenceDialogHelper;

public final class MoreListViewHolder extends RecyclerView.ViewHolder {
	
	public final ObservableState updateTask = new ObservableState(this, 8);
	public final MessageListAdapter adapter;
	public boolean scrollEnabled = true;
	/** True until the first bind starts observing updateTask; cleared so later binds don't observe again. */
	public boolean needsRefresh = true;
	public final SearchResultObserver observer = new SearchResultObserver(this, 0);
	
	public MoreListViewHolder(View view, GeofenceDialogHelper helper) {
		super(view);
		RecyclerView recycler = (RecyclerView) view.findViewById(R.id.moreListView);
		
		// Spacing is 6 dp converted for this view's display metrics and truncated to whole pixels.
		int spacing = (int) AppUtils.dpToPx(6, view.getResources().getDisplayMetrics());
		int type = 3;
		
		// Index -1 appends the decoration after any existing ones.
		recycler.addItemDecoration(new ItineraryItemDecoration(spacing, type), -1);
		this.adapter = new MessageListAdapter(helper);
		recycler.setAdapter(adapter);
	}

}
