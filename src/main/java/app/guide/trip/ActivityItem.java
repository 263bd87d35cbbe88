package app.guide.trip;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.text.SpannableString;
import android.text.Spanned;

import com.bumptech.glide.g_2;
import com.velbevik.dao.model.container.travel.TripRole;

import org.json.JSONException;
import org.json.JSONObject;

import app.guide.TripOptions;
import datetime.DateTimeUtils;
import util.AppUtils;

/**
 * Dashboard row of an activity the traveller booked or added (ZTI_ACTIVITY, trip type 14145). Its
 * texts come from the "activities" object of the row's data (ZTIACT_ZDATA).
 */
public final class ActivityItem extends PlaceItem {
    /** The activity's name ("" without one). */
    public final String title;
    /** Icon glyph of the activity type (the type's icon, the generic one without a type). */
    public final String activityType;
    /** Address, else venue, else city; null when the activity names none. */
    public final String activityAddress;
    /** The date range shown under the name; null without a start date. */
    public final Spanned description;
    /** The activity has a position, so the route button can lead there. */
    public final boolean isInDayRange;
    public final Location location;
    /** Where the route button leads (the activity's position) and the name shown for it. */
    public final Location activityLocation;
    public final String activityName;

    public ActivityItem(TripOptions options, Context context, Cursor cursor) {
        this(options, context, cursor, parseActivity(g_2.F("ZTIACT_ZDATA", cursor, context)));
    }

    private ActivityItem(TripOptions options, Context context, Cursor cursor, JSONObject activity) {
        super(g_2.H("_id", cursor), g_2.H("ZTIACT_ZID", cursor), g_2.H("ZTI_R_ZIDM", cursor),
                g_2.F("ZTIACT_ZDATA", cursor, context), g_2.H("ZTIACT_ZDAYDESTINATION", cursor),
                g_2.H("ZTIACT_ZDAYNUMBER", cursor),
                DateTimeUtils.convertTimestampToOffsetDateTime(g_2.I("ZTIACT_ZSTARTDATE", cursor)),
                DateTimeUtils.convertTimestampToOffsetDateTime(g_2.I("ZTIACT_ZENDDATE", cursor)),
                options != null && TripRole.isLocked(options.currency));
        this.title = activity.optString("name", "");
        this.activityType = AppUtils.getIconText(activity.optString("activity_type", ""));
        String address = firstNonBlank(activity.optString("address"), activity.optString("venue"),
                activity.optString("city"));
        this.activityAddress = address;
        this.note = activity.optString("comment", null);
        double latitude = activity.optDouble("latitude");
        double longitude = activity.optDouble("longitude");
        if (!Double.isNaN(latitude) && !Double.isNaN(longitude)
                && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180) {
            Location position = new Location("trip");
            position.setLatitude(latitude);
            position.setLongitude(longitude);
            this.location = position;
        } else {
            this.location = null;
        }
        this.isInDayRange = location != null;
        this.activityLocation = location;
        this.activityName = title;
        this.description = startTime == null ? null : new SpannableString(formatDateRange(context));
    }

    /** The "activities" object of the row's data, an empty object when there is none. */
    static JSONObject parseActivity(String data) {
        if (data != null && !data.isEmpty()) {
            try {
                JSONObject activity = new JSONObject(data).optJSONObject("activities");
                if (activity != null) {
                    return activity;
                }
            } catch (JSONException ignored) {
            }
        }
        return new JSONObject();
    }

    private static String firstNonBlank(String... values) {
        for (String value : values) {
            if (value != null && !value.trim().isEmpty()) {
                return value;
            }
        }
        return null;
    }
}
