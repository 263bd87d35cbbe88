/*
 * Shows a car or ground transport trip item. bindContent fills the departure, the optional
 * arrival, directions, weather, comments and edit controls from the item JSON, and queues journal
 * and extra content loading on the disk thread. Directions buttons go through
 * NavigationClickListener. When a location is received, its request code chooses whether the maps
 * route leads to the departure or the arrival. Dialog button callbacks are forwarded to
 * LocationPermissionFlow with the shared refreshTask. The flow held in timer is released before it
 * is replaced and again on destroy.
 */
package app.trip2;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

import app.ui.action.ActionTask;
import app.tasks2.UiTask;
import app.ui.action2.ItemActionListener;
import app.task.TaskExecutor;
import app.jobs.JobTask;
import app.journal.JournalLoader;
import app.location5.LocationPermissionFlow;
import app.map.util.CameraHelper;
import app.tasks.MultiModeTask;
import util.AppUtils;
import app.util3.FontCache;
import app.util3.GeoUtils;

public class TripCarDialog extends BaseTransportFragment {
	/**
	 * Current permission flow. It is replaced by startLocationRequest, released in onDestroy, and
	 * null before the first request and after destroy.
	 */
	public LocationPermissionFlow timer;
	
    @Override
	public final void onLocationReceived(int requestCode, Location loc) {
		super.onLocationReceived(requestCode, loc);
		// Code 732 routes from the received location to the departure and 733 to the arrival; any
		// other code only reaches the superclass.
		if (requestCode == 732) {
			CameraHelper.openMapsRoute(loc, departureLocation, departureAirport, this);
		} else if (requestCode == 733) {
			CameraHelper.openMapsRoute(loc, arrivalLocation, arrivalAirport, this);
		}
	}

	@Override
	public final void onNegativeBtnClick(int requestCode, String tag, Object data) {
		// Each button callback first lets the superclass handle it, then hands the request code to
		// the LocationPermissionFlow handler that matches that button.
		super.onNegativeBtnClick(requestCode, tag, data);
		LocationPermissionFlow.dispatchResult(requestCode, this, refreshTask);
	}

	@Override
	public final void onPositiveBtnClick(int requestCode, String tag, Object data) {
		super.onPositiveBtnClick(requestCode, tag, data);
		LocationPermissionFlow.dispatchAny(requestCode, this, refreshTask);
	}

	@Override
	public final void onNeutralBtnClick(int requestCode, String tag, Object data) {
		super.onNeutralBtnClick(requestCode, tag, data);
		LocationPermissionFlow.recordSkip(requestCode, this, refreshTask);
	}

	@Override
	public final boolean isSameStops(JSONObject journalItem) {
		// bindContent calls super.isSameStops directly, so this override is not used there;
		// calling it throws a NullPointerException.
		throw null;
	}
	
	@Override
	public final void onTravelersChanged(boolean hasAtLeastOneInboundTraveler) {
		if (hasAtLeastOneInboundTraveler) {
			getView().findViewById(com.globus.avalon.guides.R.id.depInfoHeaderTitle).setVisibility(View.VISIBLE);
		} else {
			getView().findViewById(com.globus.avalon.guides.R.id.depInfoHeaderTitle).setVisibility(View.GONE);
		}
	}
	
	@Override
	public final void startLocationRequest() {
		super.startLocationRequest();
		// requestCode is increased by 10 before it is used, so every new flow gets a code
		// unused by earlier ones. For example, a counter of 100 becomes 110, and the flow is
		// created with 110.
		LocationPermissionFlow.release(timer);
		timer = new LocationPermissionFlow(requestCode += 10, 2460000, false, new ActionTask(this, 14), this);
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		LocationPermissionFlow.release(timer);
		timer = null;
	}
	
	@Override
    public final void bindContent(View rootView, final JSONObject data) {
		try {
			bindCreatorView(rootView, data);
			// The three bind calls report whether they found content. Those flags pick the header
			// card, and hasFlightNumber is later passed to JournalLoader.
			final boolean hasAirlineLogo = bindCompanyLogo(rootView, data);
			final boolean hasFlightNumber = bindTransportNumber(rootView, data);
			final boolean hasCarDetails = bindCarModel(rootView, data);
			final boolean hasCompanyName = !AppUtils.isBlank(data.optString("airline_company"));
			// Any logo, company name or car detail shows the full car card with its duration.
			// Otherwise the duration-only card appears only when the duration text is non-blank,
			// so both cards can end up hidden.
			if (hasAirlineLogo || hasCompanyName || hasCarDetails) {
				rootView.findViewById(com.globus.avalon.guides.R.id.durationOnlyMainCV).setVisibility(View.GONE);
				rootView.findViewById(com.globus.avalon.guides.R.id.carMainCV).setVisibility(View.VISIBLE);
				bindDuration(true, data, rootView);
			} else {
				final String durationIfNeeded = getDurationText(true, data, rootView.getContext());
				if (AppUtils.isBlank(durationIfNeeded)) {
					rootView.findViewById(com.globus.avalon.guides.R.id.durationOnlyMainCV).setVisibility(View.GONE);
				} else {
					rootView.findViewById(com.globus.avalon.guides.R.id.durationOnlyMainCV).setVisibility(View.VISIBLE);
					final TextView durationOnlyTV = (TextView)rootView.findViewById(com.globus.avalon.guides.R.id.transportDurationOnlyTV);
					durationOnlyTV.setText(durationIfNeeded);
				}
				rootView.findViewById(com.globus.avalon.guides.R.id.carMainCV).setVisibility(View.GONE);
			}
			String transportType = data.optString("transport_type");
			setTransportIcon(rootView, transportType);
			bindDeparture2(rootView, data);
			bindDeparture(rootView, data);
			bindDepartureInfo(rootView, data);
			bindDepartureDirections(rootView, data);
			departureWeatherView = loadWeather(departureLatLng(data), departureCityOrUserCityName(data), com.globus.avalon.guides.R.id.weatherDepartureView);
            // Arrival sections are bound only when the stops or the endpoints differ. For a trip
            // that starts and ends at the same place, the arrival views are left unbound.
            if (!super.isSameStops(data) || !isSameEndpoints(data)) {
            	bindArrival(rootView, data);
            	bindArrival2(rootView, data);
            	bindArrivalDirections(rootView, data);
            	arrivalWeatherView = loadWeather(arrivalLatLng(data), arrivalCityOrUserCityName(data), com.globus.avalon.guides.R.id.weatherArrivalView);
            }
            TaskExecutor.runOnDiskThread(new JournalLoader(this, data, hasFlightNumber, 6));
            // MultiModeTask is told through the bindComments result whether user infos were found,
            // so comments are bound before that task is queued.
            final boolean foundUserInfos = bindComments(rootView, data);
            TaskExecutor.runOnDiskThread(new MultiModeTask(this, data, rootView, foundUserInfos, 2));
            bindEditControls(rootView, data);
            rootView.findViewById(com.globus.avalon.guides.R.id.shareBtn).setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e("TripCarDialog", "bindContent failed", e);
        }
	}
    
    public final void bindArrival2(View rootView, JSONObject data) {
    	// optString yields an empty string for a missing key. When both the name and the address
    	// are blank, the whole arrival info block is hidden.
    	String arrivalName = data.optString("arrival_airport");
    	String arrivalAddress = data.optString("arrival_address");
    	boolean noName = AppUtils.isBlank(arrivalName);
    	boolean noAddress = AppUtils.isBlank(arrivalAddress);
    	if (noName && noAddress) {
    		rootView.findViewById(com.globus.avalon.guides.R.id.arrInfoLL).setVisibility(View.GONE);
    	} else {
    		rootView.findViewById(com.globus.avalon.guides.R.id.arrInfoLL).setVisibility(View.VISIBLE);
    		
    		if (noName == false) {
    			((TextView)rootView.findViewById(com.globus.avalon.guides.R.id.arrivalCityNameTV)).setText(arrivalName);
    		} else {
    			rootView.findViewById(com.globus.avalon.guides.R.id.arrivalCityNameTV).setVisibility(View.GONE);
    		}
    		
    		if (noAddress == false) {
    			// The address is shown unless it repeats the name ignoring case. For example, name
    			// "Central Station" with address "central station" leaves only the name line.
    			if(noName || arrivalName.equalsIgnoreCase(arrivalAddress) == false) {
    				((TextView)rootView.findViewById(com.globus.avalon.guides.R.id.arrivalTerminalNumberTV)).setText(arrivalAddress);
    			} else {
    				rootView.findViewById(com.globus.avalon.guides.R.id.arrivalTerminalNumberTV).setVisibility(View.GONE);
    			}
    		} else {
    			rootView.findViewById(com.globus.avalon.guides.R.id.arrivalTerminalNumberTV).setVisibility(View.GONE);
    		}
    	}
    }
	
	public final void bindDeparture2(View rootView, JSONObject data) {
    	String departureCity = data.optString("departure_city");
    	String arrivalCity = data.optString("arrival_city");
    	String transportType = data.optString("transport_type");
    	
    	final TextView iconTV = (TextView)rootView.findViewById(com.globus.avalon.guides.R.id.iconTransportMode);
    	final String iconString = AppUtils.getVehicleIcon(transportType);
    	iconTV.setText(iconString);
    	iconTV.setTypeface(FontCache.getMtripFont(getContext()));
    			
    	// Equal cities, ignoring case, show only the arrival title. Two missing cities both read
    	// as "", so they also hide the departure title.
    	if (departureCity.equalsIgnoreCase(arrivalCity)) {
    		rootView.findViewById(com.globus.avalon.guides.R.id.departureTitleTV).setVisibility(View.GONE);
    		((TextView)rootView.findViewById(com.globus.avalon.guides.R.id.arrivalTitleTV)).setText(AppUtils.nonNullOr(arrivalCity, ""));
    	} else {
    		rootView.findViewById(com.globus.avalon.guides.R.id.departureTitleTV).setVisibility(View.VISIBLE);
    		((TextView)rootView.findViewById(com.globus.avalon.guides.R.id.departureTitleTV)).setText(AppUtils.nonNullOr(departureCity, ""));
    		((TextView)rootView.findViewById(com.globus.avalon.guides.R.id.arrivalTitleTV)).setText(AppUtils.nonNullOr(arrivalCity, ""));
    	}
    }
    
	public final void bindArrivalDirections(View rootView, JSONObject data) {
		final View directionArrLL = rootView.findViewById(com.globus.avalon.guides.R.id.directionArrLL);
		// The block shows if either a valid arrival location or a non-blank arrival airport name
		// is known; its map route button uses NavigationClickListener mode 1.
		final boolean hasArrivalLoc = GeoUtils.isValidLocation(arrivalLocation);
		final boolean hasArrivalAirport = !AppUtils.isBlank(arrivalAirport);
		if (hasArrivalLoc == false && hasArrivalAirport == false) {
			directionArrLL.setVisibility(View.GONE);
		} else {
			directionArrLL.setVisibility(View.VISIBLE);
			
			View uberView = directionArrLL.findViewById(com.globus.avalon.guides.R.id.uberRB);
			// uberRB starts hidden. When the key built from three string resources is non-blank,
			// the button gets a click listener and a JobTask holding it is queued on the disk
			// thread.
			uberView.setVisibility(View.GONE);
            final String uberKey = AppUtils.buildKey(com.globus.avalon.guides.R.string.ua_sk, com.globus.avalon.guides.R.string.ua_em,
                    com.globus.avalon.guides.R.string.ua_ss, getContext());
            if (!AppUtils.isBlank(uberKey)) {
                uberView.setOnClickListener(new ItemActionListener(this, data, uberKey, 4));
                TaskExecutor.runOnDiskThread(new JobTask(this, uberView, false, 27));
            }
            directionArrLL.findViewById(com.globus.avalon.guides.R.id.mapRouteBtn).setOnClickListener(new NavigationClickListener(this, 1));
		}
	}

    public final void bindDepartureDirections(View rootView, JSONObject item) {
        final View directionsLL = rootView.findViewById(com.globus.avalon.guides.R.id.directionDepLL);
        View uberView = directionsLL.findViewById(com.globus.avalon.guides.R.id.uberRB);
        // Unlike the arrival side, departure directions depend only on hasDepartureLocation.
        // uberRB is hidden before that check, so it is hidden whichever branch runs.
        uberView.setVisibility(View.GONE);
        if (hasDepartureLocation()) {
        	directionsLL.setVisibility(View.VISIBLE);
        	
        	final String uberKey = AppUtils.buildKey(com.globus.avalon.guides.R.string.ua_sk, com.globus.avalon.guides.R.string.ua_em,
        			com.globus.avalon.guides.R.string.ua_ss, getContext());
    		if (!AppUtils.isBlank(uberKey)) {
    			// With a non-blank key, the button is handed to a UiTask on the disk thread
    			// together with the item, rather than being wired here.
    			TaskExecutor.runOnDiskThread(new UiTask(this, uberView, item, uberKey, 8));
    		}

          	directionsLL.findViewById(com.globus.avalon.guides.R.id.mapRouteBtn).setOnClickListener(new NavigationClickListener(this, 0));
        } else {
        	directionsLL.setVisibility(View.GONE);
        }
    }
    
	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(com.globus.avalon.guides.R.layout.trip_car_dialog, container, false);
	}
}
