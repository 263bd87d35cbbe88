/*
 * A click handler bound to one PoiMapFragment, one PointOfInterest and one action code, all fixed
 * at construction, so a single class can serve several map buttons. Both branches read fields from
 * the point and show their dialog on the fragment's child fragment manager. The fragment is also
 * used for the balloon view, the activity and the app helper.
 */
package app.map.poi;

import android.view.View;

import app.dialog.UpgradePopupFragment;
import app.feedback.PoiDialogFragment;
import app.poi2.PointOfInterest;
import app.poi2.Trip;
import app.route2.RouteOptionsDialog;

import com.velbevik.view.BaseActivity;

public final class MapActionClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final PoiMapFragment fragment;
    public final PointOfInterest poiItem;

    public MapActionClickListener(PoiMapFragment poiMapFragment, PointOfInterest poiItem, int i) {
        this.action = i;
        this.fragment = poiMapFragment;
        this.poiItem = poiItem;
    }

    // Action 0 hides the balloon and shows the POI details; any other action opens the route options.
    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                PoiMapFragment poiMapFragment = this.fragment;
                View view2 = poiMapFragment.balloonView;
                // The balloon may not exist yet. Value 8 is View.GONE, so the hidden balloon takes
                // no layout space.
                if (!(view2 == null)) {
                    view2.setVisibility(8);
                }
                PointOfInterest poiItem = this.poiItem;
                // With no point, action 0 only hides the balloon.
                if (poiItem != null) {
                    PoiDialogFragment.showPoiDialogSimple(11000, poiItem.categoryId, poiItem.verified, 0, poiItem.groupId, poiItem.subjectType, false, poiMapFragment.getChildFragmentManager());
                    return;
                }
                return;
            default:
                PointOfInterest poiItem2 = this.poiItem;
                if (poiItem2 != null) {
                    PoiMapFragment poiMapFragment2 = this.fragment;
                    // Any upgrade popup is dismissed before the route dialog opens.
                    UpgradePopupFragment.dismissIfShowing((BaseActivity) poiMapFragment2.getActivity());
                    // The boolean argument is true when Trip.firstAccommodationPoiId returns a
                    // positive id for the fragment's app helper. For example, 0 or -1 gives false.
                    RouteOptionsDialog.showDialog(543, poiItem2.categoryId, -1, -500.0d, -500.0d, null, Trip.firstAccommodationPoiId(poiMapFragment2.getAppHelper()) > 0, false, poiMapFragment2.getChildFragmentManager(), poiMapFragment2.getActivity());
                    return;
                }
                return;
        }
    }
}
