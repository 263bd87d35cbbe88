/*
 * Loads a point of interest's status and related data for a GuidePoiFragment, or runs a skip
 * action, depending on which constructor built the task. In mode 0, doInBackground checks whether
 * the point is open today and tomorrow, then loads documents, city data, trip points and coupon
 * points. Each result goes out as an array tagged by a leading integer code, and onProgressUpdate
 * hands it to GuidePoiFragment.applyUpdate. Between steps the task stops with false once the
 * fragment reports itself unavailable. On a true result onPostExecute refreshes address
 * visibility; in mode 1 it instead shows the skip dialog.
 */
package app.guide.poi;

import com.globus.avalon.guides.R;

import app.parcel.BackgroundTask;

import app.guides.ui.GuideSkipDialog;
import app.database.TripDatabase;
import app.poi2.PointOfInterest2;
import app.poi2.TalbeVo;
import app.util3.AppUtils;

import java.time.OffsetDateTime;
import java.util.ArrayList;

import v1.ColorUtils;

public final class StatusLoadTask extends BackgroundTask {
    /**
     * 0 runs the status load and any other value runs the skip path; the constructor fixes it for
     * the life of the instance.
     */
    public final int mode;
    public final GuidePoiFragment fragment;

    public StatusLoadTask(GuidePoiFragment guidePoiFragment) {
        this.mode = 1;
        this.fragment = guidePoiFragment;
    }

    /**
     * The int argument is not stored; choosing this overload is what selects mode 0.
     */
    public StatusLoadTask(GuidePoiFragment guidePoiFragment, int i) {
        this.mode = 0;
        this.fragment = guidePoiFragment;
    }

    @Override
    public final Object doInBackground() {
        switch (this.mode) {
            case 0:
                OffsetDateTime now = OffsetDateTime.now();
                TripDatabase tripDatabase = TripDatabase.getInstance(this.fragment.getContext());
                // Closed today wins, so tomorrow is only checked when the point is open now, and
                // at most one 1119 update is sent.
                if (this.fragment.poi.isAvailableAt(now, tripDatabase)) {
                    if (this.fragment.isUnavailable()) {
                        return false;
                    }
                    if (this.fragment.poi.isAvailableAt(now.plusDays(1L), tripDatabase)) {
                        if (this.fragment.isUnavailable()) {
                            return false;
                        }
                        // Open both days gives a closed flag of false, color -1 and no text.
                        publishProgress(1119, false, -1, null);
                    } else {
                        if (this.fragment.isUnavailable()) {
                            return false;
                        }
                        publishProgress(1119, true, Integer.valueOf(ColorUtils.getColor(this.fragment.getContext(), R.color.closedTomorrowColor)), this.fragment.getString(R.string.___CLOSED_TOMORROW));
                    }
                } else {
                    if (this.fragment.isUnavailable()) {
                        return false;
                    }
                    publishProgress(1119, true, Integer.valueOf(ColorUtils.getColor(this.fragment.getContext(), R.color.closedTodayColor)), this.fragment.getString(R.string.___CLOSED_TODAY));
                }
                ArrayList loadDocuments = TalbeVo.loadDocuments(this.fragment.poi.tripId, this.fragment.poi.shareId, tripDatabase);
                if (this.fragment.isUnavailable()) {
                    return false;
                }
                publishProgress(1125, loadDocuments);
                // The point is marked checked when at least one document exists; a null or empty
                // list counts as none.
                this.fragment.poi.checked = !AppUtils.isNullOrEmpty(loadDocuments);
                Object cityData = com.bumptech.glide.f_2.y(this.fragment.poi.cityId, tripDatabase);
                if (this.fragment.isUnavailable()) {
                    return false;
                }
                publishProgress(1126, cityData);
                Object tripPois = PointOfInterest2.loadPoisForTrip(this.fragment.poi.tripId, this.fragment.poi.cityId, tripDatabase);
                if (this.fragment.isUnavailable()) {
                    return false;
                }
                publishProgress(1117, tripPois);
                // Coupon points are skipped when poiMode is 151000. Only a non-empty list is
                // published, with the first item's statusText as its label.
                if (!this.fragment.isUnavailable() && this.fragment.poiMode != 151000) {
                    ArrayList loadCouponPois = PointOfInterest2.loadCouponPois(this.fragment.poi.tripId, tripDatabase);
                    if (this.fragment.isUnavailable()) {
                        return false;
                    }
                    if (!loadCouponPois.isEmpty()) {
                        String str = ((PointOfInterest2) loadCouponPois.get(0)).statusText;
                        publishProgress(121212, loadCouponPois, str);
                    }
                }
                // Returning true tells onPostExecute to refresh address visibility.
                return true;
            default:
                // Mode 1 returns null; onPostExecute ignores this value and checks only the
                // fragment.
                com.bumptech.glide.f_2.R(-1, false, this.fragment.poi.tripId, true, this.fragment.getAppHelper());
                return null;
        }
    }

    @Override
    public void onProgressUpdate(Object... objArr) {
        switch (this.mode) {
            case 0:
                GuidePoiFragment.applyUpdate(this.fragment, objArr);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        switch (this.mode) {
            case 0:
                Boolean bool = (Boolean) obj;
                // A false or null result, or a fragment that has become unavailable, leaves the UI
                // untouched.
                if (this.fragment.isUnavailable() || bool == null) {
                    return;
                }
                if (bool.booleanValue()) {
                    ((GuidePoiFragment) this.fragment).updateAddressVisibility();
                    return;
                }
                return;
            default:
                Void result = (Void) obj;
                // The skip dialog is shown only while the fragment is still available.
                if (!this.fragment.isUnavailable()) {
                    GuideSkipDialog.showSkipDialog(this.fragment.poi.subjectId, this.fragment.poi.tripId, this.fragment.getFragmentManagerSafe());
                    return;
                }
                return;
        }
    }
}
