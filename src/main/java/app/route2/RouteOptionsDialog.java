/*
 * Shows a dialog that offers ways to start a route to an end point: from the current GPS location,
 * from a point picked on a map, from a previously visited place, or from the user's accommodation.
 * The static showDialog method packs the options into fragment arguments, onCreate reads them back
 * into fields, and onViewCreated wires the buttons, adds the transport-mode and GPS-wait child
 * fragments, starts the location request and observes the view model. Location callbacks keyed by
 * the values 731 and 732 either refresh the current-location button or start the route. Each
 * routing choice builds the route in the app when the region bounds contain both ends and the flag
 * from AppSettings.loadFlag is off; otherwise it opens an external route.
 */
package app.route2;

import accessibility.AccessibilityActionArgs;
import v1.ColorUtils;
import androidx.core.content.ContextCompat;
import app.dialog.LocationDialog;
import app.guide.task.LiveDataObserver;
import app.guides.gps.WaitingGpsTextFragment;
import app.map.util.CameraHelper;
import app.navigation2.AppUtils;
import app.prefs.UserPrefs;
import result.ActivityResultLauncherHolder;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.fensaria.LoaderTask;
import app.transport.ModeSelectionListener;
import app.transport.TransportModeFragment;
import app.travel.model.LocationPickerMode;
import app.travel.model.MapMode;
import app.trip.util.TripUtils;
import app.util.AppHelpers;
import app.location3.LocationCache;
import app.location5.LocationPermissionFlow;
import app.location5.LocationPermissionListener;
import app.poi2.PointOfInterest2;
import app.util3.AppSettings;
import app.util3.GeoUtils;
import app.util3.StringHelper;
import app.viewmodel8.AppContextViewModel;
import app.viewmodel8.AppViewModelFactory;
import geo.GeoCoordinate;
import map.poi2.RegionBounds;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velbevik.view.component.OnClickWhenDisableButton;
import com.velbevik.view.map.gps.WaitingGPSFragment;
import com.velbevik.view.map.locate.LocateMapActivity;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.DownloadWorker;
import com.zentatec.ngx.SKCoordinate;

public class RouteOptionsDialog extends LocationDialog implements ModeSelectionListener, View.OnClickListener {

    public WaitingGPSFragment gpsFragment;
    public OnClickWhenDisableButton currentLocationButton;
    public boolean hasPrevious;
    public GeoCoordinate previousCoordinate;
    public PointOfInterest2 endPoi;
    public int endLocationId;
    public int previousLocationId;
    public String previousSymbol;
    public LiveDataObserver modeListener = new LiveDataObserver(this, 29);
    public AppViewModelFactory routeModeViewModel;
    public TextView previousItv;
    public View previousPoiButton;
    public boolean showAccoButton;
    public View accoButton;
    public View accoRow;
    public int mode;
    public PointOfInterest2 accoPoi;
    public ActivityResultLauncherHolder routeCallback;
    public LocationPermissionFlow locationWaiter;
    public RegionBounds locationManager;

    /**
     * Does nothing when the activity is unavailable, and only shows a message while the download
     * work is active. The bundle keys written here must match the keys and defaults that onCreate
     * reads back.
     */
    public static void showDialog(int i, int i2, int i3, double latitude, double longitude, String str, boolean z, boolean z2, FragmentManager fragmentManager, Activity activity) {
        if (TripHelper.isActivityUnavailable(activity)) {
            return;
        }
        if (BaseWorker.isWorkActive(2020, DownloadWorker.class, activity.getApplicationContext())) {
            AccessibilityActionArgs.showMessage(com.globus.avalon.guides.R.string.Downloading_data, activity, 1);
            return;
        }
        RouteOptionsDialog routeOptionsDialog = new RouteOptionsDialog();
        routeOptionsDialog.setStyle(0, com.globus.avalon.guides.R.style.MtripAlertDialogStyle_translucent);
        Bundle bundleVar = new Bundle();
        bundleVar.putBoolean("show_acco_btn", z);
        bundleVar.putBoolean("show_previous_btn", z2);
        bundleVar.putInt("end_location_id", i2);
        bundleVar.putInt("previous_location_id", i3);
        bundleVar.putString("previousSymbol", str);
        bundleVar.putDouble("visitPreviousLatitude", latitude);
        bundleVar.putDouble("visitPreviousLongitude", longitude);
        bundleVar.putInt("MODE_KEY", i);
        routeOptionsDialog.setArguments(bundleVar);
        routeOptionsDialog.show(fragmentManager, RouteOptionsDialog.class.getName());
    }

    @Override
    public void onModeSelected(int mode) {
        // Only mode 4 does anything here. It needs both a non-blank decrypted resource string and
        // a known end POI, and the end POI's b and a fields become the latitude and longitude of
        // the location passed on.
        if (mode == 4) {
            String decryptString = StringHelper.decryptResourceString(com.globus.avalon.guides.R.string.ua_sk, com.globus.avalon.guides.R.string.ua_em, com.globus.avalon.guides.R.string.ua_ss, getContext());
            if (!StringHelper.isBlank(decryptString)) {
                GeoCoordinate endPoi = this.endPoi;
                if (endPoi != null) {
                    com.bumptech.glide.d_2.m(GeoCoordinate.createLocation(endPoi.b, endPoi.a), "", decryptString, StringHelper.nonNullOr(this.endPoi.name, ""), getActivity());
                }
            }
        }
    }

    @Override
    public LocationPermissionListener createLocationRequest() {
        return new NavigationAction(this, 1);
    }

    @Override
    public void startLocationRequest() {
        // The superclass runs its own setup first; after that, this dialog's flow replaces any
        // earlier locationWaiter.
        super.startLocationRequest();
        // each started flow gets its own request code
        this.locationWaiter = new LocationPermissionFlow(requestCode += 10, 2460000, false, new NavigationAction(this, 0), this);
    }

    @Override
    public void onClick(View view) {
        // Every exception from these handlers is caught and logged, so a null endPoi or a failed
        // launch ends the click without a crash.
        try {
            int id = view.getId();
            // With the flag off and the region holding both the end POI and a fresh cached
            // location, the locationWaiter flow is started instead of opening directions. In every
            // other case, including when no region is loaded, directions open right away.
            if (id == com.globus.avalon.guides.R.id.currentLocationBtn) {
                if (!AppSettings.loadFlag(getContext())) {
                    if (this.locationManager != null && this.locationManager.containsPoint(this.endPoi) && this.locationManager.containsLocation(LocationCache.instance.getFreshLocation())) {
                        LocationPermissionFlow.requestStart(this.locationWaiter, this);
                        return;
                    }
                }
                CameraHelper.openDirections(this.endPoi, getActivity());
            } else if (id == com.globus.avalon.guides.R.id.locateOnMapTR) {
                openLocateMap();
            } else if (id == com.globus.avalon.guides.R.id.previousPoiBtn) {
                openPreviousPoi();
            } else if (id == com.globus.avalon.guides.R.id.yourAccoBtn) {
                openAccommodation();
            }
        } catch (Exception ignore) {
            Log.w("RouteOptionsDialog", "Route option click failed", ignore);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments, every field keeps its Java default: false, 0 or null. That leaves
        // previousCoordinate null rather than built from the -1 defaults.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.previousLocationId = arguments.getInt("previous_location_id", -1);
            boolean z = arguments.getBoolean("show_previous_btn", false);
            this.previousSymbol = TripHelper.getStringOrDefault("previousSymbol", "", arguments);
            double d = arguments.getDouble("visitPreviousLatitude", -1.0d);
            double d2 = arguments.getDouble("visitPreviousLongitude", -1.0d);
            this.previousCoordinate = new GeoCoordinate(d, d2);
            // All three checks must pass. For example, a previous_location_id of 0, or the default
            // -1, hides the previous-place row even when show_previous_btn is true.
            this.hasPrevious = z && this.previousLocationId > 0 && this.previousCoordinate.isValid();
            this.endLocationId = arguments.getInt("end_location_id", -1);
            this.showAccoButton = arguments.getBoolean("show_acco_btn", false);
            this.mode = arguments.getInt("MODE_KEY", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(com.globus.avalon.guides.R.layout.dialog_route_user_dialog, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        // The view model observer is removed before its fields are cleared, because removeObserver
        // needs both references. The flow is released before locationWaiter is set to null for the
        // same reason.
        super.onDestroy();
        this.locationManager = null;
        this.currentLocationButton = null;
        this.previousPoiButton = null;
        this.gpsFragment = null;
        this.previousCoordinate = null;
        this.endPoi = null;
        this.accoPoi = null;
        LocationPermissionFlow.release(this.locationWaiter);
        this.locationWaiter = null;
        AppViewModelFactory appViewModelFactory = this.routeModeViewModel;
        if (appViewModelFactory != null) {
            appViewModelFactory.removeObserver(this.modeListener);
        }
        this.routeModeViewModel = null;
        this.modeListener = null;
        this.accoButton = null;
        this.accoRow = null;
        this.previousItv = null;
    }

    @Override
    public void onDialogDismiss(int i) {
    }

    @Override
    public void onLocationOutOfBound(int i, Location location) {
        // At 732 the GPS_MODE preference is set to 739 and directions open for the end POI; at 731
        // the button is refreshed with the location, shown in the light colour.
        if (i == 732) {
            UserPrefs.getInstance(getContext()).putInt(739, "GPS_MODE");
            CameraHelper.openDirections(this.endPoi, getActivity());
        } else if (i == 731) {
            updateCurrentLocationButton(location, false);
        }
    }

    @Override
    public void onLocationReceived(int i, Location location) {
        // At 732 the GPS_MODE preference becomes 2, the dialog closes, and a route is saved from
        // the received location to endLocationId. At 731 only the button is refreshed, in the dark
        // colour.
        if (i == 732) {
            UserPrefs.getInstance(getContext()).putInt(2, "GPS_MODE");
            dismiss();
            AppUtils.saveRoute(this.endLocationId, true, -1, new GeoCoordinate(location), MapMode.ROUTE, getActivity());
        } else if (i == 731) {
            updateCurrentLocationButton(location, true);
        }
    }

    @Override
    public void onLocationWaitingEnd(int i) {
        // This reverses onLocationWaitingStart: the button is enabled again and the GPS timer
        // stops once waiting for 732 ends.
        if (i == 732) {
            this.currentLocationButton.setEnabled(true);
            this.gpsFragment.setTimerEnabled(false);
        }
    }

    @Override
    public void onLocationWaitingStart(int i) {
        if (i == 732) {
            this.currentLocationButton.setEnabled(false);
            this.gpsFragment.setTimerEnabled(true);
        }
    }

    @Override
    public void onNegativeBtnClick(int i, String str, Object obj) {
        // Each dialog button is first handled by the superclass and then forwarded to the
        // permission flow. Negative, neutral and positive each use a different
        // LocationPermissionFlow entry point.
        super.onNegativeBtnClick(i, str, obj);
        LocationPermissionFlow.dispatchResult(i, this, this.locationWaiter);
    }

    @Override
    public void onNeutralBtnClick(int i, String str, Object obj) {
        super.onNeutralBtnClick(i, str, obj);
        LocationPermissionFlow.recordSkip(i, this, this.locationWaiter);
    }

    @Override
    public void onPositiveBtnClick(int i, String str, Object obj) {
        super.onPositiveBtnClick(i, str, obj);
        LocationPermissionFlow.dispatchAny(i, this, this.locationWaiter);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        FragmentManager childFragmentManager = getChildFragmentManager();
        // Lookups by tag stop a second copy of each child fragment from being added when the view
        // is rebuilt. Recreation restores child fragments, so adding them again would duplicate
        // them.
        if (childFragmentManager.findFragmentByTag("route_mode_container") == null) {
            FragmentTransaction beginTransaction = childFragmentManager.beginTransaction();
            beginTransaction.add(com.globus.avalon.guides.R.id.routeModeContainer, new TransportModeFragment(), "route_mode_container");
            beginTransaction.commit();
        }
        // After recreation the restored GPS fragment is reused by its tag; a new text fragment is
        // created only when none exists.
        if (this.gpsFragment == null) {
            this.gpsFragment = (WaitingGPSFragment) childFragmentManager.findFragmentByTag("gps_container");
            if (this.gpsFragment == null) {
                this.gpsFragment = new WaitingGpsTextFragment();
                FragmentTransaction beginTransaction2 = childFragmentManager.beginTransaction();
                beginTransaction2.add(com.globus.avalon.guides.R.id.gpsContainer, this.gpsFragment, "gps_container");
                beginTransaction2.commit();
            }
        }
        this.currentLocationButton = (OnClickWhenDisableButton) view.findViewById(com.globus.avalon.guides.R.id.currentLocationBtn);
        this.previousItv = (TextView) view.findViewById(com.globus.avalon.guides.R.id.previousITV);
        this.accoButton = view.findViewById(com.globus.avalon.guides.R.id.yourAccoBtn);
        this.accoButton.setOnClickListener(this);
        this.accoRow = view.findViewById(com.globus.avalon.guides.R.id.yourAccommodationTR);
        // Eight is View.GONE, so the accommodation row starts hidden whatever showAccoButton says.
        this.accoRow.setVisibility(8);
        this.currentLocationButton.setOnClickListener(this);
        // The button stays disabled until updateCurrentLocationButton gets a location or finds the
        // flag set. A second listener handles clicks while it is enabled.
        this.currentLocationButton.setEnabled(false);
        this.currentLocationButton.setOnClickWhenEnabledListener(new NavigationResultHandler(this));
        view.findViewById(com.globus.avalon.guides.R.id.locateOnMapTR).setOnClickListener(this);
        this.previousPoiButton = view.findViewById(com.globus.avalon.guides.R.id.previousPoiBtn);
        this.previousPoiButton.setOnClickListener(this);
        this.previousPoiButton.setEnabled(this.hasPrevious);
        view.findViewById(com.globus.avalon.guides.R.id.previousTR).setVisibility(this.hasPrevious ? View.VISIBLE : View.GONE);
        view.findViewById(com.globus.avalon.guides.R.id.tableRow5Sep).setVisibility(this.hasPrevious ? View.VISIBLE : View.GONE);
        // The launcher is registered here during view creation. openLocateMap later uses it to
        // receive the map picker's result.
        this.routeCallback = TripHelper.registerForResult(new NavigationResultHandler(this), this);
        // The superclass's locationHelper flow is started here, not locationWaiter; locationWaiter
        // only starts from the current-location click.
        LocationPermissionFlow.requestStart(this.locationHelper, this);
        LiveDataObserver modeListener = this.modeListener;
        AppViewModelFactory appViewModelFactory = (AppViewModelFactory) TripHelper.getViewModelForFragment(AppViewModelFactory.class, this);
        ((AppContextViewModel) appViewModelFactory.getLiveData(true)).observe(this, modeListener);
        this.routeModeViewModel = appViewModelFactory;
        int i = this.endLocationId;
        boolean z = this.showAccoButton;
        AppContextViewModel appContextViewModel = (AppContextViewModel) appViewModelFactory.getLiveData(false);
        TaskExecutor.runOnImageThread(new LoaderTask(i, 1, appContextViewModel, z));
    }

    public void openAccommodation() {
        // Routing inside the app needs a loaded region that contains both the accommodation and
        // the end POI. Here the dialog closes before the route is saved; any other case opens an
        // external route URL from the accommodation to the end point.
        if (!AppSettings.loadFlag(getContext())) {
            if (this.locationManager != null && this.locationManager.containsPoint(this.accoPoi) && this.locationManager.containsPoint(this.endPoi)) {
                dismiss();
                AppUtils.saveRoute(this.endLocationId, false, this.accoPoi.localPoiId, this.accoPoi, MapMode.ROUTE, getActivity());
                return;
            }
        }
        PointOfInterest2 poiVar = this.accoPoi;
        PointOfInterest2 poiVar2 = this.endPoi;
        FragmentActivity activity = getActivity();
        AppUtils.openUrlExternal(activity, CameraHelper.buildRouteUrlWithMode(poiVar, poiVar2, activity.getApplicationContext()));
    }

    public void openPreviousPoi() {
        // Ids below 1 cannot name a previous place, so the click does nothing. This matches the id
        // > 0 check behind hasPrevious.
        if (this.previousLocationId < 1) {
            return;
        }
        if (!AppSettings.loadFlag(getContext())) {
            if (this.locationManager != null && this.locationManager.containsPoint(this.previousCoordinate) && this.locationManager.containsPoint(this.endPoi)) {
                // In this branch the route is saved before the dialog closes, the opposite order
                // from openAccommodation.
                AppUtils.saveRoute(this.endLocationId, false, this.previousLocationId, this.previousCoordinate, MapMode.ROUTE, getActivity());
                dismiss();
                return;
            }
        }
        GeoCoordinate geoCoordinate = this.previousCoordinate;
        PointOfInterest2 poiVar = this.endPoi;
        FragmentActivity activity = getActivity();
        AppUtils.openUrlExternal(activity, CameraHelper.buildRouteUrlWithMode(geoCoordinate, poiVar, activity.getApplicationContext()));
    }

    public void openLocateMap() {
        // The end POI's b field is the latitude and its a field the longitude, the same order used
        // in onModeSelected.
        double latitude = ((SKCoordinate) this.endPoi).b;
        double longitude = ((SKCoordinate) this.endPoi).a;
        // Without a region, zoom is 13 and the city id is -1. With one, zoom comes from clampFloat
        // with the region's minimum and maximum zoom and 22, cut down to an int.
        int zoom = this.locationManager == null ? 13 : (int) GeoUtils.clampFloat(this.locationManager.minZoom, this.locationManager.maxZoom, 22.0f);
        int i = this.endPoi.localPoiId;
        int cityId = this.locationManager == null ? -1 : this.locationManager.cityId;
        // Only mode 543 picks the POI-detail picker. Any other value, including the -1 default,
        // picks the trip picker.
        LocationPickerMode pickerMode = this.mode == 543 ? LocationPickerMode.FOR_ROUTE_POI_DETAIL : LocationPickerMode.FOR_ROUTE_TRIP;
        boolean hasNetwork = false;
        // The map is always forced online when the flag is set. For example, with the flag off,
        // internet on and the end POI inside the region, forceOnline stays false.
        if (!AppSettings.loadFlag(getContext())) {
            boolean hasInternet = TripUtils.isNetworkAvailable(getContext());
            // online map is only forced when the end point lies outside the offline region
            if (hasInternet && (this.locationManager == null || !this.locationManager.containsPoint(endPoi))) {
                hasNetwork = true;
            }
        } else {
            hasNetwork = true;
        }
        ActivityResultLauncherHolder routeCallback = this.routeCallback;
        Fragment parent = getParentFragment();
        FragmentActivity activity = getActivity();
        // The check comes before the end POI id is stored in preferences, so an unavailable
        // activity leaves nothing written.
        if (TripHelper.isFragmentActivityUnavailable(activity)) {
            return;
        }
        // When the dialog sits inside a parent fragment, the parent's activity is used for the
        // preference and the intent.
        if (parent != null) {
            activity = parent.getActivity();
        }
        UserPrefs.setEndPoiId(i, activity.getApplicationContext());
        Intent intent = new Intent(activity, LocateMapActivity.class);
        Bundle mapArgs = AppHelpers.buildMapArgs(latitude, longitude, zoom, pickerMode);
        mapArgs.putInt("CITY_ID", cityId);
        mapArgs.putBoolean("forceOnline", hasNetwork);
        TripHelper.launchIntentWithCallback(intent.putExtras(mapArgs), routeCallback);
    }

    public void updateCurrentLocationButton(Location location, boolean z) {
        // With the flag set, the button is enabled even without a location. The colour depends
        // only on z: dark when a location was received, light when it was out of bounds.
        this.currentLocationButton.setEnabled(AppSettings.loadFlag(getContext()) || location != null);
        if (z) {
            this.currentLocationButton.setTextColor(ColorUtils.getColor(getContext(), com.globus.avalon.guides.R.color.darkGreyColor));
        } else {
            this.currentLocationButton.setTextColor(ColorUtils.getColor(getContext(), com.globus.avalon.guides.R.color.lightGreyColor));
        }
    }
}
