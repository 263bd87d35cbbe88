/*
 * Click handler with two uses. For a transport screen it either starts the location permission
 * flow toward the departure route or closes the screen. For a flight dialog it opens the departure
 * side of a flight (mode 0) or the arrival side (any other mode). On the flight side, a null
 * airport object falls back to showing the other flight's coordinates in a map dialog. Otherwise
 * an AirportCheckTask is built from the stored fields and runs on the IO thread. All state is
 * fixed at construction, and whether screen is null decides which use applies.
 */
package app.trip2;

import android.view.View;

import org.json.JSONObject;

import java.time.OffsetDateTime;

import geo.CoordinateUtils;
import app.task.TaskExecutor;
import geo.GeoCoordinate;
import map.LocatePositionDialog;
import app.location5.LocationPermissionFlow;
import app.support.TripHelper;

public final class TransportClickListener implements View.OnClickListener {
	public final FlightDialogFragment host;
	/**
	 * Airport JSON for the side being opened. When it is null, onClick switches to the coordinate
	 * fallback, which reads otherFlight instead.
	 */
	public final JSONObject flight;
	/**
	 * Flight JSON that supplies the departure_ and arrival_ coordinates and gates. onClick reads
	 * it whenever flight is null or useGiven is false, so it must be non-null in those cases.
	 */
	public final JSONObject otherFlight;
	public final String city;
	public final String terminal;
	public final OffsetDateTime time;
	public final OffsetDateTime fallbackTime;
	/**
	 * When true, the terminal string is also passed as the gate, instead of the gate read from
	 * otherFlight.
	 */
	public final boolean useGiven;
	public final String flightNumber;
	/**
	 * Passed unchanged to AirportCheckTask.
	 */
	public final int requestCode;
	public final int mode;
	
	/** The buttons of any transport screen: mode 0 closes it (its back button), mode 1 starts the route to the departure. */
	public final BaseTransportFragment screen;

	/**
	 * Screen form: all flight fields stay null, so onClick only reaches the screen branch.
	 */
	public TransportClickListener(final BaseTransportFragment screen, final int clickMode) {
		this(null, null, null, null, null, null, null, false, null, 0, clickMode, screen);
	}

	/**
	 * Flight dialog form: screen is null, so onClick takes the departure/arrival switch.
	 */
	public TransportClickListener(final FlightDialogFragment fragment, final JSONObject jsonObject, final JSONObject otherFlight, final String city,
                                  final String terminal, final OffsetDateTime time, final OffsetDateTime otherTime, final boolean useGiven,
                                  final String flightNumber, final int openHomeFlag, final int clickMode) {
		this(fragment, jsonObject, otherFlight, city, terminal, time, otherTime, useGiven, flightNumber, openHomeFlag, clickMode, null);
	}

	private TransportClickListener(final FlightDialogFragment fragment, final JSONObject jsonObject, final JSONObject otherFlight, final String city,
                                  final String terminal, final OffsetDateTime time, final OffsetDateTime otherTime, final boolean useGiven,
                                  final String flightNumber, final int openHomeFlag, final int clickMode, final BaseTransportFragment screen) {
		this.screen = screen;
		this.mode = clickMode;
        this.host = fragment;
		this.flight = jsonObject;
		this.otherFlight = otherFlight;
		this.city = city;
		this.terminal = terminal;
		this.time = time;
		this.fallbackTime = otherTime;
		this.useGiven = useGiven;
		this.flightNumber = flightNumber;
		this.requestCode = openHomeFlag;
	}

	@Override
	public final void onClick(View v) {
		// The availability check drops clicks that arrive after the screen is gone; any mode other
		// than 1 dismisses the screen.
		if (screen != null) {
			if (TripHelper.isFragmentUnavailable(screen)) {
				return;
			}
			if (mode == 1) {
				LocationPermissionFlow.requestStart(screen.refreshTask, screen);
			} else {
				screen.dismiss();
			}
			return;
		}
        switch (mode) {
			case 0:
				final FlightDialogFragment fragment = this.host;
				final JSONObject jsonObject = this.flight;
				final JSONObject otherFlight = this.otherFlight;
				
				if (jsonObject == null) {
					if (CoordinateUtils.isValidCoordinate(otherFlight.optDouble("departure_lat"), otherFlight.optDouble("departure_lng"))) {
						LocatePositionDialog.showLocation(otherFlight.optDouble("departure_lat"),
								otherFlight.optDouble("departure_lng"), "", false, false, null,
                                fragment.getFragmentManagerSafe());
					}
				} else {
					final String string = jsonObject.optString("iata");
					// The explicit time wins; fallbackTime is used only when time is null.
					final OffsetDateTime dateTime = this.time == null ? this.fallbackTime : this.time;
					final String terminal = this.terminal;
					final String gate = this.useGiven ? terminal : otherFlight.optString("departure_gate");
					
					final GeoCoordinate coord = new GeoCoordinate(jsonObject.optDouble("latitude"), jsonObject.optDouble("longitude"));
					// The false flag marks this as the departure side; the arrival branch passes
					// true with otherwise matching arguments.
					final AirportCheckTask task = new AirportCheckTask(fragment, string, this.city, terminal, dateTime, gate, this.flightNumber, false, this.requestCode, coord, jsonObject.optString("name"));
					TaskExecutor.runOnIoThread(task);
				}
				
				break;
				
			default:
				final FlightDialogFragment fragment2 = this.host;
				final JSONObject jsonObject2 = this.flight;
				final JSONObject otherFlight2 = this.otherFlight;
				
				if (jsonObject2 == null) {
					if (CoordinateUtils.isValidCoordinate(otherFlight2.optDouble("arrival_lat"), otherFlight2.optDouble("arrival_lng"))) {
						LocatePositionDialog.showLocation(otherFlight2.optDouble("arrival_lat"),
								otherFlight2.optDouble("arrival_lng"), "", false, false, null,
                                fragment2.getFragmentManagerSafe());
					}
				} else {
					final String string2 = jsonObject2.optString("iata");
					final OffsetDateTime dateTime2 = this.time == null ? this.fallbackTime : this.time;
					final String terminal2 = this.terminal;
					final String gate2 = this.useGiven ? terminal2 : otherFlight2.optString("arrival_gate");
                    final GeoCoordinate coord2 = new GeoCoordinate(jsonObject2.optDouble("latitude"), jsonObject2.optDouble("longitude"));
					final AirportCheckTask task2 = new AirportCheckTask(fragment2, string2, this.city, terminal2, dateTime2, gate2, this.flightNumber, true, this.requestCode, coord2, jsonObject2.optString("name"));
					TaskExecutor.runOnIoThread(task2);
				}
				
				break;
		}
	}
}
