/*
 * Turns one trip-item row of a cursor into a displayable transport leg. The superclass receives
 * the row's ids, raw data, day and UTC start and end dates. A TransportSegment parsed from the
 * ZTITRA_ZDATA JSON supplies the airline, departure place, scheduled and estimated times and the
 * layover flags. From these the constructor derives the time spans through buildText, the date and
 * day-offset labels, the remaining layover, check-in state, the short-connection flag and
 * bookability. It also sets the segment's connected flag, and equals and hashCode cover the same
 * fields so the two stay consistent.
 */
package app.guide.trip;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.text.SpannableString;

import com.bumptech.glide.g_2;

import datetime.DateTimeUtils;
import app.util3.DateFormats;
import app.guide.TransportSegment;
import app.guide.TripOptions;
import app.remote.CodeList;
import app.time.TimeUtils;
import app.util3.AppUtils;
import app.util3.GeoUtils;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

public final class TransportLeg extends PlaceItem
{
	public final String airUrl;
	public final String airlineName;
	public final String terminal;
	public final String departureCity;
	public final String arrivalCity;
	public final boolean hasDepartureTime;
	public final SpannableString arrivalText;
	public final SpannableString departureText;
	public final String timeLabel; // ~ Label of departure time.
	public final Location location;
	/**
	 * Transport ids of the neighbouring flights from ZTITRA_ZPREV_FLIGHT_ID and
	 * ZTITRA_ZNEXT_FLIGHT_ID; linkedId picks one of them.
	 */
	public final int previousFlightId;
	public final int nextFlightId;
	/**
	 * Signed day count between start and end date; left null unless the arrival has a time and the
	 * count is non-zero.
	 */
	public String durationLabel;
	public boolean isShortConnection; // ~ Indicates of this flight's departure time is less than 24 hours away.
	public String vehicleNumber;
	public String gate;
	public String transportType;
	public final TransportSegment segment;
	public final boolean isBookable;
	public final OffsetDateTime departureTime;
	public final OffsetDateTime arrivalTime;
	/**
	 * Remaining layover in milliseconds, set only for a leg leading into a layover and 0
	 * otherwise.
	 */
	public int layoverMillis;
	public boolean isSelected;
	public boolean checkedIn;
	public String flightNumber;
	/** Check-in: offered for this leg, and the check-in service's code, symbol and name. */
	public boolean checkInEnabled;
	public String checkInCode;
	public String checkInSymbol;
	public String checkInName;
	/** The segment's connection state; linkedId is the transport id of the connected flight. */
	public final TransportSegment info;
	public final int linkedId;
	public boolean sameDayAsLinked;


	/**
	 * The _TZR columns hold ISO date-times; a missing or malformed one (a flight whose arrival is not known)
	 * leaves that time null.
	 */
	public TransportLeg(TripOptions tripOptions, Context context, Cursor cur)
	{
		super(g_2.H("_id", cur), g_2.H("ZTITRA_ZID", cur), g_2.H("ZTI_R_ZIDM", cur),
				g_2.F("ZTITRA_ZDATA", cur, context), g_2.H("ZTITRA_ZDAYDESTINATION", cur), g_2.H(
				"ZTITRA_ZDAYNUMBER", cur), DateTimeUtils.epochSecondsToOffsetUtc(g_2.I("ZTITRA_ZSTARTDATE", cur)),
				DateTimeUtils.epochSecondsToOffsetUtc(g_2.I("ZTITRA_ZENDDATE", cur)));

		TransportLeg.class.toString();

		// Same conversion as in the super call; these UTC values feed the date label, the day
		// count and the countdown fallback below.
		final OffsetDateTime startDate = DateTimeUtils.epochSecondsToOffsetUtc(g_2.I("ZTITRA_ZSTARTDATE", cur));
		final OffsetDateTime endDate = DateTimeUtils.epochSecondsToOffsetUtc(g_2.I("ZTITRA_ZENDDATE", cur));

		this.previousFlightId = g_2.H("ZTITRA_ZPREV_FLIGHT_ID", cur);
		this.nextFlightId = g_2.H("ZTITRA_ZNEXT_FLIGHT_ID", cur);

		// The ZTITRA_ZDATA text already handed to the superclass is parsed again here into the
		// segment, and the same object is stored in info as well.
		segment = new TransportSegment(g_2.H("ZTI_R_ZIDM", cur), AppUtils.parseJsonObject(g_2.F("ZTITRA_ZDATA", cur, context)), true, context);
		this.airlineName = segment.guideName;
		this.location = segment.departureLocation;
		this.terminal = segment.departureAirport;

		// transportType stays null for segments without a flight code; otherwise the raw type is
		// replaced by its vehicle icon value.
		if(!AppUtils.isBlank(segment.flightCode))
		{
			this.transportType = g_2.L("ZTITRA_ZTRANSPORT_TYPE", cur);
			this.transportType = AppUtils.getVehicleIcon(transportType);
		}

		// Seconds become milliseconds, e.g. 5400 gives 5,400,000 (90 minutes); the int product
		// stays exact only up to 2,147,483 seconds.
		if(segment.toLayover)
			this.layoverMillis = g_2.H("ZTITRA_ZTO_LAYOVER_REMAINING_TIME", cur) * 1000;

		this.departureCity = AppUtils.nonNullOr(g_2.X("ZTITRA_ZDEPARTURE_CITY", cur), "");
		this.arrivalCity = AppUtils.nonNullOr(g_2.X("ZTITRA_ZARRIVAL_CITY", cur), "");
		// Only the value 1 counts as having a departure time; any other number gives false.
		this.hasDepartureTime = g_2.H("ZTITRA_ZDEPARTURE_HAS_TIME", cur)==1;
		// Empty when the item has no dates; otherwise the UTC start date formatted for the
		// context.
		this.timeLabel = ""+(hasDates() ? DateFormats.formatDateTime(startDate, null, false, context) : "");

		// The day offset is shown only when the arrival has a time; a day count of 1 produces a
		// signed label from formatSignedNumber, while 0 leaves durationLabel null.
		if(segment.arrivalHasTime)
		{
			final int days = (int) TimeUtils.daysBetweenOffset(startDate, endDate);

			if(days!=0)
				this.durationLabel = AppUtils.formatSignedNumber(days, context);
		}

		// Departure uses the row's ZTITRA_ZDEPARTURE_HAS_TIME flag and arrival the segment's own
		// arrivalHasTime, while both share the tracking and cancellation state.
		departureText = buildText(hasDepartureTime, segment.estimatedDeparture, segment.departure, segment.isTracked, segment.isCancelled, context);
		arrivalText = buildText(segment.arrivalHasTime, segment.estimatedArrival, segment.arrival, segment.isTracked, segment.isCancelled, context);
		airUrl = g_2.L("ZAIR_URL", cur);
		departureTime = DateTimeUtils.parseOffsetDateTime(g_2.L("ZTITRA_ZSTARTDATE_TZR", cur));
		arrivalTime = DateTimeUtils.parseOffsetDateTime(g_2.L("ZTITRA_ZENDDATE_TZR", cur));

		// checkedIn is set from the ZTITRA_ZHASCHECKING value being 1 only for a pinned trip and a
		// leg that does not lead into a layover and has a URL, a time zone name and a departure
		// time; in every other case it stays false, and checkInEnabled below copies it.
		if(tripOptions!=null && tripOptions.isPinned)
			if(!segment.toLayover && !AppUtils.isBlank(airUrl) && !AppUtils.isBlank(segment.timeZoneName) && hasDepartureTime)
				this.checkedIn = g_2.H("ZTITRA_ZHASCHECKING", cur)==1;

		// Legs into a layover, or with neither a valid location nor a terminal, never get the
		// short-connection flag.
		if(!segment.toLayover && (GeoUtils.isValidLocation(location) || !AppUtils.isBlank(terminal)))
		{
			// Prefers the zoned _TZR departure time and falls back to the UTC start date when it
			// is null. toHours truncates, so 24 h 50 min gives 24 and is flagged, while 30 minutes
			// gives 0 and is not.
			final double hours = departureTime==null ? TimeUtils.durationUntilNow(startDate).toHours() : TimeUtils.durationUntilNow(departureTime).toHours();

			if(hours > 0f && hours <= 24f)
				this.isShortConnection = true;
		}

		// A leg coming from a layover is never bookable; otherwise bookability depends on the
		// segment's airline code being in CodeList.codes.
		this.isBookable = !segment.fromLayover && CodeList.codes.contains(segment.airlineCode);
		this.checkInEnabled = checkedIn;
		this.info = segment;
		// Mutates the shared segment: connected is true when the leg leads into or comes from a
		// layover.
		segment.connected = segment.toLayover || segment.fromLayover;
		// A leg into a layover links forward to nextFlightId; every other leg, connected or not,
		// links back to previousFlightId.
		this.linkedId = segment.toLayover ? nextFlightId : previousFlightId;
	}



	@Override
	public boolean equals(Object other)
	{
		// Requires the exact class, so an object of any other type never equals a leg.
		if(other==null || other.getClass()!=TransportLeg.class)
			return false;

		final TransportLeg o = (TransportLeg) other;

		// Compares displayed fields only; isSelected, isBookable, hasDepartureTime,
		// checkInEnabled, the check-in code, symbol and name, info, linkedId, sameDayAsLinked and
		// the flight ids are ignored.
		return activityId == o.activityId && checkedIn==o.checkedIn && layoverMillis==o.layoverMillis && isShortConnection==o.isShortConnection && Objects.equals(arrivalText, o.arrivalText) && Objects.equals(
				departureText, o.departureText) && Objects.equals(timeLabel, o.timeLabel) && Objects.equals(departureCity, o.departureCity) && Objects.equals(arrivalCity, o.arrivalCity) && Objects.equals(airUrl, o.airUrl)
				&& Objects.equals(airlineName, o.airlineName) && Objects.equals(terminal, o.terminal) && Objects.equals(location, o.location) && Objects.equals(flightNumber, o.flightNumber)
				&& placeLabel.equals(o.placeLabel) && Objects.equals(segment, o.segment) && Objects.equals(durationLabel, o.durationLabel) && Objects.equals(vehicleNumber, o.vehicleNumber) && Objects.equals(gate,
				o.gate) && Objects.equals(transportType, o.transportType) && Objects.equals(departureTime, o.departureTime) && Objects.equals(arrivalTime, o.arrivalTime);
	}


	@Override
	public int hashCode()
	{
		// Hashes exactly the fields equals compares, keeping the two consistent.
		return Objects.hash(checkedIn, arrivalText, departureText, timeLabel, departureCity, arrivalCity, activityId, airUrl, airlineName, terminal, location, flightNumber, placeLabel, segment, layoverMillis,
				durationLabel, vehicleNumber, gate, isShortConnection, transportType, departureTime, arrivalTime);
	}







	/**
	 * Parses the estimated and scheduled ISO strings and delegates styling to
	 * AppUtils.buildTimeSpan with fixed arguments; with no times it returns an empty span instead
	 * of null.
	 */
	public static SpannableString buildText(boolean hasTimes, String estimated, String scheduled, boolean bRealTime, boolean cancelled, Context context)
	{
		if(hasTimes)
		{
			final OffsetDateTime tStatus = DateTimeUtils.parseOffsetDateTime(estimated);

			return AppUtils.buildTimeSpan(DateTimeUtils.parseOffsetDateTime(scheduled), tStatus, bRealTime, cancelled, true, 14, 10, context);
		}

		return new SpannableString("");
	}
}
