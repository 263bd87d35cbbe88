/*
 * A background task that refetches journals through VoyageDao while the journal screen's
 * swipe-refresh spinner is showing. onPreExecute turns the spinner on, doInBackground fetches, and
 * onPostExecute turns it off. Each UI step is skipped when the fragment is unavailable. In mode 0
 * the result is TRUE, so the list loader is reset afterwards. Other modes return null and instead
 * call cancelLoadingIfDetached.
 */
package app.journal.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velbevik.view.journal.main.JournalMainFragment;

import app.parcel.BackgroundTask;

import app.support.TripHelper;

import app.util3.StringUtils;

import app.voyage.VoyageDao;

public final class JournalLoadTask extends BackgroundTask {

	public final JournalMainFragment fragment;
	public final int mode;

	public JournalLoadTask(JournalMainFragment fragment, int mode) {
		this.mode = mode;
		this.fragment = fragment;
	}

	@Override
	public final Object doInBackground() {
		switch (mode) {
			case 0: {
				JournalMainFragment fragment = this.fragment;
				fragment.getContext();
				VoyageDao.fetchJournals(fragment.getContext());
				// This TRUE is what makes onPostExecute reset the fragment's recyclerLoader.
				Boolean sync = true;
				return sync;
			}
			default: {
				VoyageDao.fetchJournals(fragment.getContext());
				return null;
			}
		}
	}

	@Override
	public final void onPostExecute(Object value) {
		switch (mode) {
			case 0: {
				java.lang.Boolean sync = (java.lang.Boolean) value;
				JournalMainFragment fragment = this.fragment;
				if (!TripHelper.isFragmentUnavailable(fragment)) {
					fragment.refreshLayout.setRefreshing(false);
					// parseBooleanObject turns the returned Boolean into a primitive before the
					// check.
					boolean booleanValue = StringUtils.parseBooleanObject(sync);
					if (booleanValue) {
						fragment.recyclerLoader.setValue(false);
					}
				}
				break;
			}
			default: {
				java.lang.Void v = (java.lang.Void) value;
				JournalMainFragment fragment2 = this.fragment;
				if (!TripHelper.isFragmentUnavailable(fragment2)) {
					SwipeRefreshLayout swipeLayout = fragment2.refreshLayout;
					if (swipeLayout != null) {
						swipeLayout.setRefreshing(false);
						// This runs only when the refresh layout exists, right after the spinner
						// is stopped.
						JournalMainFragment.cancelLoadingIfDetached(fragment2);
					}
				}
				break;
			}
		}
	}

	@Override
	public final void onPreExecute() {
		switch (mode) {
			case 0: {
				JournalMainFragment fragment2 = this.fragment;
				if (!TripHelper.isFragmentUnavailable(fragment2)) {
					SwipeRefreshLayout swipeLayout = fragment2.refreshLayout;
					if (swipeLayout != null) {
						swipeLayout.setRefreshing(true);
					}
				}
				break;
			}
			default: {
				JournalMainFragment fragment2 = this.fragment;
				if (!TripHelper.isFragmentUnavailable(fragment2)) {
					SwipeRefreshLayout swipeLayout = fragment2.refreshLayout;
					if (swipeLayout != null) {
						swipeLayout.setRefreshing(true);
					}
				}
				break;
			}
		}
	}

}
