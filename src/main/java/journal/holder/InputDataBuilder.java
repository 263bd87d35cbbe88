package journal.holder;

import android.content.Context;
import android.text.InputType;

import androidx.work.Data;

import com.bumptech.glide.d_2;
import com.bumptech.glide.e_2;
import com.globus.avalon.guides.R;
import com.google.android.gms.maps.model.LatLng;
import com.velbevik.view.component.AutoCompleteGooglePlaceEditText;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.travel.segment.transport.AddTransportFragment;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.helpers.k_2;

import app.common.source.ItemSource;
import app.config.ApiEndpoints;
import app.dialog.ItineraryNameDialog;
import app.jobs.JobTask;
import app.prefs.UserPrefs;
import app.task.TaskExecutor;
import app.util3.UserSessionManager;
import expense.list.ExpenseListDialog;
import expense.list.ReportDetails;
import app.config.ImageUrls;
import app.network.ApiResponse;
import app.remote.TravelApi;
import app.support.TripHelper;
import app.trip.ui.FragmentObserver;
import app.util.AppHelpers;
import app.util3.AppUtils;
import app.util3.DateFormats;
import app.voyage.VoyageDao;
import workers.WorkerStateObserver;

/**
 * Two roles under one name.
 * <ul>
 * <li>The input of a work request as its users fill it: key/value pairs in {@link #values}, turned
 * into WorkManager Data by {@link #build()} (BaseWorker.buildWorkRequest/enqueueWork).</li>
 * <li>A chat picture row's image (built with the row's view): {@link #bubbleView}, {@link #view} and
 * {@link #value} are the row's ChatBubbleImageView (the first one in the row), null when the row
 * has none. Other holders keep a value of their own in {@link #value} (e.g. a trip item's place).</li>
 * <li>kind 21: the save task of the transport form (AddTransportFragment's validation button, a
 * WaitingButton task): it checks the connection, disables the form, sends the transport to the
 * server — POST .../&lt;first main voyage&gt;/transports for a new one, TravelApi.updateTransport
 * for the one named by the form's KY_DATA (voyage_id, id) in edit mode — and on success waits for
 * the sync worker (app.trip.ui.FragmentObserver kind 11 posts event 815 and closes the form).
 * The body uses the transport fields of the flight form (app.flightsearch.FlightSubmitHandler):
 * transport_type, airline_company (the company), transport_number, departure_/arrival_ city,
 * location and date, comments, reservation_reference, travelers_details (class, seat_number);
 * the typed addresses go as departure_address/arrival_address and a car's type as car_type.</li>
 * <li>kind 24: the send task of ExpenseListDialog's report (its send button, a WaitingButton task): a tap
 * asks, online, for the address (ItineraryNameDialog, filled with the last one used, else the
 * traveller's); its OK comes back to ExpenseListDialog.onPositiveBtnClick (58500), which stores it
 * (KY_EX_T_S_DATA) and starts the task: the main trip's report goes to that address in the app's
 * language (JobTask 10, whose answer ends the button's loading and says whether it was sent).</li>
 * <li>kind 23: the image callback of a picture viewer (app.photo.PhotoViewerFragment): a picture that
 * shows hides the viewer's refresh button; one that fails to load, and is not downloaded yet, shows
 * it with the download task (PhotoActionTask mode 1).</li>
 * </ul>
 */
public final class InputDataBuilder implements ItemSource, app.widget.ImageLoadCallback {
    public final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    /** The owner of the task roles (kind 21: the AddTransportFragment); null in the work-input role. */
    public Object fragment;
    public int kind = -1;

    /** Chat picture role: the row's picture bubble (ChatBubbleImageView), under the names its users read. */
    public Object bubbleView;
    public Object view;
    /** The held value: the picture bubble in the chat role, a place or other item elsewhere. */
    public Object value;

    public InputDataBuilder() {
    }

    /** The picture of a chat row: the first ChatBubbleImageView of the row's view. */
    public InputDataBuilder(android.view.View itemView) {
        com.velbevik.view.component.ChatBubbleImageView bubble = findBubble(itemView);
        this.bubbleView = bubble;
        this.view = bubble;
        this.value = bubble;
    }

    private static com.velbevik.view.component.ChatBubbleImageView findBubble(android.view.View view) {
        if (view instanceof com.velbevik.view.component.ChatBubbleImageView) {
            return (com.velbevik.view.component.ChatBubbleImageView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                com.velbevik.view.component.ChatBubbleImageView found = findBubble(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The trip map card of a voyage (kind): its map picture of the trip's points ("lat;lon" joined by ":"), as value. */
    public InputDataBuilder(Context context, int voyageId, String geoPoints) {
        this.kind = voyageId;
        this.value = mapPicture("trip_map_" + voyageId + ".png", context, geoPoints);
    }

    public InputDataBuilder(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    /**
     * The route map picture of a cruise row: geoPoints (ZTRIPGEOPOINT) holds "lat;lon" for each
     * end, joined by ":". Gives a static map image with a marker per point, as
     * Place2(file name "cruise_map_&lt;itemId&gt;.png", url, map folder) — the row loads it with
     * ImageLoader.loadFromCacheOrNetwork(name, title, subtitle, ...); null when no point parses.
     */
    public static app.model2.Place2 createLocation(Context context, int itemId, String geoPoints) {
        return mapPicture("cruise_map_" + itemId + ".png", context, geoPoints);
    }

    private static app.model2.Place2 mapPicture(String fileName, Context context, String geoPoints) {
        if (context == null || AppUtils.isBlank(geoPoints)) {
            return null;
        }
        StringBuilder markers = new StringBuilder();
        for (String point : geoPoints.split(":")) {
            String[] parts = point.split(";");
            if (parts.length != 2) {
                continue;
            }
            try {
                double latitude = Double.parseDouble(parts[0].trim());
                double longitude = Double.parseDouble(parts[1].trim());
                markers.append("&markers=").append(latitude).append(',').append(longitude);
            } catch (NumberFormatException e) {
                // a malformed point is skipped
            }
        }
        if (markers.length() == 0) {
            return null;
        }
        String key = util.AppUtils.resolveApiKey(R.string.mga_sk, R.string.mga_em, R.string.mga_ss, context);
        String url = "https://maps.googleapis.com/maps/api/staticmap?size=640x640" + markers + "&key=" + key;
        String mapDir = app.support.GuidePaths.getInstance(context).getMapDir();
        return new app.model2.Place2(fileName, url, mapDir);
    }

    public final InputDataBuilder put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public final Data build() {
        return new Data.Builder().putAll(values).build();
    }

    // ---------------------------------------------------------------- save role (kind 21)

    /** Disables the form while the request runs. */
    @Override
    public void clear2() {
        if (kind == 24) {
            return;
        }
        AddTransportFragment form = (AddTransportFragment) fragment;
        if (form != null && form.binding != null) {
            AddTransportFragment.savePlace2(form, false);
        }
    }

    /** Proceeds only with a connection (shows the offline message otherwise). */
    @Override
    public boolean isEmpty2() {
        if (kind == 24) {
            return askReportAddress((ExpenseListDialog) fragment);
        }
        return d_2.h(R.string.You_are_not_connected_to_the_Internet, (AddTransportFragment) fragment);
    }

    /** Runs in the background: the server's answer (null when the form is gone or the body fails). */
    @Override
    public Object getSelection() {
        if (kind == 24) {
            return reportDetails(((ExpenseListDialog) fragment).getContext());
        }
        AddTransportFragment form = (AddTransportFragment) fragment;
        if (form == null || form.binding == null) {
            return null;
        }
        Context context = form.getContext();
        JSONObject body;
        try {
            body = buildBody(form);
        } catch (Exception e) {
            return null;
        }
        String itemData = TripHelper.getStringOrDefault("KY_DATA", "", form.getArguments());
        if (form.isEditMode && !AppUtils.isBlank(itemData)) {
            JSONObject transport = AppUtils.parseJsonObject(itemData);
            int voyageId = transport.optInt("voyage_id");
            if (voyageId < 1) {
                voyageId = VoyageDao.loadFirstMainVoyageId(form.getDatabase());
            }
            return TravelApi.updateTransport(voyageId, transport.optInt("id"), body, context);
        }
        int voyageId = VoyageDao.loadFirstMainVoyageId(form.getDatabase());
        String url = String.format(ImageUrls.US_LOCALE, "%s://%s/%d/transports", "https", ApiEndpoints.GUIDES_PATH, voyageId);
        return k_2.i("POST", url, AppHelpers.buildJsonHeaders(context), body, true, context);
    }

    /** On the main thread with the answer: re-enables the form; a success waits for the sync. */
    @Override
    public boolean contains(Object result) {
        if (kind == 24) {
            if (!TripHelper.isFragmentUnavailable((ExpenseListDialog) fragment)) {
                TaskExecutor.runOnIoThread(new JobTask(fragment, result, false, 10));
            }
            return false;
        }
        AddTransportFragment form = (AddTransportFragment) fragment;
        if (form == null || TripHelper.isFragmentUnavailable(form) || form.binding == null) {
            return false;
        }
        AddTransportFragment.savePlace2(form, true);
        ApiResponse response = (ApiResponse) result;
        if (ApiResponse.isNonNullSuccess(response)) {
            WaitingButton button = form.binding.topBar.waitingValidationBtn;
            button.setAutoEndLoading(false);
            button.showLoading();
            app.sync.AppUtils.from(form.getContext(), false).getSyncState()
                    .observe(form.getViewLifecycleOwner(), new WorkerStateObserver(new FragmentObserver(this, 11)));
        } else {
            d_2.f0(e_2.r(form.getContext()), form.getActivity());
        }
        return false;
    }

    // ---------------------------------------------------------------- report role (kind 24)

    private static boolean askReportAddress(ExpenseListDialog list) {
        if (TripHelper.isFragmentUnavailable(list) || !d_2.h(R.string.You_are_not_connected_to_the_Internet, list)) {
            return false;
        }
        String address = UserPrefs.getInstance(list.getContext()).getString("KY_EX_T_S_DATA", "");
        if (AppUtils.isBlank(address)) {
            address = UserSessionManager.getInstance(list.getContext()).userData.prefix;
        }
        ItineraryNameDialog.show2(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                list.getChildFragmentManager(), list.getString(R.string.Email), address, list.getString(R.string.Email));
        return false;
    }

    /** The report as JobTask 10 reads it: rating the main trip, body the address, email the language. */
    private static ReportDetails reportDetails(Context context) {
        ReportDetails details = new ReportDetails();
        details.rating = VoyageDao.loadFirstMainVoyageId(app.database.TripDatabase.getInstance(context));
        details.body = UserPrefs.getInstance(context).getString("KY_EX_T_S_DATA", "");
        details.email = UserPrefs.normalizeLanguageCode(UserPrefs.getLocale(context).getLanguage());
        return details;
    }

    private static JSONObject buildBody(AddTransportFragment form) throws Exception {
        DateTimeFormatter formatter = DateFormats.createDateTimeFormatter();
        JSONObject body = new JSONObject();
        body.put("active_for_every_traveler", false);
        body.put("transport_type", form.transportType);
        putText(body, "airline_company", form.binding.companyName);
        putText(body, "transport_number", form.binding.transportNumber);
        putText(body, "reservation_reference", form.binding.confirmationNumber);
        putText(body, "comments", form.binding.note);
        if ("Car".equalsIgnoreCase(form.transportType) || "Private car".equalsIgnoreCase(form.transportType)) {
            putText(body, "car_type", form.binding.carType);
        }

        // The departure place's location, name and city are kept as tags of the company field
        // (AddTransportFragment.onPlaceSelected, request 4437); its address is the typed text.
        AutoCompleteGooglePlaceEditText departure = form.binding.departureAddress;
        EditTextFrameLayout departureTags = form.binding.companyName;
        String departureAddress = departure.getText().toString();
        Object departureCity = departureTags.getTag(R.string.place_city);
        Object departureLocation = departureTags.getTag();
        putPlace(body, "departure", departureAddress, departureCity, departureLocation);

        AutoCompleteGooglePlaceEditText arrival = form.binding.arrivalAddress;
        boolean sameAsPickUp = form.binding.sameAsPickedUp.isChecked();
        if (sameAsPickUp) {
            // A car returned where it was picked up.
            putPlace(body, "arrival", departureAddress, departureCity, departureLocation);
        } else {
            putPlace(body, "arrival", arrival.getText().toString(), arrival.getTag(R.string.place_city), arrival.getTag());
        }

        if (form.placeState != null) {
            OffsetDateTime from = form.placeState.fromDate;
            OffsetDateTime to = form.placeState.toDate;
            if (from != null) {
                body.put("departure_date", from.format(formatter));
            }
            if (to != null) {
                body.put("arrival_date", to.format(formatter));
            }
        }

        String travelClass = form.binding.classNumber.getText().toString();
        String seat = form.binding.seatNumber.getText().toString();
        if (!AppUtils.isBlank(travelClass) || !AppUtils.isBlank(seat)) {
            JSONObject traveler = new JSONObject();
            if (!AppUtils.isBlank(travelClass)) {
                traveler.put("class", travelClass);
            }
            if (!AppUtils.isBlank(seat)) {
                traveler.put("seat_number", seat);
            }
            body.put("travelers_details", new JSONArray().put(traveler));
        }
        return body;
    }

    private static void putText(JSONObject body, String key, EditTextFrameLayout field) throws Exception {
        String text = field.getText().toString();
        if (!AppUtils.isBlank(text)) {
            body.put(key, text);
        }
    }

    private static void putPlace(JSONObject body, String side, String address, Object city, Object location) throws Exception {
        if (!AppUtils.isBlank(address)) {
            body.put(side + "_address", address);
        }
        if (city != null && !AppUtils.isBlank(city.toString())) {
            body.put(side + "_city", city.toString());
        }
        if (location instanceof LatLng) {
            JSONObject point = new JSONObject();
            point.put("latitude", ((LatLng) location).latitude);
            point.put("longitude", ((LatLng) location).longitude);
            body.put(side + "_location", point);
        }
    }

    @Override
    public void onLoadStart() {
        if (kind == 23) {
            app.photo.PhotoViewerFragment viewer = (app.photo.PhotoViewerFragment) fragment;
            if (viewer.views != null) {
                viewer.views.refreshWaitingButton.setVisibility(android.view.View.GONE);
            }
        }
    }

    @Override
    public boolean cancelLoad() {
        if (kind == 23) {
            app.photo.PhotoViewerFragment viewer = (app.photo.PhotoViewerFragment) fragment;
            if (viewer.views != null && !TripHelper.isFragmentUnavailable(viewer) && viewer.pager != null
                    && viewer.pager.currentItem != null
                    && !viewer.isPictureDownloaded(((ui.gallery.PictureItem) viewer.pager.currentItem).name)) {
                viewer.views.refreshWaitingButton.setVisibility(android.view.View.VISIBLE);
                viewer.views.refreshWaitingButton.setWaitingTask(new app.photo.PhotoActionTask(viewer, 1));
            }
        }
        return false;
    }
}
