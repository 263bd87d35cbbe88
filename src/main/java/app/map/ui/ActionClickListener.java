/*
 * Routes clicks from several screens through one listener: the action code fixed at construction
 * picks a handler, and that handler casts target and payload to the types it expects. Code 0 opens
 * route options for a map POI, 1 hides a badge permission view or calls ToggleState.apply, 2
 * switches the GPS mode and posts a marker, 3 forwards a POI row to the guide browser, and any
 * other code opens a risk alert map with JSON. A target or payload of the wrong type fails only at
 * click time, with a ClassCastException.
 */
package app.map.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.dialog.UpgradePopupFragment;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.map.gps.WaitingGPSFragment;
import com.velbevik.view.travel.notification.badge.BadgeNotificationPermissionViewFragment;

import app.guide2.GuideBrowserFragment;

import app.util3.AppUtils;

import app.poi2.PointOfInterest;
import app.poi2.Trip;
import app.poi4.PoiViewHolder;
import app.browser.BrowserAdapter;
import app.risk.RiskAlertWebFragment;
import app.route2.RouteOptionsDialog;
import app.playback.ToggleState;
import app.support.TripHelper;
import itinerary.viewmodel.DayViewModelProvider;
import location.MapMarker;
import v1.ColorUtils;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;
    public final Object payload;

    /**
     * The action code comes last; GpsMapFragment passes (this, poi, 0) for its directions button.
     */
    public ActionClickListener(Object target, Object payload, int i) {
        this.action = i;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        // Codes outside 0–3, negatives included, fall to default, which expects a
        // RiskAlertWebFragment target and a JSONObject payload.
        switch (this.action) {
            case 0:
                GpsMapFragment gpsMapFragment = (GpsMapFragment) this.target;
                PointOfInterest pointOfInterest = (PointOfInterest) this.payload;
                // A balloon shown without a POI still gets this listener, so a null payload makes
                // the click do nothing.
                if (pointOfInterest == null) {
                    return;
                }
                UpgradePopupFragment.dismissIfShowing((BaseActivity) gpsMapFragment.getActivity());
                // The flag before false is true only when the trip's first accommodation POI id is
                // positive, e.g. 12 but not 0 or -1.
                RouteOptionsDialog.showDialog(543, pointOfInterest.categoryId, -1, -500.0d, -500.0d, null, Trip.firstAccommodationPoiId(gpsMapFragment.getAppHelper()) > 0, false, gpsMapFragment.getChildFragmentManager(), gpsMapFragment.getActivity());
                return;
            case 1:
                BadgeNotificationPermissionViewFragment badgeNotificationPermissionViewFragment = (BadgeNotificationPermissionViewFragment) this.target;
                View view2 = (View) this.payload;
                // With notification permission granted, the payload view is set GONE (8);
                // otherwise ToggleState.apply runs with false and the view stays visible.
                if (util.AppUtils.hasNotificationPermission(badgeNotificationPermissionViewFragment.getContext())) {
                    view2.setVisibility(8);
                    return;
                } else {
                    ToggleState.apply(false, badgeNotificationPermissionViewFragment.permissionHelper, badgeNotificationPermissionViewFragment);
                    return;
                }
            case 2:
                WaitingGPSFragment waitingGPSFragment = (WaitingGPSFragment) this.target;
                Context context = (Context) this.payload;
                // Only a stored GPS_MODE of 2 is rewritten to 801, with the status view refreshed
                // to match; other modes are left unchanged.
                if (waitingGPSFragment.preferences.getInt(739, "GPS_MODE") == 2) {
                    waitingGPSFragment.preferences.setInt(801, "GPS_MODE");
                    waitingGPSFragment.updateStatusView(801);
                }
                TextView textView = waitingGPSFragment.centerPositionView;
                if (textView != null) {
                    textView.setTextColor(ColorUtils.getColorStateList(context, R.drawable._txt_icon_dark_gray_color));
                }
                MapMarker mapMarker = new MapMarker(4);
                // The marker goes into the activity-scoped DayViewModelProvider, so observers
                // elsewhere in the same activity receive it.
                TripHelper.getViewModelForActivity(DayViewModelProvider.class, waitingGPSFragment.getActivity()).setValue(mapMarker);
                return;
            case 3:
                PoiViewHolder poiViewHolder = (PoiViewHolder) this.target;
                GuideBrowserFragment guideBrowserFragment = (GuideBrowserFragment) this.payload;
                BrowserAdapter browserAdapter = guideBrowserFragment.cursorAdapter;
                guideBrowserFragment.onSearchRequested(poiViewHolder.count, poiViewHolder.rating, poiViewHolder.getLayoutPosition(), poiViewHolder.position, poiViewHolder.priceText, poiViewHolder.featured);
                return;
            default:
                RiskAlertWebFragment riskAlertWebFragment = (RiskAlertWebFragment) this.target;
                org.json.JSONObject json = (org.json.JSONObject) this.payload;
                riskAlertWebFragment.getClass();
                // The JSON is handed over in its string form.
                riskAlertWebFragment.showMapFragment(json.toString());
                return;
        }
    }
}
