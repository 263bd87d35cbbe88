/*
 * Extends Voyage with the state a trip screen reads: role and sharing flags, booking dates, a
 * session with an expiry time, a set of images and a list of TripAction buttons. loadImages and
 * buildActions rebuild the images and the actions from JSON arrays, replacing what was there
 * before. isSessionActive, hasEnded and isUnavailable derive status from these fields and the
 * inherited dates and booking status. Call buildActions only while actions is non-null, because
 * release sets it to null.
 */
package app.guide;

import android.content.Context;
import android.util.SparseArray;

import app.document.model.ScoredPlaceItem;
import app.poi2.TravelGroup;
import app.prefs.UserPrefs;
import app.schedule2.WebUtils;
import app.sync.db.Ancillary;
import app.trip.model2.GroupInfo;
import app.trip.model2.Voyage;
import app.util3.AppUtils;
import app.voyage.VoyageDao;
import app.trip.util.TripUtils;
import geo.GeoCoordinate;

import com.velbevik.dao.model.container.travel.TripRole;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;

public class TaltaNixState extends Voyage {
    public String subtitle;
    public String tripId2;
    public TravelGroup travelGroup;
    public Ancillary startDate;
    public Ancillary endDate;
    public Ancillary bookingDate;
    public String summary;
    public GeoCoordinate session;
    public OffsetDateTime expiresAt;
    public String ownerName;
    public boolean isPrivate;
    public boolean isArchived;
    public boolean isSynced;
    public boolean isDraft;
    public boolean isEnabled = true;
    public boolean isLoaded;
    public boolean isOffline;
    public boolean isReadOnly;
    public boolean isShared;
    public boolean isTourLeader;
    public boolean isGroupTrip;
    public boolean isTraveller;
    public boolean showAboutTrip;
    public ArrayList<TripAction> actions = new ArrayList<>();
    public SparseArray<ScoredPlaceItem> images;
    public GroupInfo groupInfo;
    /** The user's role name in the trip (TripRole names); a blank role counts as traveller. */
    public String lockStatus;
    public boolean canManageFlight;
    public boolean canOnlineCheckIn;
    public String manageFlightWebsite;
    public String manageFlightLocation;

    /**
     * Only a non-null, confirmed group trip is available. A null state, a booking status VoyageDao
     * does not confirm, or a trip that is not a group trip all count as unavailable.
     */
    public static boolean isUnavailable(TaltaNixState menuState) {
        return menuState == null || !VoyageDao.isConfirmedBooking(menuState.bookingStatus) || !menuState.isGroupTrip;
    }

    public final boolean hasImages() {
        return images != null && images.size() > 0;
    }

    /**
     * The end date is dates[1]. It and now are compared by their day (the time of day is dropped
     * from both). A null array, a one-element array or a null end date all read
     * as not ended.
     */
    public final boolean hasEnded() {
        LocalDateTime[] dates = this.dates;
        LocalDateTime now = LocalDateTime.now(ZoneId.systemDefault());

        if (dates != null && dates.length >= 2 && dates[1] != null)
            return dates[1].toLocalDate().isBefore(now.toLocalDate());
        return false;
    }

    public final boolean isSessionActive() {
        // Needs a non-null, valid session and an expiry still in the future. expiresAt must be set
        // whenever a valid session is present, because it is passed straight to isBefore.
        return session != null && session.isValid() && OffsetDateTime.now().isBefore(expiresAt);
    }

    /**
     * Clears only some references. endDate, bookingDate and every flag keep their values.
     * Afterwards hasImages and hasEnded return false.
     */
    public final void release() {
        if (actions != null) {
            actions.clear();
            actions = null;
        }
        travelGroup = null;
        name = null;
        dates = null;
        session = null;
        startDate = null;
        tripId2 = null;

        if (images != null) {
            images.clear();
            images = null;
        }
    }

    public final void loadImages(JSONArray array) {
        SparseArray<ScoredPlaceItem> entries = new SparseArray<>();
        // Because the null check is in the loop condition, a null array yields an empty set that
        // still replaces the old images.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            // Inactive entries are skipped but keep their array index as the key. With entries 0
            // and 2 active, the keys are 0 and 2 and the item ids are 1 and 3.
            if (object.optBoolean("is_active")) {
                ScoredPlaceItem entry = new ScoredPlaceItem(i + 1);
                entry.title = object.optString("image_file_name");
                String url = object.optString("image_path");
                // A path that is not a valid http url leaves balloonInfo unset, but the title is
                // kept either way.
                if (AppUtils.isValidHttpUrl(url)) entry.balloonInfo = url;
                entries.put(i, entry);
            }

        }
        this.images = entries;
    }

    /**
     * Rebuilds actions in JSON order. An entry is kept only if its url passes validation and the
     * flag checks. The caller's flags combine with this object's isTourLeader, isGroupTrip,
     * showAboutTrip and tripId2.
     */
    public final void buildActions(boolean vccChat, boolean vccSubmit, boolean contactView, boolean shotNoticeView, boolean isProduction, boolean showVcc2, boolean mixedConfirms, JSONArray json, boolean race, Context context) {
        actions.clear();
        String language = UserPrefs.getLanguageCode(context);
        // Generated ids count down, one per non-empty entry, whether or not that entry is kept.
        // The first gets -100, the second -101, and so on.
        int incrementalId = -100;
        for (int i = 0; json != null && i < json.length(); i++) {
            JSONObject obj = json.optJSONObject(i);
            // Null or empty objects are skipped before an id is used up.
            if (obj == null || obj.length() < 1) {
                continue;
            }

            // An action without a url that carries a document opens that document; it takes the
            // document's id instead of the generated one (which is used up either way).
            int generatedId = incrementalId--;
            JSONObject document = AppUtils.isBlank(obj.optString("url")) && obj.has("document")
                    ? obj.optJSONObject("document") : null;
            boolean opensDocument = document != null && document.has("url");
            TripAction action = new TripAction(opensDocument ? document.optInt("id") : generatedId);
            action.isFunctionality = true;
            action.translationKey = language;
            // Every action gets the same race value, and opensInApp reads it for chatsdk links.
            action.locked = race;
            action.documents = obj.optJSONArray("document");
            // Replaces the true set above. A missing key gives false.
            action.isFunctionality = obj.optBoolean("isFunctionality");
            action.title = obj.optString("name");
            action.symbol = obj.optString("symbol");
            action.translations = obj.optJSONObject("translations");
            action.url = obj.optString("url");
            // The "document" key is read both as an array and as an object; org.json returns null
            // for whichever type does not match. The document fallback's id was given to the action
            // above, so the later id checks see that value.
            if ((AppUtils.isBlank(action.url)) && obj.has("document")) {
                JSONObject jsonObject = obj.optJSONObject("document");
                if (jsonObject != null && jsonObject.has("url")) {
                    // For example, a document with id 42 gives docKey doc_42, and its presigned
                    // url is copied over.
                    action.url = "mtrip://and_doc";
                    action.presignedUrl = jsonObject.optString("presigned_url");
                    action.docKey = "doc_" + jsonObject.optInt("id");
                }
            }

            // keep the action only if its url is a valid web link or an allowed deep link
            boolean validLinks = false;
            // Urls starting with http are checked as web links. All others must be in the user's
            // allowed deep-link set.
            if (action.url.startsWith("http")) {
                validLinks = AppUtils.isValidHttpUrl(action.url);
            } else {
                int endIndex = action.url.indexOf("?");
                if (endIndex > 0) {
                    String url = action.url.substring(0, endIndex);
                    validLinks = UserPrefs.getInstance(context).deepLinks.contains(url);
                } else if (action.url.startsWith("mtrip://article")) {
                    validLinks = true;
                } else {
                    validLinks = UserPrefs.getInstance(context).deepLinks.contains(action.url);
                }
            }
            // the share action is hidden when mixedConfirms is set
            if (validLinks && (!"mtrip://share".equalsIgnoreCase(action.url) || !mixedConfirms)) {
                // Deep links are dropped unless their query carries a non-blank ap parameter.
                if (action.url.startsWith("mtrip://deeplink")) {
                    HashMap<String, String> parsedParams = WebUtils.parseQueryParams(action.url);
                    if (!parsedParams.containsKey("ap") || AppUtils.isBlank(parsedParams.get("ap"))) {
                        continue;
                    }
                }
                // Outside production, the explore map action is dropped, matched by its url or its
                // id.
                if (!isProduction && ("mtrip://explore_map".equalsIgnoreCase(action.url) || action.id == -14525528))
                    continue; // -14525528 seems to be EXPLORE_MAP

                // Drops the following: tour leader links unless the user leads a group trip; the
                // other-travellers overview when TripRole refuses it for tripId2; vcc links
                // without showVcc2; every add_voyage_items link; about-trip actions when
                // showAboutTrip is false; booking options without vccSubmit; and links of the
                // external scheme when TripUtils finds its package not installed.
                if ("mtrip://tour_leader".equalsIgnoreCase(action.url) && (!isTourLeader || !isGroupTrip) || "mtrip://other_travellers_overview".equalsIgnoreCase(action.url) && !TripRole.allowOtherTravellersOverview(tripId2) || "mtrip://vcc".equalsIgnoreCase(action.url) && !showVcc2 || "mtrip://add_voyage_items".equalsIgnoreCase(action.url) || (!showAboutTrip && action.isAboutTrip()) || (!vccSubmit && "mtrip://booking_options".equalsIgnoreCase(action.url)) || action.url.startsWith("concurmobile://") && !TripUtils.isPackageInstalled(context, "com.concur.breeze"))
                    continue;

                // A contact link is kept only when contactView or shotNoticeView is set. With
                // shotNoticeView it is turned into a trip_contact link.
                if ("mtrip://contact".equalsIgnoreCase(action.url)) {
                    if (contactView || shotNoticeView) {
                        if (shotNoticeView) action.url = "mtrip://trip_contact";
                        actions.add(action);
                    }
                } else {
                    if (action.url.startsWith("mtrip://missive_chat"))
                        action.url += "?missive_type=" + (vccChat ? "list" : "trip");
                    actions.add(action);
                }
            }
        }
    }

}
