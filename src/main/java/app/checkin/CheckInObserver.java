/*
 * Observer for the check-in map activity, with two roles chosen by kind. Kind 0 watches MapRequest
 * values and opens the trip journal when a request of fixed type arrives while the activity is not
 * finishing. A null request is ignored. Any other kind forwards each ListState to submitPoiList.
 */
package app.checkin;

import androidx.lifecycle.Observer;

import app.state3.ListState;
import app.viewmodel2.MapRequest;

import com.velbevik.view.browse.map.checkin.GuideBrowserMapCheckInActivity;
import com.velbevik.view.journal.GuideTripJournalActivity;

public final class CheckInObserver implements Observer {

    public final int kind;
    public final GuideBrowserMapCheckInActivity activity;

    @Override
    public final void onChanged(final Object object) {
        final GuideBrowserMapCheckInActivity activity = this.activity;
        switch (kind) {
            case 0:
                final MapRequest request = (MapRequest) object;
                if (!activity.isFinishing()) {
                    if (request != null && request.isFixedType()) {
                        GuideTripJournalActivity.launchJournal(activity, true);
                    }
                }
                return;
            default:
                activity.submitPoiList((ListState) object);
        }
    }

    public CheckInObserver(GuideBrowserMapCheckInActivity activity, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }
}
