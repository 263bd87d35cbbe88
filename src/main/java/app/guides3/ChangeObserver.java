/*
 * Rebuilds the guide list whenever an observed value changes; the kind code does not alter
 * behaviour, because both branches call rebuildItems on the owning GuideListViewModel.
 */
package app.guides3;

import androidx.lifecycle.Observer;

public final class ChangeObserver implements Observer {

	public final int kind;
	public final GuideListViewModel owner;

	public ChangeObserver(GuideListViewModel s, int i) {
		super();
		kind = i;
		owner = s;
	}

	@Override
	public final void onChanged(Object value) {
		switch (kind) {
			case 0:
				owner.rebuildItems();
				break;
			default:
				owner.rebuildItems();
		}
	}
}
