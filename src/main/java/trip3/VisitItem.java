/*
 * Trip entry built from a JSON object, with its two dates formatted into a display range. equals
 * and hashCode key on the trip and user ids, while id returns the trip id alone.
 * areContentsTheSame compares every parsed field, so a list diff can tell a changed trip from a
 * new one.
 */
package trip3;

import android.content.Context;

import app.util3.AppUtils;
import v3.TripUtils;

import datetime.DateTimeUtils;

import java.time.OffsetDateTime;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.listadapter.DiffItem;

public final class VisitItem implements DiffItem {
    public final int tripId;
    public final String name;
    public final OffsetDateTime startDate;
    public final OffsetDateTime endDate;
    public String dateRangeText;
    public final int userId;
    public final JSONArray visits;
    public final String identifier;

    public VisitItem(JSONObject json, Context context) {
        tripId = AppUtils.optIntOr(-1, "id", json);
        // optString returns an empty string when name is absent, as it does for identifier and
        // both date fields.
        name = json.optString("name");
        startDate = TripUtils.parseOffsetDateTime(json.optString("start_date"));
        endDate = TripUtils.parseOffsetDateTime(json.optString("end_date"));

        // If either date is null after parsing, dateRangeText stays null.
        if (startDate != null && endDate != null) {
            dateRangeText = com.google.android.gms.maps.model.a_2.j(
                    startDate.format(AppUtils.getLongDateFormatter(context)),
                    "-",
                    endDate.format(AppUtils.getLongDateFormatter(context))
            );
        }

        // optInt yields 0 for a missing user_id, and optJSONArray yields null for missing visits.
        userId = json.optInt("user_id");
        visits = json.optJSONArray("visits");
        identifier = json.optString("identifier");
    }

    @Override
    public final boolean areContentsTheSame(Object obj) {
        if (VisitItem.class != obj.getClass()) {
            return false;
        }

        VisitItem other = (VisitItem) obj;
        // visits is compared by its JSON text, so two null arrays match as "null", while arrays
        // holding the same elements in a different order do not.
        return
                tripId == other.tripId &&
                userId == other.userId &&
                DateTimeUtils.isSameInstant(startDate, other.startDate) &&
                DateTimeUtils.isSameInstant(endDate, other.endDate) &&
                Objects.equals(name, other.name) &&
                Objects.equals(identifier, other.identifier) &&
                Objects.equals(String.valueOf(visits), String.valueOf(other.visits));
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null) {
            if (VisitItem.class == obj.getClass()) {
                VisitItem other = (VisitItem) obj;
                // Two trips with the same tripId but different userId are unequal, yet they report
                // the same id().
                return tripId == other.tripId && userId == other.userId;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(tripId, userId);
    }

    @Override
    public final int id() {
        return tripId;
    }
}
