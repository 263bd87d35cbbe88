/*
 * Handles clicks inside a PoiRowFragment, with mode picking the action. Mode 0, set on the add
 * button, clears the selection on the Mapsforge map fragment tagged CURRENT_FRAGMENT_MAP and asks
 * the host activity to bind the POI to that button. Any other mode, set on the whole row, asks the
 * host activity to open the POI dialog. In every case the activity calls happen only when the host
 * is a BaseGuideBrowserMapActivity.
 */
package welmeria;

import android.view.View;

import com.velbevik.view.browse.map.BaseGuideBrowserMapActivity;

import app.dispatch7.MapsforgeBrowserFragment;
import app.map4.MarkerLayer;
import app.ui.action2.MapFragment;
import app.support.TripHelper;

public final class PoiClickListener
	implements View.OnClickListener{
	public final int mode;
	public final PoiRowFragment owner;

	public PoiClickListener(PoiRowFragment owner, int mode){
		this.mode = mode;
		this.owner = owner;
	}

	@SuppressWarnings("DataFlowIssue")
	@Override
	public final void onClick(View v){
		switch(mode){
			case 0: {
				PoiRowFragment poiFragment = owner;

				if(!TripHelper.isFragmentUnavailable(poiFragment)){
					MapFragment fragment
						= (MapFragment)poiFragment.getFragmentManagerSafe()
												  .findFragmentByTag("CURRENT_FRAGMENT_MAP");
					// The tagged fragment may be missing or of another type. Only a
					// MapsforgeBrowserFragment has its selection cleared.
					if(fragment instanceof MapsforgeBrowserFragment){
						((MapsforgeBrowserFragment)fragment).mapView.clearSelection(true);
					}
					if(poiFragment.getActivity() instanceof BaseGuideBrowserMapActivity){
						BaseGuideBrowserMapActivity activity
							= (BaseGuideBrowserMapActivity)poiFragment.getActivity();

						activity.bindPoiItem(poiFragment.poi.localPoiId,
											 (poiFragment.poi).tripId,
											 poiFragment.addToPoiButton);
					}
				}
				break;
			}
			default: {
				PoiRowFragment poiFragment = owner;
				int poiID = (poiFragment.poi).localPoiId;

				// POIs with a local id below 1 open no dialog. The dialog receives the subject
				// type, the id, the zero-based row position and the editable flag.
				if(poiID >= 1 && poiFragment.getActivity() instanceof BaseGuideBrowserMapActivity){

					@SuppressWarnings("DataFlowIssue")
					BaseGuideBrowserMapActivity activity
						= (BaseGuideBrowserMapActivity)poiFragment.getActivity();

					activity.showPoiDialog((poiFragment.poi).subjectType,
										   poiID,
										   poiFragment.position,
										   poiFragment.editable);
				}
				break;
			}
		}
	}
}
