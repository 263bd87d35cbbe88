/*
 * Info window for ExplorerMapFragment2 markers. The whole window is built from the marker snippet,
 * and opening it starts a TripDataTask for the entry id on the IO thread.
 */
package app.map11;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.itinerary2.TripDataTask;
import app.task.TaskExecutor;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import app.util3.AppUtils;

public final class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {

	public final ExplorerMapFragment2 owner;

	public MarkerInfoAdapter(ExplorerMapFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public View getInfoContents(final Marker marker) {
		// Returning null leaves the window entirely to getInfoWindow.
		return null;
	}

	@Override
	public View getInfoWindow(final Marker marker) {
		// A missing snippet, or one with fewer than five fields, lands in the catch block and
		// returns null, so the map falls back to its default window.
		try {
			Fragment ctx = owner;
			marker.setInfoWindowAnchor(0.5f, 1f);
			// snippet: comma separated values, [0] entry id, [3] color, [4] symbol
			String[] rowParam = marker.getSnippet().split(",");
			View markerLayout = d_2.y(AppUtils.toIntOrMinusOne(rowParam[3]), rowParam[4], 0, null, R.layout.marker_big_layout, ctx.getContext());
			int entryId = AppUtils.toIntOrMinusOne(rowParam[0]);
			// The task is started each time the map asks for this window.
			TaskExecutor.runOnIoThread(new TripDataTask(entryId, 16, ctx));
			return markerLayout;
		} catch (Exception e) {
			return null;
		}
	}
}
