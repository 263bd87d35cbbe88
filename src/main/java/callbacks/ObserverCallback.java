package callbacks;

import androidx.lifecycle.Observer;

import com.velbevik.view.travel.trip.fragment.TripFragment;

/**
 * A live-data observer for one screen; the kind picks the owner that {@code target} holds.
 */
public final class ObserverCallback implements Observer<Object> {
	public final Object target;
	public final int kind;

	public ObserverCallback(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public void onChanged(Object value) {
		switch (kind) {
			case 13: {
				// The trip screen's subject live data carries the tab to show.
				TripFragment fragment = (TripFragment) target;
				if (!(value instanceof Integer)) {
					return;
				}
				int index = (Integer) value;
				fragment.mPendingTabIndex = index;
				if (fragment.mBinding != null) {
					fragment.mBinding.pager.setCurrentItem(index, false);
				}
				return;
			}
			default:
				throw new IllegalStateException("no observer for kind " + kind);
		}
	}
}
