/*
 * Displays date rows from the list held by an AsyncListDiffer, writing each item's title and
 * subtitle into a DateViewHolder and highlighting the row at selectedPosition. useTemplate sets
 * one view type for every row, and onCreateViewHolder turns that type into the template or plain
 * layout. Each holder is built with the adapter's shared clickHandler. setSelectedPosition
 * notifies both the old and the new selected row so both rebind.
 */
package dateui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.AsyncListDiffer;

import app.diff2.KeyedItem;
import app.list.MultiTypeDiffCallback;
import app.support.TripHelper;
import app.util3.AppUtils;
import itinerary2.ItineraryFragmentCallbacks;
import webdialog.DelegatingAdapter;

import com.globus.avalon.guides.R;

public final class DateAdapter extends RecyclerView.Adapter {
    
	public boolean useTemplate;
	public int selectedPosition = 0;
	public final AsyncListDiffer listHelper;
    public DelegatingAdapter clickHandler;

    public DateAdapter(ItineraryFragmentCallbacks itineraryFragment) {
		this.listHelper =
				new AsyncListDiffer(this, new MultiTypeDiffCallback(2));
		
		// Handler for item clicks
		this.clickHandler = new DelegatingAdapter(this,//
				itineraryFragment, 28);
    }

	@Override
    public final int getItemCount() {

        // The row count follows the differ's current list, so it changes only after a submitted
        // list has been applied.
        return AppUtils.sizeOrZero(this.listHelper.getCurrentList());
    }

    @Override
    public final int getItemViewType(int position) {
    	
        // Template layout or plain date layout
       return this.useTemplate ? DateViewHolder.VIEW_TYPE_DATE_TEMPLATE: DateViewHolder.VIEW_TYPE_DATE;

    }

    /**
     * Set selected date position
     */
    public final void setSelectedPosition(int position) {
    	// A value of -1 means nothing is selected, so there is no old row to clear. Otherwise the
    	// old row is notified so it rebinds without the highlight. For example, moving from 2 to 5
    	// notifies row 2 and then row 5.
    	if(this.selectedPosition != -1) {
    		int pos = this.selectedPosition;
    		this.selectedPosition = -1;
    		notifyItemChanged(pos);
    	}
    	this.selectedPosition = position;
    	notifyItemChanged(this.selectedPosition);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    	DateViewHolder vh = (DateViewHolder) holder;
		KeyedItem newDate = (KeyedItem) AppUtils.getListItemOrNull(position, this.listHelper.getCurrentList());
		final boolean isSelected = position == this.selectedPosition;

		final View colorView = vh.selectorView;
		final int color = vh.selectedColor;
		final TextView dateTextView = vh.dateText;
		final TextView dayTextView = vh.dayText;

		dateTextView.setText(newDate.title);
		dayTextView.setText(newDate.subtitle);

		// Both branches set the day text color and the selector background because holders are
		// recycled. An unselected row that reuses a holder which was selected must have its colors
		// reset.
		if (isSelected) {
			dayTextView.setTextColor(color);
			colorView.setBackgroundColor(color);
		}
		else {
			dayTextView.setTextColor(vh.normalColor);
			colorView.setBackgroundColor(Color.TRANSPARENT);
		}
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    	DelegatingAdapter logTracker = this.clickHandler;
    	int layoutId = viewType == DateViewHolder.VIEW_TYPE_DATE_TEMPLATE
				? R.layout.date_template_item_layout:R.layout.date_item_layout;
    	
    	View v = TripHelper.inflateViewInGroup(parent, layoutId);
    	return new DateViewHolder(logTracker,v);
       
    }

}
