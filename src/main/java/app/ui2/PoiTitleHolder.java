package app.ui2;

import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import app.guide.poi.PoiDetailListener;
import app.tasks2.ClickableViewHolder;

/**
 * Row layout must contain poiTitleTV; otherwise poiTitle stays null.
 */
public final class PoiTitleHolder extends ClickableViewHolder {

	public final TextView poiTitle;

	public PoiTitleHolder(View itemView, int position, PoiDetailListener listener) {
		super(itemView, position, listener);		
		poiTitle = itemView.findViewById(R.id.poiTitleTV);
	}
	
}
