/*
 * Handles location-permission callbacks for a waiting-GPS fragment, choosing what to do from the
 * kind code given at construction. A denied permission sets the fragment's GPS mode, using the
 * same value for every kind. A passed settings check fetches the last location with a code that
 * depends on kind, and passes the fragment as the last argument.
 */
package app.guides.gps;

import com.velbevik.view.map.gps.WaitingGPSFragment;

import app.location.LocationHelper;

import app.location5.LocationPermissionListener;

public final class WaitingGpsTask implements LocationPermissionListener {

	public final WaitingGPSFragment fragment;
	public final int kind;

	public WaitingGpsTask(WaitingGPSFragment fragment, int kind) {
		this.kind = kind;
		this.fragment = fragment;
	}

	@Override
	public final void onPermissionDenied() {
		WaitingGPSFragment f = fragment;
		switch (kind) {
			case 0: f.setGpsMode(739); break;
			case 1: f.setGpsMode(739); break;
			default: f.setGpsMode(739); break;
		}
	}

	@Override
	public final void onLocationSettingsOk() {
		WaitingGPSFragment f = fragment;
		switch (kind) {
			case 0: {
				// For kind 0 the third argument needs the fragment's autoCenter flag and an
				// in-bound position; every other kind needs only the in-bound position.
				LocationHelper.fetchLastLocation(729, true, f.autoCenter && !f.isOutOfBound(), f);
				break;
			}
			case 1: LocationHelper.fetchLastLocation(739, true, !f.isOutOfBound(), f); break;
			default: LocationHelper.fetchLastLocation(738, true, !f.isOutOfBound(), f);
		}
	}

	@Override
	public final void onPermissionGranted() {
		// the flow goes on to the location settings check
	}
}
