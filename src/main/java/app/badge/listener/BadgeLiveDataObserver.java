/*
 * Reacts to LiveData values for a badge notification fragment, and the mode given at construction
 * decides how each value is read. Mode 0 takes a list of trip pages. When the fragment is
 * available, resumed and the list is non-empty, it opens a trip page through the fragment's
 * manager. Mode 1 copies a BadgeState into the fragment and repaints the badge only while no
 * snapshot count is set. Any other mode reads an EventMessage and refreshes the layout when the
 * message has code 901.
 */
package app.badge.listener;

import androidx.lifecycle.Observer;

import badgestate.BadgeState;

import com.velbevik.view.travel.notification.badge.BadgeNotificationViewFragment;

import app.support.TripHelper;
import app.util3.AppUtils;

import app.event.EventMessage;

import java.util.List;

import trippage.TripPageOpener;

public final class BadgeLiveDataObserver implements Observer {
    /**
     * Chooses the onChanged branch, and so the type the incoming value is cast to; a value of
     * another type throws ClassCastException.
     */
    public final int mode;
    public final BadgeNotificationViewFragment fragment;

    public BadgeLiveDataObserver(BadgeNotificationViewFragment f, int id) {
        this.mode = id;
        this.fragment = f;
    }

    @Override
    public final void onChanged(Object o) {
        switch (mode) {
            case 0:
                List tripPages = (List) o;
                BadgeNotificationViewFragment tripFragment = this.fragment;
                if (!TripHelper.isFragmentUnavailable(tripFragment)
                        && tripFragment.isResumed()
                        && !AppUtils.isNullOrEmpty(tripPages)) {
                    // has pages in trip
                    TripPageOpener.open(null, tripFragment.getFragmentManagerSafe());
                }
                break;
            case 1:
                BadgeState badgeState = (BadgeState) o;
                BadgeNotificationViewFragment badgeFragment = this.fragment;
                if (!TripHelper.isFragmentUnavailable(badgeFragment)
                        && badgeFragment.iconView != null && badgeState != null) {
                    // These fields are stored even when the repaint below is skipped, so
                    // BadgeSnapshotListener can restore the icon colors and pending-count
                    // background when its query later returns no documents.
                    badgeFragment.pendingCount = badgeState.pendingCount;
                    badgeFragment.iconColorStateList = badgeState.iconColorStateList;
                    badgeFragment.selected = badgeState.selected;
                    // if loadState > 0 then badge was set in snapshots listener
                    if (badgeFragment.loadState < 1 && badgeFragment.iconColorStateList != null) {
                        badgeFragment.setIconColor(badgeFragment.iconColorStateList);
                        // set backgroundColor to pendingCount
                        badgeFragment.setBackgroundColorFor(badgeState.pendingCount);
                    }
                }
                break;
            default:
                // Every mode other than 0 and 1 arrives here, so the value must be an EventMessage
                // for this cast to succeed.
                EventMessage m = (EventMessage) o;
                BadgeNotificationViewFragment navFragment = this.fragment;
                if (!TripHelper.isFragmentUnavailable(navFragment) && EventMessage.hasCode(m, 901)) {
                    navFragment.updateLayoutState();
                }
        }
    }

}
