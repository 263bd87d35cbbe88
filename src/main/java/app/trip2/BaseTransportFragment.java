/*
 * Base for fragments that display one transport leg (plane, train, car, ferry and similar) from a
 * JSON string stored in the fragment arguments. onViewCreated wires the header buttons and insets,
 * parses the JSON, stores the departure and arrival airport names and locations in fields, and
 * then hands the JSON to the subclass's bindContent. bindContent can call the static and instance
 * binders here to fill dates, times, company, number, duration, traveller rows, comments, map
 * route and weather. The location fields are shared state read by hasDepartureLocation,
 * bindMapRoute and onLocationReceived, so they must be set before those run. Location permission
 * flows, dialog button callbacks and the release of views in onDestroy complete the lifecycle.
 */
package app.trip2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import browser.BackgroundTask;
import app.dialog.BaseLoadingFragment;
import app.cabinclass.CabinClassItem;
import callback.TransportTaskCallback;
import v1.ColorUtils;
import creator.CreatorInfoHolder;
import priritia.ClickDispatcher;
import edit.EditTransportClickListener;
import app.event.EventMessage;
import geo.GeoCoordinate;
import app.image.ImageViewController;
import app.tasks2.MultiPurposeTask;
import app.widget.ImageLoader;
import app.config.ImageUrls;
import app.location5.LocationPermissionFlow;
import app.location5.LocationPermissionListener;
import app.fensaria.RegistrationTaskListener;
import resolver.LocationResolver;
import app.support.GuidePaths;
import app.traveller.TravellerAdapter;
import app.traveller.TravellerItem;
import util.AppUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.list.LinearLayoutListView;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.fragment.weather.WeatherView;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.text.WordUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import static geo.CoordinateUtils.isValidCoordinate;
import static datetime.DateTimeUtils.parseOffsetDateTime;
import static format.SqlFormatter.buildCacheKey;
import static app.dispatch3.AppUtils.bindViewMoreButton;
import static app.support.TripHelper.getStringOrDefault;
import static app.support.TripHelper.isActivityUnavailable;
import static app.task.TaskExecutor.runOnDiskThread;
import static app.task.TaskExecutor.runOnFetchThread;
import static util.AppUtils.dispatchActivityEvent;
import static util.AppUtils.formatDurationSeconds;
import static util.AppUtils.formatTimeRange;
import static util.AppUtils.formatTravelDuration;
import static util.AppUtils.getFileNameFromUrl;
import static util.AppUtils.getLongDateFormatter;
import static util.AppUtils.getTimeFormatter;
import static util.AppUtils.isBlank;
import static util.AppUtils.isValidHttpUrl;
import static util.AppUtils.jsonObjectOrNew2;
import static util.AppUtils.nonNullOr;
import static util.AppUtils.nullOrEmpty;
import static util.AppUtils.isNullOrEmpty;
import static util.AppUtils.openPlayStore;
import static app.util3.GeoUtils.isValidLocation;
import static app.util3.UserSessionManager.getShareId;

/**
 * Subclasses supply bindContent. onCreate, onViewCreated and onResume are final, so subclasses
 * cannot change the setup order; setupUI and setupInsets are extension points whose overrides must
 * call super.
 */
public abstract class BaseTransportFragment
  extends BaseLoadingFragment
{
  /**
   * Argument key under which the transport JSON is stored as a string; getTransportJson reads it.
   */
  private static final String KEY_JSON_MESSAGE = "mess";

  /**
   * When userInfo is true, the text comes entirely from formatTravelDuration; otherwise it comes
   * from transport_duration. The result is trimmed, and an empty string makes bindDuration hide
   * the duration row.
   */
  @NonNull
  public static String getDurationText(boolean userInfo, @NonNull JSONObject transport, Context ctx)
  {
    if (userInfo)
    {
      return formatTravelDuration(transport, ctx).trim();
    }
    // optLong returns 0 for a missing or non-numeric key, which fails the > 0 test and yields "".
    // For example, 5400 with departure_has_time true but arrival_has_time false also yields "".
    long duration = transport.optLong("transport_duration");
    // shown only when both ends have a time, or neither has one
    if (duration > 0
      && (transport.optBoolean("departure_has_time") && transport.optBoolean("arrival_has_time")
      || !transport.optBoolean("departure_has_time") && !transport.optBoolean("arrival_has_time")))
    {
      return formatDurationSeconds(duration, ctx).trim();
    }
    return "";
  }

  /**
   * The match is case-insensitive and also counts every air-charter type, so a helicopter gets the
   * frequent-flyer label in addDetailRows.
   */
  public static boolean isPlane(@NonNull JSONObject jsonObject)
  {
    return "Plane".equalsIgnoreCase(jsonObject.optString("transport_type")) || isAirCharter(jsonObject);
  }

  /**
   * bindTravelers treats these types as carrying the main traveller's info even when user_infos is
   * absent.
   */
  public static boolean isAirCharter(@NonNull JSONObject jsonObject)
  {
    String transportType = jsonObject.optString("transport_type");
    return "Helicopter".equalsIgnoreCase(transportType) || "Private Flight".equalsIgnoreCase(transportType) || "Sea Plane".equalsIgnoreCase(transportType);
  }

  /**
   * Resolved from resources in onCreate so that subclasses can reuse the colour values.
   */
  public int ultraLightGreyColor;
  public int darkGreyColor;
  public TextView backButton;
  public TextView editButton;
  public TextView shareButton;
  public TextView deleteButton;
  /**
   * Set in onViewCreated from departureLatLng, and it may hold out-of-range coordinates, so
   * readers check isValidLocation first; onDestroy clears it.
   */
  public Location departureLocation;
  public Location arrivalLocation;
  /**
   * Raw optString value, so it is an empty string rather than null when the key is missing.
   */
  public String departureAirport;
  public String arrivalAirport;
  /**
   * Rebuilt on each startLocationRequest (except in TripTransferFragment) after the previous flow
   * is released. The dialog button callbacks forward to it, and onDestroy releases it.
   */
  public LocationPermissionFlow refreshTask;
  public MotionLayout transportMotionLayout;
  /**
   * Created lazily by bindCreatorView and cleared in onDestroy.
   */
  public CreatorInfoHolder creatorInfoView;

  /**
   * Compares the raw departure and arrival strings, the estimated strings, and the two has-time
   * flags. optString gives "" for missing keys, so a leg with no times at all and both flags false
   * counts as having the same endpoints.
   */
  @SuppressWarnings("ALL")
  public static boolean isSameEndpoints(@NonNull JSONObject transportJsonObject)
  {
    return Objects.equals(nonNullOr(transportJsonObject.optString("departure"), ""),
      nonNullOr(transportJsonObject.optString("arrival"), ""))
      && Objects.equals(nonNullOr(transportJsonObject.optString("estimated_departure"), ""),
      nonNullOr(transportJsonObject.optString("estimated_arrival"), ""))
      && transportJsonObject.optBoolean("departure_has_time") == transportJsonObject.optBoolean("arrival_has_time");

  }

  /**
   * True when both the airport-or-address text and the city are equal on both ends. Two missing
   * ends both resolve to "" and therefore compare equal.
   */
  public boolean isSameStops(JSONObject dataObj)
  {
    return Objects.equals(departureAirportOrAddress(dataObj), arrivalAirportOrAddress(dataObj))
      && Objects.equals(departureCityOrUserCityName(dataObj), arrivalCityOrUserCityName(dataObj));
  }

  /**
   * nonNullOr chooses between the airport name and the address fallback. The fallback is
   * lowercased and then title-cased word by word by WordUtils.capitalize, e.g. "PARIS NORD"
   * becomes "Paris Nord".
   */
  public String arrivalAirportOrAddress(@NonNull JSONObject transportJsonObject)
  {
    return nonNullOr(transportJsonObject.optString("arrival_airport"),
      WordUtils.capitalize(nonNullOr(transportJsonObject.optString("arrival_address"), "").toLowerCase()));
  }

  public String departureAirportOrAddress(@NonNull JSONObject transportJsonObject)
  {
    return nonNullOr(transportJsonObject.optString("departure_airport"),
      WordUtils.capitalize(nonNullOr(transportJsonObject.optString("departure_address"), "").toLowerCase()));
  }

  /**
   * optString returns "" for a missing key, so the result is never null.
   */
  public static @NonNull String arrivalCityOrUserCityName(@NonNull JSONObject transportJsonObject)
  {
    return nonNullOr(transportJsonObject.optString("arrival_city"), "");
  }

  /**
   * Nested airport coordinates win when isValidCoordinate accepts them. Otherwise the top-level
   * arrival_lat and arrival_lng are returned without any check, defaulting to -500, which lies
   * outside the ±90/±180 range of real coordinates, so callers must validate.
   */
  public static @NonNull GeoCoordinate arrivalLatLng(@NonNull JSONObject dataObj)
  {
    JSONObject airport = dataObj.optJSONObject("transport_arrival_airport");
    if (airport != null)
    {
      double lat = airport.optDouble("latitude", -500);
      double lng = airport.optDouble("longitude", -500);
      if (isValidCoordinate(lat, lng))
      {
        return new GeoCoordinate(lat, lng);
      }
    }
    return new GeoCoordinate(dataObj.optDouble("arrival_lat", -500),
      dataObj.optDouble("arrival_lng", -500));
  }

  public static @NonNull String departureCityOrUserCityName(@NonNull JSONObject transportJsonObject)
  {
    return nonNullOr(transportJsonObject.optString("departure_city"), "");
  }

  /**
   * Same order as arrivalLatLng. Here the airport fields have no default, so a missing one reads
   * as NaN before the validity check.
   */
  public static @NonNull GeoCoordinate departureLatLng(@NonNull JSONObject jsonObject)
  {
    JSONObject airport = jsonObject.optJSONObject("transport_departure_airport");
    if (airport != null)
    {
      double lat = airport.optDouble("latitude");
      double lng = airport.optDouble("longitude");
      if (isValidCoordinate(lat, lng))
      {
        return new GeoCoordinate(lat, lng);
      }
    }
    return new GeoCoordinate(jsonObject.optDouble("departure_lat", -500),
      jsonObject.optDouble("departure_lng", -500));
  }

  /**
   * Handles three cases. A time with no estimate shows the long date plus the time text. A time
   * with an estimate shows the scheduled time in the "was" view, the estimated day as the date,
   * and the time text built from both. A date only shows just the long date.
   */
  public static void bindDeparture(@NonNull View parent, @NonNull JSONObject jsonObject)
  {
    Context ctx = parent.getContext();
    try
    {
      OffsetDateTime departureDateTime = parseOffsetDateTime(jsonObject.optString("departure"));
      TextView dateDepartureTV = parent.findViewById(R.id.dateDepartureTV);
      if (jsonObject.optBoolean("departure_has_time") && departureDateTime != null)
      {
        // A non-blank estimate moves the scheduled time into wasDateDepartureTV, and the date line
        // switches to the estimated day.
        String estimatedDeparture = jsonObject.optString("estimated_departure");
        TextView timeDepartureTV = parent.findViewById(R.id.timeDepartureTV);
        if (isBlank(estimatedDeparture))
        {
          dateDepartureTV.setText(departureDateTime.format(getLongDateFormatter(ctx)));
          dateDepartureTV.setVisibility(View.VISIBLE);
          timeDepartureTV.setVisibility(View.VISIBLE);
          timeDepartureTV.setText(formatTimeRange(departureDateTime, null,
            jsonObject.optBoolean("is_tracked"),
            jsonObject.optBoolean("cancelled"),
            ctx));
        }
        else
        {
          OffsetDateTime estimatedDepartureDateTime = parseOffsetDateTime(estimatedDeparture);
          TextView wasDateDepartureTV = parent.findViewById(R.id.wasDateDepartureTV);
          wasDateDepartureTV.setText(departureDateTime.format(getTimeFormatter(ctx)));
          wasDateDepartureTV.setVisibility(View.VISIBLE);
          dateDepartureTV.setText(estimatedDepartureDateTime.format(getLongDateFormatter(ctx)));
          timeDepartureTV.setText(formatTimeRange(
            departureDateTime, estimatedDepartureDateTime,
            jsonObject.optBoolean("is_tracked"),
            jsonObject.optBoolean("cancelled"),
            ctx));
        }
        dateDepartureTV.setVisibility(View.VISIBLE);
      }
      else if (departureDateTime != null)
      {
        dateDepartureTV.setText(departureDateTime.format(getLongDateFormatter(ctx)));
        dateDepartureTV.setVisibility(View.VISIBLE);
      }
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Mirrors bindDeparture for the arrival side. Here arrivalEstimatedTV holds the time text and is
   * made visible whenever the arrival has a time.
   */
  public static void bindArrival(@NonNull View parent, @NonNull JSONObject jsonObject)
  {
    Context ctx = parent.getContext();
    try
    {
      // Parsing is skipped when the arrival string is blank and has no time, so the date-only
      // branch below is never reached with an empty string.
      OffsetDateTime arrivalDateTime = isBlank(jsonObject.optString("arrival")) && !jsonObject.optBoolean("arrival_has_time")
        ? null : parseOffsetDateTime(jsonObject.optString("arrival"));
      TextView dateArrivalTV = parent.findViewById(R.id.dateArrivalTV);
      if (jsonObject.optBoolean("arrival_has_time") && arrivalDateTime != null)
      {
        TextView arrivalETV = parent.findViewById(R.id.arrivalEstimatedTV);
        arrivalETV.setVisibility(View.VISIBLE);
        if (isBlank(jsonObject.optString("estimated_arrival")))
        {
          dateArrivalTV.setText(arrivalDateTime.format(getLongDateFormatter(ctx)));
          dateArrivalTV.setVisibility(View.VISIBLE);
          arrivalETV.setText(formatTimeRange(arrivalDateTime, null,
            jsonObject.optBoolean("is_tracked"),
            jsonObject.optBoolean("cancelled"),
            ctx));
        }
        else
        {
          String timeArrivalTxt = arrivalDateTime.format(getTimeFormatter(ctx));
          TextView wasDateArrivalTV = parent.findViewById(R.id.wasDateArrivalTV);
          wasDateArrivalTV.setText(timeArrivalTxt);
          wasDateArrivalTV.setVisibility(View.VISIBLE);
          OffsetDateTime estimatedArrivalDateTime = parseOffsetDateTime(jsonObject.optString("estimated_arrival"));
          dateArrivalTV.setText(estimatedArrivalDateTime.format(getLongDateFormatter(ctx)));
          dateArrivalTV.setVisibility(View.VISIBLE);
          arrivalETV.setText(formatTimeRange(
            arrivalDateTime, estimatedArrivalDateTime,
            jsonObject.optBoolean("is_tracked"),
            jsonObject.optBoolean("cancelled"),
            ctx));
        }
      }
      else if (arrivalDateTime != null)
      {
        dateArrivalTV.setText(arrivalDateTime.format(getLongDateFormatter(ctx)));
        dateArrivalTV.setVisibility(View.VISIBLE);
      }
    }
    catch (Exception ignored)
    {
    }
  }

  /**
   * Besides the JSON fields, this reads the departureLocation and departureAirport fields through
   * hasDepartureLocation, so it is only meaningful after onViewCreated has set them.
   */
  @SuppressWarnings("UnusedReturnValue")
  public boolean hasDepartureInfo(@NonNull JSONObject transportJsonObject)
  {
    return !isBlank(transportJsonObject.optString("departure_airport"))
      || !isBlank(transportJsonObject.optString("departure_address"))
      || hasDepartureLocation();
  }

  /**
   * Caches the header buttons that bindEditControls later shows or hides, so it must run before
   * bindContent, as onViewCreated ensures. The back button gets TransportClickListener action 0.
   */
  @CallSuper
  public void setupUI(View parent)
  {
    transportMotionLayout = parent.findViewById(R.id.transportMotionLayout);
    View backBtn = parent.findViewById(R.id.backBtn);
    backBtn.setOnClickListener(new TransportClickListener(this, 0));
    backButton = parent.findViewById(R.id.backBtn);
    shareButton = parent.findViewById(R.id.shareBtn);
    editButton = parent.findViewById(R.id.editBtn);
    deleteButton = parent.findViewById(R.id.deleteBtn);
  }

  /**
   * Returns whether a company name was shown; bindCompanyLogo returns this result when there is no
   * usable logo URL.
   */
  public static boolean bindCompany(@NonNull View parent, @NonNull JSONObject transportJsonObject)
  {
    String company = transportJsonObject.optString("airline_company");
    boolean has = !isBlank(company);
    TextView companyNameTV = parent.findViewById(R.id.companyValueTV);
    if (has)
    {
      companyNameTV.setVisibility(View.VISIBLE);
      companyNameTV.setText(company);
    }
    else
    {
      companyNameTV.setVisibility(View.GONE);
    }
    return has;
  }

  /**
   * With a valid http URL, the logo view is sized and shown, given a callback holding the data and
   * parent, and handed to ImageLoader.loadImageAt. The load uses a cache key built from
   * "picture_company_logo_img_" and the lowercased file name, plus the graphics directory.
   * Otherwise the logo is hidden and the company name is tried instead. Returns true when either
   * one is shown.
   */
  public boolean bindCompanyLogo(@NonNull View parent, @NonNull JSONObject dataObj)
  {
    String logoSmall = dataObj.optString("company_logo_small");
    ImageViewWithCallBack logoIV = parent.findViewById(R.id.headerTransportLogoIV);
    if (isValidHttpUrl(logoSmall))
    {
      logoIV.setImageCallBack(new TransportTaskCallback(this, logoIV, dataObj, parent));
      ImageViewController.applyMaxSize(0.8f, 0.3f, logoIV);
      logoIV.setVisibility(View.VISIBLE);
      ImageLoader.loadImageAt(buildCacheKey("picture_company_logo_img_",
          getFileNameFromUrl(logoSmall).toLowerCase()),
        logoSmall,
        GuidePaths.getInstance(parent.getContext()).getGraphicsDir(),
        logoIV);
      return true;
    }
    logoIV.setVisibility(View.GONE);
    return bindCompany(parent, dataObj);
  }

  /**
   * Shows the transport_craft text in the model row or hides the whole row, and returns whether it
   * was shown.
   */
  public boolean bindCarModel(@NonNull View parent, @NonNull JSONObject transportJsonObject)
  {
    String transportCraft = transportJsonObject.optString("transport_craft");
    final boolean blank = isBlank(transportCraft);
    View carModelLayout = parent.findViewById(R.id.modelCarLL);
    if (!blank)
    {
      carModelLayout.setVisibility(View.VISIBLE);
      TextView carModelTV = parent.findViewById(R.id.carModelTV);
      carModelTV.setText(transportCraft);
    }
    else
    {
      carModelLayout.setVisibility(View.GONE);
    }
    return !blank;
  }

  /**
   * Same pattern for transport_number: it shows or hides the number container and reports which
   * happened.
   */
  public static boolean bindTransportNumber(@NonNull View parent, @NonNull JSONObject jsonObject)
  {
    String flightNumberString = jsonObject.optString("transport_number");
    final boolean blank = isBlank(flightNumberString);
    View flightNumLL = parent.findViewById(R.id.transportNumberContainer);
    if (!blank)
    {
      flightNumLL.setVisibility(View.VISIBLE);
      TextView flightNumberTV = parent.findViewById(R.id.transportNumberValueTV);
      flightNumberTV.setText(flightNumberString);
    }
    else
    {
      flightNumLL.setVisibility(View.GONE);
    }
    return !blank;
  }

  /**
   * All three delete and edit controls start hidden and are shown only when hk_and_creator_id
   * equals the session's share id. The has() check matters because optInt would return 0 for a
   * missing key and could otherwise match a share id of 0.
   */
  public final void bindEditControls(@NonNull View parent, @NonNull JSONObject dataObj)
  {
    final Context ctx = parent.getContext();
    editButton.setVisibility(View.GONE);
    deleteButton.setVisibility(View.GONE);
    WaitingButton deleteBtn = parent.findViewById(R.id.waitingDeleteBtn);
    deleteBtn.setVisibility(View.GONE);
    if (dataObj.has("hk_and_creator_id"))
    {
      int creatorShareId = dataObj.optInt("hk_and_creator_id");
      if (creatorShareId == getShareId(ctx))
      {
        String ts = dataObj.optString("transport_type");
        // the creator can edit and delete
        editButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        deleteBtn.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(new EditTransportClickListener(this, ts, dataObj, 2));
        deleteBtn.setWaitingTask(new TransportDeleteTask(this, dataObj, ctx, false, 20));
      }
    }
  }

  /**
   * Builds the traveller rows: the main traveller first, then one group per other_user_infos
   * entry, with order numbers running on from one group to the next. The main traveller is added
   * only when _hasSplittedInfo is explicitly false, so null skips it. Returns false when the
   * fragment has no view or context.
   */
  @SuppressWarnings("UnusedReturnValue")
  public boolean bindTravelers(@NonNull JSONObject jsonObject, Boolean _hasSplittedInfo)
  {
    final View parent = getView();
    final Context ctx = getContext();
    if (parent != null && ctx != null)
    {
      getChildFragmentManager();
      LinearLayoutListView travellersListView = parent.findViewById(R.id.travelerContainerLinearLayoutListView);
      View loadingTravelers = parent.findViewById(R.id.travellerLoadingViewProgress);
      ArrayList<TravellerItem> temp = new ArrayList<>();
      final String reservationNumber = jsonObject.optString("reservation_reference");
      // Air charters count as having main info even without user_infos. In that case a null row
      // reaches addDetailRows, which still adds a header and the shared reservation number if
      // there is one.
      boolean hasMainInfo = isAirCharter(jsonObject) || jsonObject.has("user_infos");
      int rowNumber = 1;
      if (hasMainInfo && _hasSplittedInfo != null && !_hasSplittedInfo)
      {
        // Example: the main traveller with seat "12A" and shared reservation "XYZ" gets header 1,
        // seat 2 and reservation 3, and the call returns 4, so the next traveller's header gets
        // order 4.
        rowNumber = addDetailRows(true,
          jsonObject.optJSONObject("user_infos"),
          rowNumber,
          isPlane(jsonObject),
          "Car".equalsIgnoreCase(jsonObject.optString("transport_type")),
          temp,
          reservationNumber,
          ctx);
      }
      JSONArray otherUsersInfo = jsonObject.optJSONArray("other_user_infos");
      boolean isPlane = isPlane(jsonObject);
      boolean isCar = "Car".equalsIgnoreCase(jsonObject.optString("transport_type"));
      for (int i = 0; otherUsersInfo != null && i < otherUsersInfo.length(); i++)
      {
        rowNumber = addDetailRows(false,
          otherUsersInfo.optJSONObject(i),
          rowNumber,
          isPlane,
          isCar,
          temp,
          reservationNumber,
          ctx);
      }
      // Example: an air charter without user_infos, with a blank shared reservation and no other
      // travellers, produces only the header row, which is cleared so the list is hidden and false
      // is returned.
      boolean hasSplittedInfo = !isNullOrEmpty(temp);
      // a lone user header row (type 3) carries no details
      if (hasSplittedInfo && _hasSplittedInfo != null && !_hasSplittedInfo
        && temp.size() == 1
        && temp.get(0).viewType == 3
      )
      {
        temp.clear();
        hasSplittedInfo = false;
      }
      else if (!hasSplittedInfo)
      {
        temp.clear();
      }
      // The adapter starts with at most 10 rows, e.g. 23 rows give 10 initially. The full list is
      // passed to bindViewMoreButton together with the adapter and list view.
      List initialList = temp.subList(0, Math.min(10, temp.size()));
      TravellerAdapter travellersExpandableAdapter = new TravellerAdapter(initialList,
        new LocationResolver(ctx));
      if (isNullOrEmpty(temp))
      {
        travellersListView.setVisibility(View.GONE);
      }
      else
      {
        travellersListView.setAdapter(travellersExpandableAdapter);
        travellersListView.setVisibility(View.VISIBLE);
      }
      bindViewMoreButton(temp, parent, travellersExpandableAdapter, travellersListView);
      loadingTravelers.setVisibility(View.GONE);
      return hasSplittedInfo;
    }
    return false;
  }

  /**
   * No-op in this class; subclasses may override it.
   */
  public void onTravelersChanged(boolean isChanged)
  {

  }

  /**
   * Returns whether any comment text exists. Non-blank text is passed to a MultiPurposeTask on the
   * fetch thread with a listener for the activity, and the view is left as is here.
   */
  public final boolean bindComments(@NonNull View parent, @NonNull JSONObject jsonObject)
  {
    String comments;
    // the user's own comments win over the general ones
    JSONObject ownUserInfosJsonObject = jsonObject.optJSONObject("user_infos");
    // An empty user_infos object counts as absent, and blank own comments fall back to the general
    // ones.
    if (ownUserInfosJsonObject != null && ownUserInfosJsonObject.length() > 0)
    {
      comments = ownUserInfosJsonObject.optString("comments");
      if (isBlank(comments))
      {
        comments = jsonObject.optString("comments");
      }
    }
    else
    {
      comments = jsonObject.optString("comments");
    }
    boolean blank = isBlank(comments);
    boolean has = !blank;
    if (has)
    {
      FragmentActivity activity = getActivity();
      RegistrationTaskListener listener = new RegistrationTaskListener(8, activity);
      runOnFetchThread(new MultiPurposeTask(this, comments, listener, 21));
    }
    else
    {
      View commentsLL = parent.findViewById(R.id.comments_ll);
      if (commentsLL != null)
      {
        commentsLL.setVisibility(View.GONE);
      }
      else
      {
        // Layouts without a comments_ll container hide only the comments text view.
        parent.findViewById(R.id.commentsTV).setVisibility(View.GONE);
      }
    }
    return has;
  }

  /**
   * Hides the whole departure block when there is no departure info at all. Otherwise the airport
   * fills the city line and the address fills the terminal line, and each line is hidden when its
   * value is missing.
   */
  public void bindDepartureInfo(@NonNull View parent, @NonNull JSONObject dataObj)
  {
    if (hasDepartureInfo(dataObj))
    {
      String departureAirport = dataObj.optString("departure_airport");
      String departureAddress = dataObj.optString("departure_address");
      boolean hasAirport = !isBlank(departureAirport);
      boolean hasAddress = !isBlank(departureAddress);
      // When only coordinates are known, there is no text to show, so the block is hidden and the
      // method returns early.
      if (!hasAirport && !hasAddress && hasDepartureLocation())
      {
        parent.findViewById(R.id.depInfoLL).setVisibility(View.GONE);
        return;
      }
      if (hasAirport)
      {
        TextView cityDepartureTV = parent.findViewById(R.id.departureCityNameTV);
        cityDepartureTV.setText(departureAirport);
      }
      else
      {
        parent.findViewById(R.id.departureCityNameTV).setVisibility(View.GONE);
      }
      if (hasAddress)
      {
        // An address equal to the airport name ignoring case is not shown twice; e.g. airport
        // "Gare Centrale" with address "GARE CENTRALE" shows only the airport line.
        if (hasAirport && departureAirport.equalsIgnoreCase(departureAddress))
        {
          parent.findViewById(R.id.departureTerminalNumberTV).setVisibility(View.GONE);
        }
        else
        {
          TextView addressDepartureTV = parent.findViewById(R.id.departureTerminalNumberTV);
          addressDepartureTV.setText(departureAddress);
        }
      }
      else
      {
        parent.findViewById(R.id.departureTerminalNumberTV).setVisibility(View.GONE);
      }
    }
    else
    {
      parent.findViewById(R.id.depInfoLL).setVisibility(View.GONE);
    }
  }

  /**
   * onDestroy calls releaseViews on whichever of these is non-null.
   */
  public WeatherView departureWeatherView;
  public WeatherView arrivalWeatherView;

  /**
   * Needs a valid coordinate, a non-blank label and an existing fragment view. The label is turned
   * into underscores and lowercase, e.g. "New York" becomes "new_york", before it goes to
   * WeatherView.loadWeather. Returns the bound view, or null when skipped.
   */
  public final WeatherView loadWeather(@NonNull GeoCoordinate geoCoordinate, String cityLabel, int id)
  {
    if (geoCoordinate.isValid() && !isBlank(cityLabel))
    {
      WeatherView weatherView = getView().findViewById(id);
      cityLabel = isBlank(cityLabel) ? cityLabel : cityLabel.replace(" ", "_")
        .toLowerCase();
      weatherView.loadWeather(cityLabel, geoCoordinate.toLocation(), false, false);
      return weatherView;
    }
    return null;
  }

  /**
   * Reads the departureLocation field, so it is only correct after onViewCreated has set that
   * field. The button gets TransportClickListener action 1.
   */
  public final void bindMapRoute(@NonNull View parent)
  {
    View mapRouteBtn = parent.findViewById(R.id.mapRouteBtn);
    // only enabled when the departure location has valid coordinates
    if (isValidLocation(departureLocation))
    {
      mapRouteBtn.setOnClickListener(new TransportClickListener(this, 1));
      mapRouteBtn.setVisibility(View.VISIBLE);
    }
    else
    {
      mapRouteBtn.setVisibility(View.GONE);
    }
  }

  /**
   * departureAirport holds "" when the key is missing, so isBlank covers both the unset and the
   * empty case.
   */
  public final boolean hasDepartureLocation()
  {
    // departure location or airport
    return isValidLocation(departureLocation) || !isBlank(departureAirport);
  }

  /**
   * Applies the system margins to the root view through an OwnerCallback on this fragment;
   * overrides must call super.
   */
  @CallSuper
  public void setupInsets()
  {
    BaseInAppActivity.setupSystemMargin(getView(), new org.apache.commons.io.input.OwnerCallback(this, 19));
  }

  /**
   * The button starts hidden and is shown only when user_transport_amenities contains a non-empty
   * amenity_covids array. The click hands that array and the given FragmentManager to
   * ClickDispatcher. Returns whether it was shown.
   */
  public static boolean bindCovidInfo(@NonNull JSONObject jsonObject, @NonNull View parent, FragmentManager fragment)
  {
    View covidInfoBtn = parent.findViewById(R.id.checkOutCovidInfoBtn);
    covidInfoBtn.setVisibility(View.GONE);
    if (jsonObject.has("user_transport_amenities"))
    {
      JSONObject amenities = jsonObject.optJSONObject("user_transport_amenities");
      if (amenities != null && amenities.has("amenity_covids"))
      {
        JSONArray amenitiesList = amenities.optJSONArray("amenity_covids");
        if (amenitiesList != null && amenitiesList.length() != 0)
        {
          covidInfoBtn.setVisibility(View.VISIBLE);
          covidInfoBtn.setOnClickListener(new ClickDispatcher(amenitiesList, fragment, 17));
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Reads the string argument under KEY_JSON_MESSAGE, with "" as the default, and converts it with
   * jsonObjectOrNew2; onViewCreated calls it once per view creation.
   */
  public final JSONObject getTransportJson()
  {
    return jsonObjectOrNew2(getStringOrDefault(
      KEY_JSON_MESSAGE, "", getArguments()));
  }

  /**
   * Builds the holder only on first use, then hides its container on every call.
   */
  public final void bindCreatorView(@NonNull View parent, @NonNull JSONObject data)
  {
    if (creatorInfoView == null)
    {
      creatorInfoView = new CreatorInfoHolder(parent, 1);
    }
    data.optString("creator_type");
    creatorInfoView.container.setVisibility(View.GONE);
  }

  /**
   * Adds one header row of view type 3 carrying the given order. Each non-blank field then adds a
   * labelled row with the next consecutive order. Returns the first unused order. Example: order 4
   * with class "Economy" and e_ticket "123" gives header 4, class 5, ticket 6, and returns 7. A
   * null row yields only the header plus any shared reservation number.
   */
  public static int addDetailRows(boolean asUser,
                                  JSONObject transportRow,
                                  int order,
                                  boolean plane,
                                  boolean car,
                                  ArrayList<TravellerItem> list,
                                  String reservationNumber,
                                  Context ctx)
  {
    int rowNumber = order + 1;
    TravellerItem item = new TravellerItem(
      TravellerItem.buildFullName(asUser, transportRow, ctx),
      order,
      3,
      null);
    list.add(item);
    String value = null;
    boolean hasSplittedInfo = false;
    // carrier class
    value = transportRow == null ? "" : transportRow.optString("transport_class");
    if (!isBlank(value))
    {
      list.add(new TravellerItem(ctx.getString(R.string.Class),
        rowNumber,
        5,
        value));
      hasSplittedInfo = true;
      rowNumber = rowNumber + 1;
    }
    // seat
    value = transportRow == null ? "" : nonNullOr(transportRow.optString("seat_number"), "");
    if (!isBlank(value))
    {
      list.add(new TravellerItem(ctx.getString(R.string.Seat),
        rowNumber,
        5,
        value));
      hasSplittedInfo = true;
      rowNumber = rowNumber + 1;
    }
    // reservation number, falling back to the shared one
    value = nonNullOr(transportRow == null ? "" : transportRow.optString("reservation_reference"),
      reservationNumber);
    if (!isBlank(value))
    {
      // Car transports label this row with the confirmation string instead of the reservation
      // string.
      list.add(new TravellerItem(
        car ? ctx.getString(R.string.Confirmation__)
          : ctx.getString(R.string.Reservation_number),
        rowNumber,
        4,
        value));
      hasSplittedInfo = true;
      rowNumber = rowNumber + 1;
    }
    // deck
    value = transportRow == null ? "" : nonNullOr(transportRow.optString("deck"), "");
    if (!isBlank(value))
    {
      list.add(new TravellerItem(ctx.getString(R.string.Deck),
        rowNumber,
        5,
        value));
      hasSplittedInfo = true;
      rowNumber = rowNumber + 1;
    }
    // cabin number
    value = transportRow == null ? "" : nonNullOr(transportRow.optString("cabin_number"), "");
    if (!isBlank(value))
    {
      list.add(new TravellerItem(ctx.getString(R.string.Cabin),
        rowNumber,
        5,
        value));
      hasSplittedInfo = true;
      rowNumber = rowNumber + 1;
    }
    // cabin category
    value = transportRow == null ? "" : CabinClassItem.translateClassName(ctx, transportRow.optString("cabin_category"));
    if (!isBlank(value))
    {
      list.add(new TravellerItem(ctx.getString(R.string.Category),
        rowNumber,
        4,
        value));
      hasSplittedInfo = true;
      rowNumber = rowNumber + 1;
    }
    // e-ticket number
    value = transportRow == null ? "" : transportRow.optString("e_ticket");
    if (!isBlank(value))
    {
      list.add(new TravellerItem(ctx.getString(R.string.E_ticket),
        rowNumber,
        4,
        value));
      hasSplittedInfo = true;
      rowNumber = rowNumber + 1;
    }
    // frequent flyer
    value = transportRow == null ? "" : transportRow.optString("frequent_flyer_number");
    if (!isBlank(value))
    {
      // Planes, including air charters, get the frequent-flyer label; every other type gets the
      // reward-program label.
      list.add(new TravellerItem(plane
        ? ctx.getString(R.string.Frequent_Flyer__)
        : ctx.getString(R.string.Reward_program__),
        rowNumber,
        4,
        value));
      hasSplittedInfo = true;
      rowNumber = rowNumber + 1;
    }
    // allowance
    value = transportRow == null ? "" : transportRow.optString("baggage_allowance");
    if (!isBlank(value))
    {
      list.add(new TravellerItem(ctx.getString(R.string.Baggage_allowance),
        rowNumber,
        6,
        value));
      hasSplittedInfo = true;
      rowNumber = rowNumber + 1;
    }
    // benefits
    value = transportRow == null ? "" : transportRow.optString("benefits");
    if (!isBlank(value))
    {
      list.add(new TravellerItem(ctx.getString(R.string.Benefits),
        rowNumber,
        6,
        value));
      hasSplittedInfo = true;
      rowNumber = rowNumber + 1;
    }
    // cancellation conditions
    value = transportRow == null ? "" : transportRow.optString("cancellation_conditions");
    if (!isBlank(value))
    {
      list.add(new TravellerItem(ctx.getString(R.string.Cancellation_conditions),
        rowNumber,
        6,
        value));
      hasSplittedInfo = true;
      rowNumber = rowNumber + 1;
    }
    // The main traveller's header is never marked as having details; another traveller's header is
    // marked only when at least one detail row was added for that traveller.
    item.hasDetails = !asUser && hasSplittedInfo;
    return rowNumber;
  }

  /**
   * Called from onViewCreated after the location and airport fields are set and setupUI has run,
   * with the parsed transport JSON.
   */
  public abstract void bindContent(View parent, JSONObject jsonObject);

  /**
   * Hides the whole duration row when getDurationText returns blank text.
   */
  public static void bindDuration(boolean asUser, JSONObject elem,
                                  @NonNull View parent)
  {
    TextView durationTV = parent.findViewById(R.id.transportDurationRefTV);
    String duration = getDurationText(asUser, elem, parent.getContext());
    if (isBlank(duration))
    {
      parent.findViewById(R.id.durationLL).setVisibility(View.GONE);
    }
    else
    {
      durationTV.setText(duration);
      parent.findViewById(R.id.durationLL).setVisibility(View.VISIBLE);
    }
  }

  /**
   * Matching is case-insensitive, and Tram and Train share the train icon. The view's size limits
   * are applied before the image is set.
   */
  public static void setTransportIcon(@NonNull View parent, String transportType)
  {
    ImageView transportHeaderIV = parent.findViewById(R.id.travelHeaderIV);
    ImageViewController.applyMaxSize(0.5f, 0.3f, transportHeaderIV);
    @DrawableRes int imgResourceId;
    if ("Tram".equalsIgnoreCase(transportType))
    {
      imgResourceId = R.drawable.train_large;
    }
    else if ("Plane".equalsIgnoreCase(transportType))
    {
      imgResourceId = R.drawable.air;
    }
    else if ("Private Flight".equalsIgnoreCase(transportType))
    {
      imgResourceId = R.drawable.private_jet;
    }
    else if ("Boat".equalsIgnoreCase(transportType)
      || "Ferry".equalsIgnoreCase(transportType))
    {
      imgResourceId = R.drawable.ferry;
    }
    else if ("Bus".equalsIgnoreCase(transportType))
    {
      imgResourceId = R.drawable.bus;
    }
    else if ("Motorhome".equalsIgnoreCase(transportType))
    {
      imgResourceId = R.drawable.motorhome_large;
    }
    else if ("shuttle".equalsIgnoreCase(transportType)
      || "Transfer".equalsIgnoreCase(transportType))
    {
      imgResourceId = R.drawable.shuttle_large;
    }
    else if ("Car".equalsIgnoreCase(transportType)
      || "Private car".equalsIgnoreCase(transportType)
      || "Limo".equalsIgnoreCase(transportType))
    {
      imgResourceId = R.drawable.car_rental_large;
    }
    else if ("Taxi".equalsIgnoreCase(transportType))
    {
      imgResourceId = R.drawable.taxi_large;
    }
    else if ("Train".equalsIgnoreCase(transportType))
    {
      imgResourceId = R.drawable.train_large;
    }
    else if ("Helicopter".equalsIgnoreCase(transportType))
    {
      imgResourceId = R.drawable.helicopter;
    }
    else if ("Sea Plane".equalsIgnoreCase(transportType))
    {
      imgResourceId = R.drawable.seaplane;
    }
    else if ("Yacht".equalsIgnoreCase(transportType))
    {
      imgResourceId = R.drawable.yacht;
    }
    else if ("Tender".equalsIgnoreCase(transportType))
    {
      imgResourceId = R.drawable.tender;
    }
    else
    {
      // any other type falls back to the taxi icon
      imgResourceId = R.drawable.taxi_large;
    }
    transportHeaderIV.setImageResource(imgResourceId);
  }

  /**
   * Final, so every subclass uses this LocationRequestTask for the base location request.
   */
  @Override
  public final @NonNull LocationPermissionListener createLocationRequest()
  {
    return new LocationRequestTask(this, 1);
  }

  /**
   * Except in TripTransferFragment, each call raises the inherited requestCode by 10, e.g. 100
   * becomes 110, releases the previous flow and builds a new one with that code. Each flow
   * therefore gets a request code distinct from earlier ones.
   */
  @Override
  public void startLocationRequest()
  {
    super.startLocationRequest();

    if (!(this instanceof TripTransferFragment))
    {
      requestCode += 10;
      LocationPermissionFlow.release(refreshTask);
      refreshTask = new LocationPermissionFlow(requestCode, 2460000, false,
        new LocationRequestTask(this, 0), this);
    }
  }

  /**
   * The two grey colours are resolved once per fragment instance and kept in fields.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    final Context ctx = getContext();
    ColorUtils.getColor(ctx, R.color.bottomBarTextIconColor_pressed);
    ultraLightGreyColor = ColorUtils.getColor(ctx, R.color.ultraLightGreyColor);
    darkGreyColor = ColorUtils.getColor(ctx, R.color.darkGreyColor);
  }

  /**
   * Clears view and location references and releases the refresh flow and weather views, so none
   * of them outlive the fragment.
   */
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    backButton = null;
    editButton = null;
    shareButton = null;
    deleteButton = null;
    departureLocation = null;
    arrivalLocation = null;
    departureAirport = null;
    arrivalAirport = null;
    creatorInfoView = null;
    LocationPermissionFlow.release(refreshTask);
    refreshTask = null;
    transportMotionLayout = null;
    if (departureWeatherView != null)
    {
      departureWeatherView.releaseViews();
    }
    if (arrivalWeatherView != null)
    {
      arrivalWeatherView.releaseViews();
    }
  }

  /**
   * Uses the device position as pickup and the departureLocation field as destination, so that
   * field must be non-null here. %f prints six decimals, e.g. 48.8566 becomes "48.856600".
   */
  @SuppressWarnings("ALL")
  @Override
  public void onLocationReceived(int requestCode, Location location)
  {
    if (requestCode == 740)
    {
      // Lyft deep link from the current position to the departure
      String url = String.format(ImageUrls.US_LOCALE,
        "lyft://?id=lyft&pickup[latitude]=%f&pickup[longitude]=%f"
          + "&destination[latitude]=%f&destination[longitude]=%f",
        location.getLatitude(),
        location.getLongitude(),
        departureLocation.getLatitude(),
        departureLocation.getLongitude()
      );
      final Activity activity = getActivity();
      if (!isActivityUnavailable(activity) && !AppUtils.isBlank(url))
      {
        try
        {
          // setPackage confines the intent to that single app. If the app is not installed,
          // startActivity throws, and the catch opens the store listing for the same package
          // instead.
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(url));
          intent.setPackage("me.lyft.android");
          activity.startActivity(intent);
        }
        catch (Exception ex)
        {
          openPlayStore("me.lyft.android", activity);
        }
      }
    }
  }

  @Override
  public void onNegativeBtnClick(int from, String msg, Object obj)
  {
    // Each dialog button callback runs the superclass handling first and then passes the dialog
    // code and the current refresh flow to the matching LocationPermissionFlow handler.
    super.onNegativeBtnClick(from, msg, obj);
    LocationPermissionFlow.dispatchResult(from, this, refreshTask);
  }

  @Override
  public void onNeutralBtnClick(int from, String msg, Object obj)
  {
    super.onNeutralBtnClick(from, msg, obj);
    LocationPermissionFlow.recordSkip(from, this, refreshTask);
  }

  @Override
  public void onPositiveBtnClick(int from, String msg, Object obj)
  {
    super.onPositiveBtnClick(from, msg, obj);
    LocationPermissionFlow.dispatchAny(from, this, refreshTask);
  }

  @Override
  public final void onResume()
  {
    super.onResume();
    // Runs on every resume, not only the first one.
    dispatchActivityEvent(getActivity());
  }

  /**
   * The order matters: setupUI must cache the buttons and the location fields must be filled
   * before bindContent, because the binders read both.
   */
  @Override
  public final void onViewCreated(View parent, Bundle savedInstanceState)
  {
    super.onViewCreated(parent, savedInstanceState);
    setupUI(parent);
    setupInsets();
    JSONObject jsonObject = getTransportJson();
    departureAirport = jsonObject.optString("departure_airport");
    Location newDepartureLocation = departureLatLng(jsonObject).toLocation();
    departureLocation = newDepartureLocation;
    arrivalAirport = jsonObject.optString("arrival_airport");
    Location newArrivalLocation = arrivalLatLng(jsonObject).toLocation();
    arrivalLocation = newArrivalLocation;
    bindContent(parent, jsonObject);
    isPlane(jsonObject);
  }

  @Override
  public void onResult(EventMessage msg)
  {
    // Any of these three event codes schedules a BackgroundTask on the disk thread; other messages
    // are ignored.
    if (EventMessage.isOneOf(msg, 815, 819, 811))
    {
      runOnDiskThread(new BackgroundTask(this, 24));
    }
  }
}
