/*
 * Holds a row's title text view. It hides the row's icon view once, when the holder is built.
 */
package app.guide.view;

import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;

public final class ItemViewHolder {
	public final TextView titleView;

	public ItemViewHolder(View vg) {
		vg.findViewById(R.id.itemIconIV).setVisibility(View.GONE);
		this.titleView = (TextView) vg.findViewById(R.id.itemTitleTV);
	}
}
