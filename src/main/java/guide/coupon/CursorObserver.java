/*
 * Observer used by BaseCouponListFragment for two streams, chosen by kind. Kind 0 takes Cursor
 * values and shows them in the fragment's list. Any other kind takes Trip values and schedules a
 * GuideTask on the disk thread. Neither branch does anything once TripHelper reports the fragment
 * unavailable.
 */
package guide.coupon;

import android.database.Cursor;

import androidx.lifecycle.Observer;

import app.guide.task.GuideTask;

import app.support.TripHelper;

import app.poi2.Trip;

import app.task.TaskExecutor;

import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

public final class CursorObserver implements Observer {
    public final int kind;
    public final BaseCouponListFragment owner;

    public CursorObserver(BaseCouponListFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0: {
                Cursor cursor = (Cursor) value;
                BaseCouponListFragment fragment = owner;
                fragment.getClass();
                if (TripHelper.isFragmentUnavailable(fragment) || TripHelper.isFragmentUnavailable(fragment)) {
                    return;
                }
                // A null cursor is still passed to swapCursor; only the scroll restore below needs
                // a non-null cursor and an available fragment.
                fragment.cursorAdapter.swapCursor(cursor);
                if (cursor != null && !TripHelper.isFragmentUnavailable(fragment)) {
                    StickyListHeadersRecyclerGridView listView = fragment.listView;
                    if (listView != null) {
                        // A pendingScrollPosition of -1 means no saved position, and the current
                        // scroll is kept. The reset stops a later cursor from applying
                        // the same position again.
                        if (fragment.pendingScrollPosition >= 0) {
                            listView.setSelection(Math.max(fragment.pendingScrollPosition, 0));
                        }
                        fragment.pendingScrollPosition = -1;
                    }
                }
                return;
            }
            default: {
                Trip trip = (Trip) value;
                BaseCouponListFragment fragment = owner;
                // Trip updates are acted on only for subject ids of 1 or more, so 0 and the -1 "no
                // subject" value are ignored.
                if (!TripHelper.isFragmentUnavailable(fragment) && fragment.subjectId >= 1) {
                    TaskExecutor.runOnDiskThread(new GuideTask(fragment, trip, 27));
                }
                return;
            }
        }
    }
}
