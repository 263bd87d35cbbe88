/*
 * Runs one of three jobs, selected by kind, which each constructor fixes. Kind 0 adds the main
 * traveller's user info from the trip database to an item JSON and then opens it. Kind 1 builds a
 * trip state and may start a download. Kind 2 stores points of interest and then opens the next
 * screen. For each kind, onResult casts its argument to the type that compute returns for that
 * kind, so the two switches must stay aligned. The untyped source and activity fields hold
 * different classes per kind, and each case casts them back.
 */
package app.fensaria;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.parcel.BackgroundTask;
import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.poi2.PointOfInterest2;
import app.support.TripHelper;
import app.sync.db.PoiStatus;
import app.travel.model.PlanItemType;
import util.AppUtils;
import com.bumptech.glide.f_2;
import com.bumptech.glide.g_2;
import com.velbevik.dao.model.container.travel.ItemType;
import com.velbevik.view.browse.map.guide.GuideBrowserMapActivity;
import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;

public final class GuideTask extends BackgroundTask {

    public final int kind;
    /**
     * Holds the JSON string for kinds 0 and 1, and the GuideBrowserMapActivity for kind 2.
     */
    public final Object source;
    /**
     * Holds the FragmentActivity for kinds 0 and 1. For kind 2 it holds the PlanItemType that
     * onResult branches on, not an activity.
     */
    public final Object activity;
    public final int travelType;
    public final int displayMode;

    public GuideTask(int travelType, int displayMode, GuideBrowserMapActivity source, PlanItemType activity) {
        this.kind = 2;
        this.travelType = travelType;
        this.displayMode = displayMode;
        this.source = source;
        this.activity = activity;
    }

    /**
     * The two String constructors differ only in parameter order. An int before the activity
     * selects kind 1 (trip state); the activity before the final int selects kind 0 (item JSON).
     */
    public GuideTask(String source, int travelType, int displayMode, FragmentActivity activity) {
        this.kind = 1;
        this.source = source;
        this.travelType = travelType;
        this.displayMode = displayMode;
        this.activity = activity;
    }

    public GuideTask(String source, int travelType, FragmentActivity activity, int displayMode) {
        this.kind = 0;
        this.source = source;
        this.travelType = travelType;
        this.activity = activity;
        this.displayMode = displayMode;
    }

    @Override
    public final Object compute() {
        switch (kind) {
            case 0: {
                String data = (String) source;
                GuideData result = null;
                if (!AppUtils.isBlank(data)) {
                    Object json = AppUtils.parseJsonObject(data);
                    // optInt gives 0 when the id is absent, so the query then looks up item 0.
                    int itemId = ((org.json.JSONObject) json).optInt("id");
                    int railInt = travelType;
                    // Only travelType 2 maps to CRUISE. Every other value, including 1, queries
                    // with the TRANSPORT type id.
                    ItemType itemType = railInt == 2 ? ItemType.CRUISE : ItemType.TRANSPORT;
                    DatabaseAccessor db = TripDatabase.getInstance((FragmentActivity) activity);
                    db.getClass().toString();
                    org.json.JSONObject userInfos = null;
                    // Joins the main trip role (zismain=1) to the user info rows for this item and
                    // type id. Only the first row is read.
                    try (Cursor cursor = db.rawQuery("SELECT   ZTI_USER_INFO.ZDATA as ZTI_USER_INFO_ZDATA FROM ZTI_TRIPROLE_RELATION  left join ZTI_USER_INFO on ZTI_USER_INFO.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID  WHERE  ZTI_TRIPROLE_RELATION.zismain=1  and ZTI_USER_INFO.ZTRIPITEMID =" + itemId + " and ZTI_USER_INFO.ZTRIPROLEID = ZTI_TRIPROLE_RELATION.ZTRIPROLEID  and ZTI_USER_INFO.ZTRIPTYPEID =" + itemType.getId(), null)) {
                        if (cursor != null && cursor.moveToFirst()) {
                            String userData = g_2.F("ZTI_USER_INFO_ZDATA", cursor, db.context);
                            // Values of two characters or fewer, such as "{}", are skipped and
                            // replaced by an empty object below.
                            if (userData.length() > 2) {
                                userInfos = AppUtils.parseJsonObject(userData);
                            }
                        }
                    } catch (Throwable e) {
                    }
                    // A query or parse failure also leaves userInfos null, so the put below always
                    // receives an object, empty at worst.
                    if (userInfos == null) {
                        userInfos = new org.json.JSONObject();
                    }
                    try {
                        ((org.json.JSONObject) json).put("user_infos", userInfos);
                    } catch (org.json.JSONException e) {
                        // A failed put drops the whole result, and onResult ignores a null result.
                        return null;
                    }
                    result = new GuideData();
                    result.json = ((org.json.JSONObject) json).toString();
                    // For travelType 1 the type comes from activities.activity_type, or "" when
                    // activities is missing. Any other travelType reads the top-level
                    // transport_type, which is "" if absent.
                    if (railInt == 1) {
                        org.json.JSONObject activities = ((org.json.JSONObject) json).optJSONObject("activities");
                        result.type = activities != null ? activities.optString("activity_type") : "";
                    } else {
                        result.type = ((org.json.JSONObject) json).optString("transport_type");
                    }
                }
                // Null when the source string is blank, so nothing is shown.
                return result;
            }
            case 1: {
                String json = (String) source;
                FragmentActivity activity = (FragmentActivity) this.activity;
                RegistrationTaskListener listener = new RegistrationTaskListener(6, activity);
                Context context = activity.getApplicationContext();
                // The listener built with code 6 goes to buildTripState, and the PoiStatus it
                // returns is what onResult checks for kind 1.
                return TripHelper.buildTripState(json, false, travelType, displayMode, false, false, false, false, false, false, listener, context);
            }
            default: {
                GuideBrowserMapActivity activity = (GuideBrowserMapActivity) source;
                TripDatabase db = TripDatabase.getInstance(activity.getApplicationContext());
                // travelType and displayMode are passed as the first two arguments. Nothing is
                // returned, so onResult gets null and only looks at the activity and the
                // PlanItemType.
                PointOfInterest2.storePoi(travelType, displayMode, true, db);
                return null;
            }
        }
    }

    @Override
    public final void onResult(Object result) {
        switch (kind) {
            case 0: {
                GuideData data = (GuideData) result;
                FragmentActivity activity = (FragmentActivity) this.activity;
                // Nothing is opened when the activity is no longer usable or when compute returned
                // null.
                if (TripHelper.isFragmentActivityUnavailable(activity) || data == null) {
                    return;
                }
                String json = data.json;
                String type = data.type;
                FragmentManager fm = activity.getSupportFragmentManager();
                Context context = activity.getApplicationContext();
                f_2.O(json, type, displayMode, fm, context);
                return;
            }
            case 1: {
                PoiStatus status = (PoiStatus) result;
                FragmentActivity activity = (FragmentActivity) this.activity;
                // A download starts only when the status exists, is not complete and needs review.
                // For example, a complete status, or one not needing review, does nothing.
                if (TripHelper.isFragmentActivityUnavailable(activity) || status == null || status.isComplete()) {
                    return;
                }
                if (!status.needsReview()) {
                    return;
                }
                String json = (String) source;
                TripHelper.startDownload(travelType, activity.getApplicationContext(), json, false);
                return;
            }
            default: {
                GuideBrowserMapActivity activity = (GuideBrowserMapActivity) source;
                if (TripHelper.isFragmentActivityUnavailable(activity)) {
                    return;
                }
                PlanItemType type = (PlanItemType) this.activity;
                // ACCOMMODATION_GENIUS opens the itinerary genius screen. Any other PlanItemType,
                // null included, goes to runWhenReady.
                if (type == PlanItemType.ACCOMMODATION_GENIUS) {
                    ItineraryGeniusActivity.launch(activity);
                    return;
                } else {
                    app.navigation2.AppUtils.runWhenReady(activity);
                    return;
                }
            }
        }
    }
}
