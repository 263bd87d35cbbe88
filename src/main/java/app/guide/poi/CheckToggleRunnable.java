/*
 * Sets the in-trip toggle of a POI detail fragment when run: kind 0 unchecks it, and every other
 * kind checks it. Both paths do nothing once the view is destroyed or when no toggle exists.
 */
package app.guide.poi;

public final class CheckToggleRunnable implements Runnable {
	public final PoiDetailFragment owner;
	public final int kind;

	public CheckToggleRunnable(PoiDetailFragment frag, int type) {
		this.kind = type;
		this.owner = frag;
	}

	@Override
	public final void run() {
		switch (kind) {
		case 0: {
			PoiDetailFragment f = owner;
			if (f.inTripToggle != null && !f.isViewDestroyed()) {
				f.inTripToggle.setChecked(false);
			}
			break;
		}
		default: {
			PoiDetailFragment f = owner;
			if (f.inTripToggle != null && !f.isViewDestroyed()) {
				f.inTripToggle.setChecked(true);
			}
			break;
		}
		}
	}
}
