/*
 * Loads data for the POI detail screen in the background and hands it to the fragment in tagged
 * steps. With kind 0, doInBackground publishes the opening state, documents, further lookups and
 * coupon POIs as progress items whose first element is an integer tag, and onProgress forwards
 * each item to PoiDetailFragment.dispatchUpdate. The fragment's isInactive check between steps
 * ends the work early with FALSE, and onLoaded updates address visibility only after a full run
 * returned TRUE. With kind 1, the background call runs once and onLoaded then shows the skip
 * dialog.
 */
package app.guide.poi;

import com.globus.avalon.guides.R;

import app.parcel.BackgroundTask;

import java.time.OffsetDateTime;
import java.util.ArrayList;

import app.poi2.PointOfInterest2;
import app.poi2.TalbeVo;
import app.database.TripDatabase;
import app.guides.ui.GuideSkipDialog;
import app.util3.AppUtils;
import v1.ColorUtils;

/**
 * Kind 0 loads the opening state, documents and coupon POIs of the fragment's POI and publishes them as progress;
 * any other kind shows the skip dialog once its background work is done.
 */
public final class PoiHoursLoader extends BackgroundTask {
    public final int kind;
    public final PoiDetailFragment fragment;
    /**
     * The one-argument constructor selects kind 1; the two-argument one selects kind 0 and ignores
     * its int.
     */
    public PoiHoursLoader(final PoiDetailFragment fragment) {
        this.kind = 1;
        this.fragment = fragment;
    }
    public PoiHoursLoader(final PoiDetailFragment fragment, final int ignored) {
        this.kind = 0;
        this.fragment = fragment;
    }
    @Override
    public final Object doInBackground() {
        switch (kind) {
            case 0: {
                final Integer n = 1119;
                final OffsetDateTime now = OffsetDateTime.now();
                final TripDatabase instance = TripDatabase.getInstance(fragment.getContext());
                // Closed now publishes the closed-today text and color; open now but closed
                // tomorrow publishes the closed-tomorrow ones; open on both days publishes FALSE
                // with color -1 and no text.
                final boolean availableAt = fragment.poi.isOpenAt(now, instance);
                if (availableAt) {
                    if (fragment.isInactive()) {
                        return Boolean.FALSE;
                    }
                    final boolean availableAt2 = fragment.poi.isOpenAt(now.plusDays(1L), instance);
                    if (availableAt2) {
                        if (fragment.isInactive()) {
                            return Boolean.FALSE;
                        }
                        publishProgress(n, Boolean.FALSE, -1, null);
                    }
                    else {
                        if (fragment.isInactive()) {
                            return Boolean.FALSE;
                        }
                        publishProgress(n, Boolean.TRUE, ColorUtils.getColor(fragment.getContext(), R.color.closedTomorrowColor), fragment.getString(R.string.___CLOSED_TOMORROW));
                    }
                }
                else {
                    if (fragment.isInactive()) {
                        return Boolean.FALSE;
                    }
                    publishProgress(n, Boolean.TRUE, ColorUtils.getColor(fragment.getContext(), R.color.closedTodayColor), fragment.getString(R.string.___CLOSED_TODAY));
                }
                final ArrayList documents = TalbeVo.loadDocuments(fragment.poi.tripId, fragment.poi.shareId, instance);
                if (fragment.isInactive()) {
                    return Boolean.FALSE;
                }
                publishProgress(1125, documents);
                // poi.checked becomes true exactly when the loaded document list is neither null
                // nor empty.
                fragment.poi.checked = (true ^ AppUtils.isNullOrEmpty(documents));
                publishProgress(1126, com.bumptech.glide.f_2.y(fragment.poi.shareId, instance));
                if (fragment.isInactive()) {
                    return Boolean.FALSE;
                }
                publishProgress(1117, PointOfInterest2.loadPoisForTrip(fragment.poi.tripId, fragment.poi.shareId, instance));
                // Coupon POIs are skipped in poi mode 151000 and when the fragment is already
                // inactive; an empty result publishes nothing, otherwise the list goes out with
                // the first entry's statusText.
                if (!fragment.isInactive() && fragment.poiMode != 151000) {
                    final ArrayList<PointOfInterest2> couponPois = PointOfInterest2.loadCouponPois(fragment.poi.tripId, instance);
                    if (fragment.isInactive()) {
                        return Boolean.FALSE;
                    }
                    if (!couponPois.isEmpty()) {
                        publishProgress(121212, couponPois, couponPois.get(0).statusText);
                    }
                }
                // TRUE means every step ran while the fragment stayed active.
                return Boolean.TRUE;
            }
            default: {
                com.bumptech.glide.f_2.R(-1, false, fragment.poi.tripId, Boolean.TRUE, fragment.getAppHelper());
                return null;
            }
        }
    }
    @Override
    public final void onLoaded(final Object o) {
        switch (kind) {
            case 0: {
                final Boolean b = (Boolean)o;
                // A null or FALSE result, from an inactive fragment, leaves the address view as it
                // is.
                if (!fragment.isInactive() && b != null && b) {
                    fragment.updateAddressVisibility();
                }
                return;
            }
            default: {
                final Void ignored = (Void)o;
                if (!fragment.isInactive()) {
                    GuideSkipDialog.showSkipDialog(fragment.poi.subjectId, fragment.poi.tripId, fragment.getChildFragmentManager());
                }
                return;
            }
        }
    }
    @Override
    public void onProgress(final Object... dispatchUpdate) {
        switch (kind) {
            case 0:
                PoiDetailFragment.dispatchUpdate(fragment, dispatchUpdate);
                return;
            // Kind 1 publishes nothing, so its progress is ignored.
            default:
                return;
        }
    }
}
