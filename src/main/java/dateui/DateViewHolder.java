/*
 * Holds the views of one date row, found by id in the inflated layout, and the two colors
 * DateAdapter applies when it binds selected and unselected rows. A click on the whole row goes to
 * a ClickDispatcher built with this holder and the adapter's DelegatingAdapter.
 */
package dateui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;

import priritia.ClickDispatcher;
import v1.ColorUtils;
import webdialog.DelegatingAdapter;

public final class DateViewHolder extends RecyclerView.ViewHolder {
    
	/**
	 * DateAdapter returns these view types and chooses the plain or template layout from them.
	 */
	public static final int VIEW_TYPE_DATE = 0;
	public static final int VIEW_TYPE_DATE_TEMPLATE = 1;

	public final TextView dateText;
	public final TextView dayText;
	public final View selectorView;
	public final int selectedColor;
	public final int normalColor;
	
	public DateViewHolder(DelegatingAdapter clickHandler, View itemView) {
		super(itemView);
		
		this.dateText = itemView.findViewById(R.id.dateTV);
		this.dayText = itemView.findViewById(R.id.dayTV);
		this.selectorView = itemView.findViewById(R.id.selectorImageView);

		// Listen for date picks
		itemView.setOnClickListener(new ClickDispatcher(this, clickHandler, 12));
		
		// Both colors are resolved once per holder, so binding only reads these fields.
		this.selectedColor = ColorUtils.getColor(itemView.getContext(), R.color.date_text_color);
		this.normalColor = ColorUtils.getColor(itemView.getContext(), R.color.buttonMainColor_pressed);
	}

}
