/*
 * Holds one transport leg of a trip, read from a JSON object. The full constructor parses the
 * codes, times, delay flag, terminal, duration text and departure position, and for bookings it
 * also builds a list of TimeSlot service items. A lighter JSON constructor reads only airports,
 * addresses and has-time flags, and a third constructor copies a subset of fields from a Voyage.
 * equals and hashCode cover the same fields, leaving out connected, and require the exact runtime
 * class, so subclasses such as FlightLeg add their own fields on top.
 */
package app.guide;

import android.content.Context;
import android.location.Location;
import android.text.Spanned;

import datetime.DateTimeUtils;
import format.DateRangeFormatter;
import app.util3.GeoUtils;
import app.util3.StringUtils;
import v3.TripUtils;
import app.guide.trip.TimeSlot;
import util.AppUtils;
import jl.GuideUtils;
import app.trip.voyage.Voyage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Objects;

public class TransportSegment
{
  public final int typeId;
  /**
   * Holds TimeSlot items built from the JSON "services" array. The list is filled only by the full
   * JSON constructor, and only for bookings that are not a Voyage.
   */
  public final ArrayList services = new ArrayList();
  public boolean isCancelled;
  public String airlineCode;
  public String flightCode;
  public String estimatedDeparture;
  public String estimatedArrival;
  public String departure;
  public String arrival;
  public String durationText;
  public String departureAddress, arrivalAddress;
  public boolean isTracked;
  public boolean isDelayed;
  public boolean departureHasTime;
  public boolean arrivalHasTime;
  public String departureAirport, arrivalAirport;

  public String departureIata, arrivalIata;
  public String timeZoneName;
  public String departureTerminal;

  public String companyLogo;
  public boolean fromLayover;

  public boolean toLayover;
  /** Connected to another flight by a layover (set by TransportLeg). */
  public boolean connected;
  /**
   * Starts at 24. The full JSON constructor replaces it with GuideUtils.getPreCheckInTime, while
   * every other constructor keeps 24.
   */
  public int defaultHours = 24;
  public String transportType;
  /**
   * Created only by the full JSON constructor. The other constructors leave it null, and equals
   * and hashCode compare it like any other field.
   */
  public Location departureLocation;
  public String guideName;

  /**
   * A partial build that reads only airports, addresses and the two has-time flags. Every other
   * field keeps its default: null strings, false flags, defaultHours 24 and an empty services
   * list.
   */
  public TransportSegment(int typeId, JSONObject jsonObject)
  {
    this.typeId = typeId;
    this.departureAirport = jsonObject.optString("departure_airport");
    this.departureAddress = jsonObject.optString("departure_address");
    this.arrivalAirport = jsonObject.optString("arrival_airport");
    this.arrivalAddress = jsonObject.optString("arrival_address");
    this.departureHasTime = jsonObject.optBoolean("departure_has_time");
    this.arrivalHasTime = jsonObject.optBoolean("arrival_has_time");
    services.clear();
  }

  /**
   * The full parse. isBooking decides whether services are read, and context supplies localized
   * terminal prefixes and duration text. Keys that are absent come back from optString as empty
   * strings, so most text fields end up as "" rather than null.
   */
  public TransportSegment(int typeId, JSONObject jsonObject, boolean isBooking, final Context context)
  {
    this.typeId = typeId;
    this.fromLayover = jsonObject.optBoolean("from_layover");
    String logoUrl = jsonObject.optString("company_logo_small");
    // Only a logo string that passes the HTTP URL check is kept; anything else, including a
    // missing key, becomes "".
    this.companyLogo = !StringUtils.isValidHttpUrl(logoUrl) ? "" : logoUrl;
    this.departureAirport = jsonObject.optString("departure_airport");
    this.arrivalAirport = jsonObject.optString("arrival_airport");
    this.departureAddress = jsonObject.optString("departure_address");
    this.arrivalAddress = jsonObject.optString("arrival_address");
    JSONObject departureAirportJson = jsonObject.optJSONObject("transport_departure_airport");
    // timeZoneName is "" unless the departure airport object exists and has the region key.
    this.timeZoneName = departureAirportJson != null && departureAirportJson.has("time_zone_region_name")
      ? departureAirportJson.optString("time_zone_region_name")
      : "";
    this.airlineCode = jsonObject.optString("airline_code");
    String flightNumberText = jsonObject.optString("flight_number");
    // If either part is blank, the transport number is used instead. For example, airline "AB"
    // with an empty flight number takes "transport_number".
    if(StringUtils.isBlank(this.airlineCode) || StringUtils.isBlank(flightNumberText))
    {
      this.flightCode = jsonObject.optString("transport_number");
    }
    else
    {
      this.flightCode = com.google.android.gms.maps.model.a_2.j(this.airlineCode, " ", flightNumberText);
    }
    this.isTracked = jsonObject.optBoolean("is_tracked");
    this.isCancelled = jsonObject.optBoolean("cancelled");
    this.estimatedDeparture = jsonObject.optString("estimated_departure");
    this.estimatedArrival = jsonObject.optString("estimated_arrival");
    this.departure = jsonObject.optString("departure");
    this.arrival = jsonObject.optString("arrival");
    this.guideName = jsonObject.optString("guide_name");
    this.toLayover = jsonObject.optBoolean("to_layover");
    this.transportType = jsonObject.optString("transport_type");
    // The delay is computed only when both times are present and differ as text, ignoring case.
    // Otherwise isDelayed keeps its default of false.
    if(!(StringUtils.isBlank(this.estimatedDeparture) || StringUtils.isBlank(this.departure))
      && !this.estimatedDeparture.equalsIgnoreCase(this.departure))
    {
      try
      {
        long departureTime = TripUtils.parseInstantEpochSeconds(this.departure);
        long estimatedDepartureTime = TripUtils.parseInstantEpochSeconds(this.estimatedDeparture);
        // isDelayed is true when the scheduled departure parses to a later epoch second than the
        // estimate. For example, a departure of 10:30 and an estimate of 10:00 give true. A parse
        // failure sets false instead of aborting the constructor.
        this.isDelayed = departureTime > estimatedDepartureTime;
      }
      catch(Exception ex)
      {
        this.isDelayed = false;
      }
    }
    String strTerminal = jsonObject.optString("departure_terminal");
    // With a blank terminal, departureTerminal stays null. Otherwise the terminal gets a prefix
    // chosen by transport type, for example prefix + "2".
    if(!StringUtils.isBlank(strTerminal))
    {
      String prefixStr = StringUtils.getTerminalPrefix(context, transportType);
      this.departureTerminal = prefixStr + strTerminal;
    }
    // This runs after the field initializer, so it overrides the default of 24 for every
    // JSON-built segment.
    this.defaultHours = GuideUtils.getPreCheckInTime(jsonObject);
    this.arrivalHasTime = jsonObject.optBoolean("arrival_has_time");
    this.departureHasTime = jsonObject.optBoolean("departure_has_time");
    // The duration text is chosen by a case-insensitive type match: "Car" and "Plane" each have
    // their own formatter. Any other type formats "transport_duration" as seconds, which is 0 when
    // the key is missing.
    if("Car".equalsIgnoreCase(transportType))
    {
      this.durationText = StringUtils.formatTravelDuration(jsonObject, context);
    }
    else if("Plane".equalsIgnoreCase(transportType))
    {
      this.durationText = GuideUtils.getTransportDurationText(jsonObject, context);
    }
    else
    {
      this.durationText = StringUtils.formatDurationSeconds(jsonObject.optLong("transport_duration"), context);
    }
    this.departureLocation = new Location("network");
    if(departureAirportJson != null)
    {
      this.departureIata = departureAirportJson.optString("iata");
      // optDouble returns NaN for a missing key, so an airport object without coordinates leaves
      // NaN values for the validity check below.
      this.departureLocation.setLatitude(departureAirportJson.optDouble("latitude"));
      this.departureLocation.setLongitude(departureAirportJson.optDouble("longitude"));
    }
    // Without valid airport coordinates, fall back to the segment's own departure position
    if(!GeoUtils.isValidCoordinate(this.departureLocation.getLatitude(), this.departureLocation.getLongitude()))
    {
      this.departureLocation.setLatitude(jsonObject.optDouble("departure_lat"));
      this.departureLocation.setLongitude(jsonObject.optDouble("departure_lng"));
    }
    JSONObject jObjToAirport = jsonObject.optJSONObject("transport_arrival_airport");
    if(jObjToAirport != null)
    {
      // arrivalIata stays null when there is no arrival airport object, while departureIata
      // likewise stays null without a departure airport object.
      this.arrivalIata = jObjToAirport.optString("iata");
    }
    JSONArray jsonArray = jsonObject.optJSONArray("services");
    this.services.clear();
    // Services are built only for bookings that have a non-empty array and when the object being
    // built is not a Voyage. In every other case the cleared list stays empty.
    if(!isBooking || StringUtils.isJsonArrayEmpty(jsonArray) || this instanceof Voyage)
    {
      return;
    }
    // Each service item's index gets one of two fixed values, picked by whether the segment comes
    // from a layover.
    int serviceInfo = this.fromLayover ? 141654 : 141652;
    for(int i = 0, length = jsonArray.length(); i < length; i++)
    {
      // Every array element is expected to be a JSON object, because the lines below call methods
      // on the result directly.
      JSONObject jsonObj = jsonArray.optJSONObject(i);
      final String serviceType = StringUtils.nonNullOr(jsonObj.optString("service_type"), "");
      final String title = StringUtils.nonNullOr(jsonObj.optString("title"), "");
      final String comments = StringUtils.nonNullOr(jsonObj.optString("comments"), "");
      final JSONObject airportObject = jsonObj.optJSONObject("airport");
      final String airport = airportObject != null ? StringUtils.nonNullOr(airportObject.optString("name"), "") : "";
      final String formattedStartDate = jsonObj.optString("start_date");
      final String formattedEndDate = jsonObj.optString("end_date");
      // A missing date is read as null. LocalDate.parse throws on a non yyyy-MM-dd date, which aborts the whole
      // constructor.
      LocalDate startDate = formattedStartDate.isEmpty() ? null : LocalDate.parse(formattedStartDate);
      LocalDate endDate = formattedEndDate.isEmpty() ? null : LocalDate.parse(formattedEndDate);
      LocalTime startTime = DateTimeUtils.parseTime(jsonObj.optString("start_time"));
      LocalTime endTime = DateTimeUtils.parseTime(jsonObj.optString("end_time"));
      // The item starts with -1 indexes and null references, and the fields below then fill it in.
      TimeSlot item = new TimeSlot(-1, -1, -1, -1, null, null);
      item.index = serviceInfo;
      // title holds the icon that AppUtils derives from the service type, not the service's title
      // text, which goes into subtitle.
      item.title = AppUtils.getCategoryIcon(serviceType);
      item.subtitle = "" + StringUtils.nonNullOr(title, "");
      item.note = comments;
      item.city = StringUtils.nonNullOr(airport, "");
      Spanned spnRange = null;
      // A range label is built only when both dates exist. Times are used only when both are
      // present: with a start time but no end time, both sides fall back to date only.
      if(startDate != null && endDate != null)
      {
        spnRange = startTime != null && endTime != null
          ? DateRangeFormatter.buildSpannedDateRange(DateTimeUtils.combineDateTime(startDate, startTime), DateTimeUtils.combineDateTime(endDate, endTime), context)
          : DateRangeFormatter.buildSpannedDateRange(DateTimeUtils.combineDateTime(startDate, null), DateTimeUtils.combineDateTime(endDate, null), context);
      }
      item.label = spnRange;
      item.startDateTime = TimeSlot.toOffsetDateTime(startDate, startTime);
      item.endDateTime = TimeSlot.toOffsetDateTime(endDate, endTime);
      item.startTimeOfDay = startTime;
      item.endTimeOfDay = endTime;
      this.services.add(item);
    }
  }

  /**
   * Copies a subset of the Voyage's fields. The addresses, arrivalAirport, estimatedArrival,
   * durationText, both IATA codes, departureLocation, connected and services are not copied, and
   * defaultHours stays 24, so such a copy usually differs from a JSON-built segment under equals.
   */
  public TransportSegment(Voyage voyage)
  {
    this.typeId = voyage.typeId;
    this.fromLayover = voyage.fromLayover;
    this.companyLogo = voyage.companyLogo;
    this.departureAirport = voyage.departureAirport;
    this.timeZoneName = voyage.timeZoneName;
    this.flightCode = voyage.flightCode;
    this.isTracked = voyage.isTracked;
    this.isCancelled = voyage.isCancelled;
    this.estimatedDeparture = voyage.estimatedDeparture;
    this.departure = voyage.departure;
    this.arrival = voyage.arrival;
    this.guideName = voyage.guideName;
    this.toLayover = voyage.toLayover;
    this.transportType = voyage.transportType;
    this.isDelayed = voyage.isDelayed;
    this.departureTerminal = voyage.departureTerminal;
    this.departureHasTime = voyage.departureHasTime;
    this.arrivalHasTime = voyage.arrivalHasTime;
    this.airlineCode = voyage.airlineCode;
  }

  /**
   * Only typeId is set, to a fixed value. Every other field keeps its default.
   */
  public TransportSegment()
  {
    typeId = -40042523;
  }

  @Override public boolean equals(Object obj)
  {
    // Using getClass rather than instanceof keeps equals symmetric with FlightLeg, whose own check
    // also demands the exact class.
    if(obj != null && getClass() == obj.getClass())
    {
      final TransportSegment other = (TransportSegment) obj;
      return other.typeId == this.typeId &&
        other.fromLayover == this.fromLayover &&
        other.toLayover == this.toLayover &&
        other.isCancelled == this.isCancelled &&
        other.isTracked == this.isTracked &&
        other.isDelayed == this.isDelayed &&
        other.departureHasTime == this.departureHasTime &&
        other.arrivalHasTime == this.arrivalHasTime &&
        Objects.equals(this.airlineCode, other.airlineCode) &&
        Objects.equals(other.departureAddress, this.departureAddress) &&
        Objects.equals(other.arrivalAddress, this.arrivalAddress) &&
        Objects.equals(other.departureLocation, this.departureLocation) &&
        Objects.equals(other.durationText, this.durationText) &&
        Objects.equals(other.flightCode, this.flightCode) &&
        Objects.equals(other.departureTerminal, this.departureTerminal) &&
        Objects.equals(other.companyLogo, this.companyLogo) &&
        Objects.equals(other.departureAirport, this.departureAirport) &&
        Objects.equals(other.arrivalAirport, this.arrivalAirport) &&
        Objects.equals(other.timeZoneName, this.timeZoneName) &&
        Objects.equals(other.guideName, this.guideName) &&
        Objects.equals(other.transportType, this.transportType) &&
        Objects.equals(other.estimatedDeparture, this.estimatedDeparture) &&
        Objects.equals(other.estimatedArrival, this.estimatedArrival) &&
        Objects.equals(other.departure, this.departure) &&
        Objects.equals(other.arrival, this.arrival) &&
        Objects.equals(other.departureIata, this.departureIata) &&
        Objects.equals(other.arrivalIata, this.arrivalIata) &&
        other.defaultHours == this.defaultHours &&
        Objects.equals(other.services, this.services);
    }
    return false;
  }

  @Override public int hashCode()
  {
    // The field set here matches equals, and connected is left out of both. The literal null adds
    // a constant slot that does not affect consistency with equals.
    return Objects.hash(
      this.airlineCode,
      this.departureAddress,
      this.arrivalAddress,
      this.departureLocation,
      this.durationText,
      this.typeId,
      this.flightCode,
      this.departureTerminal,
      this.companyLogo,
      this.departureAirport,
      this.arrivalAirport,
      this.timeZoneName,
      this.fromLayover,
      this.toLayover,
      this.guideName,
      this.transportType,
      this.estimatedDeparture,
      this.estimatedArrival,
      this.departure,
      this.arrival,
      this.isCancelled,
      this.isTracked,
      this.isDelayed,
      this.departureHasTime,
      this.arrivalHasTime,
      this.defaultHours,
      this.departureIata,
      this.arrivalIata,
      null,
      this.services);
  }
}
