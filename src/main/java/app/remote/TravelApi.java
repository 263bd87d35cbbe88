/*
 * Gathers client calls for trips, journals, activities, transports, guides and the signed-in
 * traveller. Most calls are path-based requests sent through k_2.h or k_2.i with JSON headers.
 * Many of those paths embed the traveller's share id, read from UserSessionManager at call time.
 * The calls to ApiEndpoints.BASE_URL instead build a JSON body with device details and the
 * authentication token, encrypt it and pass it to k_2.n. buildPushNotificationInfo returns null
 * once KEY_HAS_NOTIF_SENDED is true. The two voyage calls call UserPrefs.setNotifSent after a
 * successful request that carried push info.
 */
package app.remote;

import android.content.Context;

import com.globus.avalon.guides.R;
import com.google.firebase.messaging.FirebaseMessaging;
import com.velbevik.dao.model.container.travel.TripRole;

import app.config.ApiEndpoints;
import app.config.ImageUrls;
import app.database.TripDatabase;
import app.misc.DelegatingCallbacks;
import app.network.ApiResponse;
import app.poi2.GuideQueries;
import app.prefs.UserPrefs;
import app.task.TaskExecutor;
import app.tasks2.MultiPurposeTask;
import app.trip.util.TripUtils;
import app.util.AppHelpers;
import app.util3.AppUtils;
import app.util3.Base64Coder;
import app.util3.DeviceDisplayInfo;
import app.util3.UserSessionManager;

import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.Locale;

import org.slf4j.helpers.k_2;

public abstract class TravelApi extends AppHelpers {
    /**
     * Needs at least three elements from getSelectedGuideInfo. Element 1 becomes guide_sku and
     * element 0 becomes location; element 2 is not read. A null or shorter array leaves json
     * unchanged.
     */
    public static void addGuideInfo(org.json.JSONObject json, Context context) {
        Object[] guideInfo = GuideQueries.getSelectedGuideInfo(TripDatabase.getInstance(context));
        if(guideInfo != null && guideInfo.length >= 3) {
            try {
            json.put("guide_sku", guideInfo[1]);
            json.put("location", guideInfo[0]);
            } catch (org.json.JSONException e) {
                // A value JSON can't hold is left out, like missing guide info.
            }
        }
    }

    /**
     * Returns null when the token is blank, when nothing is stored under UFT_WEROIGER2, when
     * KEY_HAS_NOTIF_SENDED is already true, or on any error. Otherwise it returns an FCM binding
     * object.
     */
    public static org.json.JSONObject buildPushNotificationInfo(Context context, String token) {
        if(!AppUtils.isBlank(token)) {
            String storedLanguage = UserPrefs.getInstance(context).getString("UFT_WEROIGER2", "");
            if(!AppUtils.isBlank(storedLanguage) && !UserPrefs.getInstance(context).getBoolean("KEY_HAS_NOTIF_SENDED", false)) {
                try {
                    String appName = context.getString(R.string.app_icon_name);
                    int shareId = UserSessionManager.getShareId(context);
                    // Share ids below 1 give an empty identity. That drops the identity field but
                    // still leads the endpoint string, so shareId 0 gives
                    // "-<app>-<device>-<token>" and shareId 42 gives
                    // "user_42-<app>-<device>-<token>".
                    String identity = shareId < 1 ? "" : String.format(ImageUrls.US_LOCALE, "user_%d", shareId);
                    org.json.JSONObject json = new org.json.JSONObject();
                    if(!AppUtils.isBlank(identity)) {
                        json.put("identity", identity);
                    }
                    json.put("address", token);
                    json.put("bindingType", "fcm");
                    String device = DeviceDisplayInfo.getInstance(context).deviceInfo;
                    json.put("endpoint", identity + "-" + appName + "-" + device + "-" + token);
                    json.put("app_name", appName);
                    json.put("device", device);
                    // The stored value is sent with a language_ prefix, while locale separately
                    // carries the device's current default language.
                    json.put("language", "language_" + storedLanguage);
                    json.put("schema", 1);
                    json.put("locale", Locale.getDefault().getLanguage());
                    return json;
                }
                catch(Throwable throwable) {
                    AppUtils.recordCrash(throwable, true);
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Sends an empty-body POST to {GUIDES_PATH}/{voyageId}/activities/{activityId}; deleteActivity
     * uses the same path with DELETE.
     */
    public static ApiResponse addActivity(int voyageId, Context context, int activityId) {
        return k_2.h("POST", String.format(ImageUrls.US_LOCALE, "%s://%s/%d/activities/%d", "https", ApiEndpoints.GUIDES_PATH, voyageId, activityId), AppHelpers.buildJsonHeaders(context), "", false, context);
    }

    /** Posts the invitations of a trip (the selected travellers by voyage type, as JSON). */
    public static ApiResponse sendInvitations(int tripId, Context context, org.json.JSONObject invitations) {
        // Sends invitations as the request's JSON body through k_2.i, under the share id read when
        // the call is made.
        return k_2.i("POST", String.format(ImageUrls.US_LOCALE, "%s://%s/v1/travelers/%d/trips/%d/invitations", "https", "api.travelguide.example", UserSessionManager.getShareId(context), tripId), AppHelpers.buildJsonHeaders(context), invitations, false, context);
    }

    public static ApiResponse deleteActivity(int voyageId, Context context, int activityId) {
        return k_2.h("DELETE", String.format(ImageUrls.US_LOCALE, "%s://%s/%d/activities/%d", "https", ApiEndpoints.GUIDES_PATH, voyageId, activityId), AppHelpers.buildJsonHeaders(context), "", false, context);
    }

    public static ApiResponse deleteGuide(int guideId, Context context) {
        return k_2.h("DELETE", String.format(ImageUrls.US_LOCALE, "%s://%s/v1/travelers/%d/guides/%d", "https", "api.travelguide.example", UserSessionManager.getShareId(context), guideId), AppHelpers.buildJsonHeaders(context), "", false, context);
    }

    public static ApiResponse deleteJournal(int journalId, Context context) {
        return k_2.h("DELETE", String.format(ImageUrls.US_LOCALE, "%s://%s/v1/travelers/%d/journals/%d", "https", "api.travelguide.example", UserSessionManager.getShareId(context), journalId), AppHelpers.buildJsonHeaders(context), "", false, context);
    }

    public static ApiResponse deleteVoyage(int voyageId, Context context) {
        return k_2.h("DELETE", String.format(ImageUrls.US_LOCALE, "%s://%s/v1/travelers/%d/voyages/%d", "https", "api.travelguide.example", UserSessionManager.getShareId(context), voyageId), AppHelpers.buildJsonHeaders(context), "", false, context);
    }

    /**
     * Unlike the other deletes, this returns null rather than sending when either id is below 1.
     * It uses buildAuthJson headers instead of buildJsonHeaders and passes true as k_2.h's fifth
     * argument.
     */
    public static ApiResponse deleteTransport(int voyageId, Context context, int transportId) {
        if(transportId >= 1 && voyageId >= 1) {
            return k_2.h("DELETE", String.format(ImageUrls.US_LOCALE, "%s://%s/%d/transports/%d", "https", ApiEndpoints.GUIDES_PATH, voyageId, transportId), AppHelpers.buildAuthJson(context), "", true, context);
        }
        return null;
    }

    /**
     * A GET sent through k_2.i, with an empty JSONObject as its body argument.
     */
    public static ApiResponse getExpenses(int voyageId, Context context) {
        return k_2.i("GET", String.format(ImageUrls.US_LOCALE, "%s://%s/%d/expenses", "https", ApiEndpoints.GUIDES_PATH, voyageId), AppHelpers.buildJsonHeaders(context), new org.json.JSONObject(), true, context);
    }

    /**
     * Checks all three inputs: itemId or tripId below 1, or a blank linkKey, returns -450 without
     * a request. linkKey is placed unencoded as a path segment, for example
     * /v1/trips/9/epub_link/abc/123.
     */
    public static ApiResponse getEpubLink(long itemId, String linkKey, int tripId, Context context) {
        if(itemId < 1L || tripId < 1 || AppUtils.isBlank(linkKey)) {
            return new ApiResponse(-450);
        }
        return k_2.h("GET", String.format(ImageUrls.US_LOCALE, "%s://%s/v1/trips/%d/epub_link/%s/%d", "https", "api.travelguide.example", tripId, linkKey, itemId), AppHelpers.buildJsonHeaders(context), "", true, context);
    }

    public static ApiResponse getGuideJournal(int guideId, Context context) {
        return k_2.h("GET", String.format(ImageUrls.US_LOCALE, "%s://%s/v1/travelers/%d/guides/%d/journal", "https", "api.travelguide.example", UserSessionManager.getShareId(context), guideId), AppHelpers.buildJsonHeaders(context), "", true, context);
    }

    /** The signed-in traveller's journals: {"journals": [...]} (JournalList), read by the journal list's refresh. */
    public static ApiResponse getJournals(Context context) {
        return k_2.h("GET", String.format(ImageUrls.US_LOCALE, "%s://%s/v1/travelers/%d/journals", "https", "api.travelguide.example", UserSessionManager.getShareId(context)), AppHelpers.buildJsonHeaders(context), "", true, context);
    }

    /**
     * A journalId below 1 returns null rather than an error response.
     */
    public static ApiResponse getJournal(int journalId, Context context) {
        if(journalId < 1) {
            return null;
        }
        return k_2.h("GET", String.format(ImageUrls.US_LOCALE, "%s://%s/v1/travelers/%d/journals/%d", "https", "api.travelguide.example", UserSessionManager.getShareId(context), journalId), AppHelpers.buildJsonHeaders(context), "", true, context);
    }

    /**
     * Accepts 0 for both ids and rejects only negatives, with null, whereas getJournal needs at
     * least 1.
     */
    public static ApiResponse getJournalEntryPresignedUrl(int journalId, Context context, int entryId) {
        if(journalId > -1 && entryId > -1) {
            return k_2.h("GET", String.format(ImageUrls.US_LOCALE, "%s://%s/v1/travelers/%d/journals/%d/journal_entries/%d/presigned_url", "https", "api.travelguide.example", UserSessionManager.getShareId(context), journalId, entryId), AppHelpers.buildJsonHeaders(context), "", true, context);
        }
        return null;
    }

    public static ApiResponse getResetPasswordLink(Context context) {
        return k_2.h("GET", String.format(ImageUrls.US_LOCALE, "%s://%s/v1/travelers/%d/reset_password_link", "https", "api.travelguide.example", UserSessionManager.getShareId(context)), AppHelpers.buildJsonHeaders(context), "", true, context);
    }

    /**
     * segmentType comes before segmentId in the path, so guide 4, type "t" and segment 8 give
     * /v1/guides/4/segments/t/8/vcc.
     */
    public static ApiResponse getSegmentVcc(Context context, int guideId, int segmentId, String segmentType) {
        return k_2.h("GET", String.format(ImageUrls.US_LOCALE, "%s://%s/v1/guides/%d/segments/%s/%d/vcc", "https", "api.travelguide.example", guideId, segmentType, segmentId), AppHelpers.buildJsonHeaders(context), "", true, context);
    }

    /**
     * Returns the parsed body only on a non-null success. Any exception while building, encrypting
     * or parsing, and any failed response, gives null.
     */
    public static org.json.JSONObject getUserFavorites(Context context) {
        try {
            Locale locale = ImageUrls.US_LOCALE;
            String url = (ApiEndpoints.BASE_URL + "/get_user_favorites_with_user_pois");
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("device_type", DeviceDisplayInfo.getInstance(context).deviceInfo);
            json.put("udid", DeviceDisplayInfo.getNotificationId(context));
            TravelApi.addGuideInfo(json, context);
            json.put("authentication_token", UserSessionManager.getSecretKey(context));
            // The JSON's UTF-8 bytes go through AppUtils.aesEncryptBytes with the value that
            // AppUtils.decryptDesStrict derives from three string resources. The result is
            // Base64-encoded before it is handed to k_2.n.
            byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
            ApiResponse response = k_2.n(context, url, Base64Coder.encode(AppUtils.aesEncryptBytes(AppUtils.decryptDesStrict(context.getString(R.string.LPUOKTYJRTHERGYT_sk), context.getString(R.string.LPUOKTYJRTHERGYT_em), context.getString(R.string.LPUOKTYJRTHERGYT_ss)), bytes)));
            if(ApiResponse.isNonNullSuccess(response)) {
                return AppUtils.parseJsonObject(((String)response.data));
            }
        }
        catch(Exception ignored) {
        }
        return null;
    }

    /**
     * Builds the same body as getUserFavorites but maps results differently. A 203 response
     * becomes {"result": 203}, an HTTP OK body is parsed, and anything else, including exceptions,
     * gives null.
     */
    public static org.json.JSONObject getUserItineraries(Context context) {
        String url = com.google.android.gms.maps.model.a_2.i(ApiEndpoints.BASE_URL, "/get_user_itineraries_with_user_pois");
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("device_type", DeviceDisplayInfo.getInstance(context).deviceInfo);
            json.put("udid", DeviceDisplayInfo.getNotificationId(context));
            TravelApi.addGuideInfo(json, context);
            json.put("authentication_token", UserSessionManager.getSecretKey(context));
            byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
            ApiResponse response = k_2.n(context, url, Base64Coder.encode(AppUtils.aesEncryptBytes(AppUtils.decryptDesStrict(context.getString(R.string.LPUOKTYJRTHERGYT_sk), context.getString(R.string.LPUOKTYJRTHERGYT_em), context.getString(R.string.LPUOKTYJRTHERGYT_ss)), bytes)));
            if(response.responseCode == 203) {
                return new org.json.JSONObject("{\"result\" : 203}");
            }
            if(response.isHttpOk()) {
                return new org.json.JSONObject((String)response.data);
            }
        }
        catch(Exception ignored) {
        }
        return null;
    }

    /**
     * A signed-out session returns a 203 response without any request. The body uses a separate
     * resource trio for encryption and sends fixed values for separate_group_data, guide_id and
     * voyage_content_list.
     */
    public static ApiResponse getUserVoyages(Context context) {
        if(!UserSessionManager.isLoggedIn(context)) {
            return new ApiResponse(203);
        }
        String url = com.google.android.gms.maps.model.a_2.i(ApiEndpoints.BASE_URL, "/get_user_voyages_with_transport");
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("device_type", DeviceDisplayInfo.getInstance(context).deviceInfo);
            json.put("udid", DeviceDisplayInfo.getNotificationId(context));
            json.put("separate_group_data", "false");
            json.put("app_language", UserPrefs.normalizeLanguageCode(UserPrefs.getLocale(context).getLanguage()));
            // Push info is added only when buildPushNotificationInfo returns an object, so once
            // the sent flag is true these requests omit it.
            org.json.JSONObject pushInfo = TravelApi.buildPushNotificationInfo(context, UserPrefs.getStoredToken(context));
            if(pushInfo != null) {
                json.put("push_notification_info", pushInfo);
            }
            json.put("guide_id", 37605);
            json.put("voyage_content_list", "1");
            json.put("authentication_token", UserSessionManager.getSecretKey(context));
            byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
            ApiResponse response = k_2.n(context, url, Base64Coder.encode(AppUtils.aesEncryptBytes(AppUtils.decryptDesStrict(context.getString(R.string.PLGRGNNDDAR_sk), context.getString(R.string.PLGRGNNDDAR_em), context.getString(R.string.PLGRGNNDDAR_ss)), bytes)));
            // The flag is set only when this request carried push info and came back HTTP OK, so a
            // failed call leaves push info to be sent on a later call.
            if(response.isHttpOk() && json.has("push_notification_info")) {
                UserPrefs.setNotifSent(context, true);
            }
            return response;
        }
        catch(Exception exception) {
            // The exception is logged with network availability and the URL tagged with
            // |gid:37605, and the caller gets null rather than an error response.
            AppUtils.logException(exception, TripUtils.isNetworkAvailable(context), url.concat("|gid:37605"));
            return null;
        }
    }

    /**
     * A signed-out session returns a 203 response without any request. A null role omits
     * user_role.
     */
    public static ApiResponse getVoyage(int voyageId, OffsetDateTime since, TripRole role, Context context) {
        if(!UserSessionManager.isLoggedIn(context)) {
            return new ApiResponse(203);
        }
        String url = com.google.android.gms.maps.model.a_2.i(ApiEndpoints.BASE_URL, "/get_voyage");
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            org.json.JSONObject pushInfo = TravelApi.buildPushNotificationInfo(context, UserPrefs.getStoredToken(context));
            if(pushInfo != null) {
                json.put("push_notification_info", pushInfo);
            }
            json.put("device_type", DeviceDisplayInfo.getInstance(context).deviceInfo);
            json.put("udid", DeviceDisplayInfo.getNotificationId(context));
            json.put("voyage_id", voyageId);
            if(role != null) {
                json.put("user_role", role.getName());
            }
            json.put("app_language", UserPrefs.normalizeLanguageCode(UserPrefs.getLocale(context).getLanguage()));
            json.put("with_visits", 1);
            json.put("voyage_item_accommodations", 1);
            json.put("remove_last_accommodation_visit", 1);
            json.put("authentication_token", UserSessionManager.getSecretKey(context));
            // When since is given it is sent as epoch seconds under timestamp; a null since leaves
            // the key out.
            if(since != null) {
                json.put("timestamp", app.dispatch3.AppUtils.toEpochSeconds(since));
            }
            byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
            ApiResponse response = k_2.n(context, url, Base64Coder.encode(AppUtils.aesEncryptBytes(AppUtils.decryptDesStrict(context.getString(R.string.PLGRGNNDDAR_sk), context.getString(R.string.PLGRGNNDDAR_em), context.getString(R.string.PLGRGNNDDAR_ss)), bytes)));
            // Unlike getUserVoyages, a 206 response also counts when deciding whether to mark push
            // info as sent.
            if((response.isHttpOk() || response.responseCode == 206) && json.has("push_notification_info")) {
                UserPrefs.setNotifSent(context, true);
            }
            return response;
        }
        catch(Exception exception) {
            // The log tag carries the voyage id, for example url + "|v_id:15" for voyage 15.
            AppUtils.logException(exception, TripUtils.isNetworkAvailable(context), (url + "|v_id:" + voyageId));
            return null;
        }
    }

    /**
     * A blank value skips the task and calls callbacks.runInBackground directly on the caller's
     * thread. Otherwise a MultiPurposeTask, with 27 as its last argument, is handed to
     * TaskExecutor.runOnIoThread.
     */
    public static void loadAsync(String value, DelegatingCallbacks callbacks, Context context) {
        if(AppUtils.isBlank(value)) {
            callbacks.runInBackground();
            return;
        }
        TaskExecutor.runOnIoThread(new MultiPurposeTask(context, value, callbacks, 27));
    }

    public static ApiResponse postJournal(org.json.JSONObject journalJson, Context context) {
        return k_2.i("POST", String.format(ImageUrls.US_LOCALE, "%s://%s/v1/travelers/%d/journals", "https", "api.travelguide.example", UserSessionManager.getShareId(context)), AppHelpers.buildJsonHeaders(context), journalJson, true, context);
    }

    /**
     * Nests latitude and longitude in a location object beside timestamp, accuracy widened to
     * double, and fixed app and device fields. Any throwable yields null.
     */
    public static ApiResponse postLocation(double latitude, double longitude, float accuracy, long timestamp, Context context) {
        try {
            org.json.JSONObject location = new org.json.JSONObject();
            org.json.JSONObject loc = new org.json.JSONObject();

            loc.put("latitude", latitude);
            loc.put("longitude", longitude);

            location.put("location", loc);
            location.put("timestamp", timestamp);
            location.put("accuracy", (double) accuracy);
            location.put("app_sku", "avalon_guides");
            location.put("app_version", "3.0.0");
            location.put("device", "android");

            return k_2.i("POST",
                    String.format(ImageUrls.US_LOCALE, "%s://%s/v1/travelers/%d/location/", "https", "api.travelguide.example",
                            UserSessionManager.getShareId(context)),
                    AppHelpers.buildJsonHeaders(context), location, true, context);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * flightsJson is nested under flights, and voyageId fills the guides segment of the path.
     */
    public static ApiResponse shareFlightAlerts(int voyageId, Context context, org.json.JSONObject flightsJson) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("flights", flightsJson);
            return k_2.i("POST",
                    String.format(ImageUrls.US_LOCALE, "%s://%s/v1/travelers/%d/guides/%d/share_flight_alerts", "https", "api.travelguide.example",
                            UserSessionManager.getShareId(context), voyageId),
                    AppHelpers.buildJsonHeaders(context), json, true, context);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Ids below 1 are ignored. Otherwise the topic name is the decimal id, so guide 12 subscribes
     * to topic "12".
     */
    public static void subscribeGuideTopic(int guideId) {
        if (guideId < 1) return;
        FirebaseMessaging.getInstance().subscribeToTopic(guideId + "");
    }

    /**
     * Uses getJournal's path with PUT and journalJson as the body, but without getJournal's id
     * check.
     */
    public static ApiResponse updateJournal(int journalId, Context context, org.json.JSONObject journalJson) {
        return k_2.i("PUT",
                String.format(ImageUrls.US_LOCALE, "%s://%s/v1/travelers/%d/journals/%d", "https", "api.travelguide.example",
                        UserSessionManager.getShareId(context), journalId),
                AppHelpers.buildJsonHeaders(context), journalJson, true, context);
    }

    /**
     * Has no id checks, unlike deleteTransport, and uses buildJsonHeaders rather than
     * buildAuthJson.
     */
    public static ApiResponse updateTransport(int voyageId, int transportId, org.json.JSONObject transportJson, Context context) {
        return k_2.i("PUT",
                String.format(ImageUrls.US_LOCALE, "%s://%s/%d/transports/%d", "https", ApiEndpoints.GUIDES_PATH, voyageId, transportId),
                AppHelpers.buildJsonHeaders(context), transportJson, true, context);
    }
}
