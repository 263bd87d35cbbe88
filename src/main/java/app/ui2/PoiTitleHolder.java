package app.ui2;

import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Future;

import com.globus.avalon.guides.R;

import app.guide.poi.PoiDetailListener;
import app.tasks2.ClickableViewHolder;

/**
 * Row layout must contain poiTitleTV; otherwise poiTitle stays null.
 */
public final class PoiTitleHolder extends ClickableViewHolder {

	public final TextView poiTitle;
	/** The title view (poiTitle under the name the day adapter reads). */
	public final TextView titleView;
	/** The bound visit's id. */
	public int visitId;
	/** The row's pending text task; the adapter passes it back when it queues the next one. */
	public Future clickTask;

	public PoiTitleHolder(View itemView, int position, PoiDetailListener listener) {
		super(itemView, position, listener);		
		poiTitle = itemView.findViewById(R.id.poiTitleTV);
		titleView = poiTitle;
	}
	
}
