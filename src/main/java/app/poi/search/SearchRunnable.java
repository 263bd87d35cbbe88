/*
 * Delayed task posted by PoiSearchFragment.scheduleSearch. Kind 0 passes the fragment's query to
 * its JournalListLoader if the fragment is still available when the task runs.
 */
package app.poi.search;

import app.support.TripHelper;

public final class SearchRunnable implements Runnable {
    public final int kind;
    public final PoiSearchFragment target;

    public SearchRunnable(PoiSearchFragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                PoiSearchFragment fragment = this.target;
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    // The query is read when the task runs, so after several quick edits the
                    // search uses the latest text.
                    fragment.adapterDelegate.search(fragment.query);
                }
                return;
            }
            default: {
                PoiSearchFragment fragment = this.target;
                fragment.getClass();
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    String query = fragment.query;
                }
                return;
            }
        }
    }
}
