package app.guide.poi;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItineraryRowAdapter;
import app.dialog.GuideTask;
import app.poi2.PointOfInterest2;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util.RecyclerUtils;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;

/**
 * Shows the detail screen for a coupon point of interest on the shared POI detail base. bindViews
 * adds a linked-coupon list and hides the opening hours. onViewTypeChanged loads the picture,
 * applies the description state and queues a GuideTask. A picture click opens the coupon homepage
 * for coupon subjects, and the picture dialog for other subjects.
 */
public class CouponPoiFragment extends PoiDetailBaseFragment {
	
	/**
	 * Kind 1 listener for the coupon adapter; onDestroy sets it to null.
	 */
	public PoiDetailListener itemListener = new PoiDetailListener(this, 1);
	public ItineraryRowAdapter couponAdapter;
	public RecyclerView couponRV;
	public TextView openingHoursTV;
	
	@Override
	public final void bindViews(View fragmentView, int newMode) {
		super.bindViews(fragmentView, newMode);
		
		 openingHoursTV = (TextView)fragmentView.findViewById(R.id.openingHoursTV);
		 openingHoursTV.setVisibility(View.GONE);
		
		 couponRV = (RecyclerView) fragmentView.findViewById(R.id.linkedCouponLV);
		RecyclerUtils.setupRecyclerView(couponRV, false, 5, couponRV.getContext());
		couponAdapter = new ItineraryRowAdapter(itemListener, 1);
		couponRV.setAdapter(couponAdapter);
		// The description is never cut to a line limit on this screen.
		descriptionView.setMaxLines(Integer.MAX_VALUE);
	}



	@Override
	public final int getLayoutId() {
		return R.layout.guide_html_poi_coupon_activity;
	}

	@Override
	public final void onViewTypeChanged(int oldViewType) {
		// Needs a non-null poi, because p.showFullDescription is read with no null check.
		loadPoiPicture(poi);
		
		PointOfInterest2 p = poi;
		
		showDescription(p.showFullDescription);

		// Replaces any pending task with a GuideTask of kind 17, so repeated view-type changes
		// keep a single pending task.
		pendingTask = TaskExecutor.replaceSave(new GuideTask(this, oldViewType, 17), pendingTask);
	}
	
	@Override
	public final void onClick(View view) {
		if (view != null) {
			// A null view is ignored. With no poi bound, every click goes to the base handler.
			if (poi == null) {
				super.onClick(view);
				return;
			}

			switch (view.getId()) {
			

			case R.id.pictureAttractionDescription: {
				// Matching ignores case, and the homepage opens only when it is a valid http URL;
				// otherwise the click does nothing.
				if ("coupon".equalsIgnoreCase(poi.subjectType)) {
					String link = poi.homepage;
					if (AppUtils.isValidHttpUrl(link)) {
						AppUtils.handleUrlClick(link, -1, true, true, false, true, getActivity());
					}
				}
				else if (reviewSubscription != null) {
					// For other subjects, the pictures dialog opens only while reviewSubscription
					// is set.
					TripHelper.showPoiPicturesDialog(poi.localPoiId, poi.tripId, false, false, false, false, this);
				}
				break;
			}
			default:
				super.onClick(view);
				break;
			}
		}
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		
		
		openingHoursTV = null;
		
		// poi is reset and cleared after the base teardown, so the base onDestroy still sees it.
		if (poi != null) {
			poi.reset();
			poi = null;
		}
		
		itemListener = null;
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		return android.support.v4.media.a_2.l(position, "", builder);
	}

}
