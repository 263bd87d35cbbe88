/*
 * Turns Firestore query snapshots into the badge shown by a notification fragment, using the
 * number of returned documents as the count. That count is stored in the fragment's loadState,
 * which BadgeLiveDataObserver checks so it does not overwrite a badge set here. When documents
 * exist, the icon text, colors and count label switch to the notification look; when there are
 * none, the default style comes back. Mode 0 expects a trip fragment and falls back to the default
 * style alone. Other modes also restore the colors and pending count saved from the last
 * BadgeState, if one has been received.
 */
package app.badge.listener;

import android.view.View;

import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;
import com.velbevik.view.travel.notification.badge.BadgeNotificationTripViewFragment;
import com.velbevik.view.travel.notification.badge.BadgeNotificationViewFragment;

import app.support.TripHelper;
import app.util3.AppUtils;

public final class BadgeSnapshotListener implements EventListener {
    public final int mode;
    public final BadgeNotificationViewFragment fragment;

    public BadgeSnapshotListener(BadgeNotificationViewFragment f, int id) {
        this.mode = id;
        this.fragment = f;
    }

    @Override
    public final void onEvent(Object value, FirebaseFirestoreException error) {
        switch (mode) {
            case 0:
                // Mode 0 must be constructed with a BadgeNotificationTripViewFragment, or this
                // cast throws ClassCastException before any check runs.
                BadgeNotificationTripViewFragment tripFragment = (BadgeNotificationTripViewFragment) fragment;
                final QuerySnapshot trip_snapshot = (QuerySnapshot) value;
                if (!TripHelper.isFragmentUnavailable(tripFragment)
                        && error == null
                        && trip_snapshot != null) {
                    // Example: a snapshot with three documents sets loadState to 3, which both
                    // selects the badge branch and is the number formatted into countView.
                    tripFragment.loadState = trip_snapshot.getDocuments().size();
                    if (tripFragment.loadState > 0) {
                        tripFragment.iconView.setText("\u1e10");
                        tripFragment.setIconColor(tripFragment.buttonIconColorList);
                        tripFragment.setBackgroundColorFor(tripFragment.notificationCenterColor);
                        tripFragment.countView.setText(
                                AppUtils.formatArabicNumber(
                                        tripFragment.loadState,
                                        tripFragment.getContext()));
                        tripFragment.countView.setVisibility(View.VISIBLE);
                    } else {
                        tripFragment.applyDefaultStyle();
                    }
                }
                break;
            default:
                final QuerySnapshot snapshot = (QuerySnapshot) value;
                BadgeNotificationViewFragment badgeFragment = fragment;
                if (TripHelper.isFragmentUnavailable(badgeFragment)) {
                    break; // fragment not available
                }
                if (error != null || snapshot == null) {
                    break; // error listening to badge update, ignore
                }
                // there is badge update, set badge number
                badgeFragment.loadState = snapshot.getDocuments().size();
                // Zero documents leave loadState at 0, which is below 1 and so lets
                // BadgeLiveDataObserver repaint from a later BadgeState.
                if (badgeFragment.loadState > 0) {
                    // enable badge
                    badgeFragment.iconView.setText("\u1e10");
                    // notification with notificationCenterColor
                    // set icon color to buttonIconColorList
                    badgeFragment.setIconColor(badgeFragment.buttonIconColorList);
                    // set backgroundColor to notificationCenterColor
                    badgeFragment.setBackgroundColorFor(badgeFragment.notificationCenterColor);
                    // set count of notification
                    badgeFragment.countView.setText(
                            AppUtils.formatArabicNumber(
                                    badgeFragment.loadState,
                                    badgeFragment.getContext()));
                    // set notificationCountLabel visible
                    badgeFragment.countView.setVisibility(View.VISIBLE);
                } else {
                    // no badge
                    if (badgeFragment.iconColorStateList != null) {
                        // state loaded
                        badgeFragment.applyDefaultStyle();
                        // applyDefaultStyle runs first, so the saved icon colors and pending-count
                        // background set next replace what it applied.
                        badgeFragment.setIconColor(badgeFragment.iconColorStateList);
                        // set backgroundColor to pendingCount
                        badgeFragment.setBackgroundColorFor(badgeFragment.pendingCount);
                    } else {
                        // No BadgeState has been applied yet (iconColorStateList is null), so only
                        // the default style is set.
                        badgeFragment.applyDefaultStyle();
                    }
                }
        }
    }

}
