/*
 * Pairs the marker list loaded for the safety map with the options of the one marker that starts
 * out selected; those options may be null.
 */
package app.guides.map;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public final class MarkerBundle {

	public final ArrayList markers;
	public final MarkerOptions options;

	public MarkerBundle(ArrayList markers, MarkerOptions options) {
		this.markers = markers;
		this.options = options;
	}
}
