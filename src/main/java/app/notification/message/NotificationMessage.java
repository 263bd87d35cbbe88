package app.notification.message;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.database.DatabaseAccessor;
import app.database.PoiSqlQueries;
import app.prefs.UserPrefs;
import v1.ColorUtils;
import app.util.DateComparator;
import format.SqlFormatter;
import app.util3.StringUtils;

import com.globus.avalon.guides.R;
import com.google.firebase.firestore.ServerTimestamp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import ui.listadapter.DiffItem;

public class NotificationMessage implements DiffItem {

    public static final DateComparator dateComparator = new DateComparator();

    public static final String MESSAGE_CENTER_MESSAGE_TYPE_CONTEXTUAL_NOTIFICATION = "contextual_notification";
    public static final String MESSAGE_CENTER_MESSAGE_TYPE_TRAVEL = "voyage";
    public static final String MESSAGE_CENTER_MESSAGE_TYPE_FLIGHT = "flight";
    public static final String MESSAGE_CENTER_MESSAGE_TYPE_FLIGHT_ONLINE_CHECKIN = "flight_online_checkin";
    public static final String MESSAGE_CENTER_MESSAGE_TYPE_TRAIN = "train";
    public static final String MESSAGE_CENTER_MESSAGE_TYPE_RISK_ALERT = "risk_alert";
    public static final String MESSAGE_CENTER_MESSAGE_TYPE_AGENT_CHAT = "agent_chat";
    public static final String MESSAGE_CENTER_MESSAGE_TYPE_DEFAULT = "default";

    public String type;
    public String Body;
    public String nid;
    /**
     * This public flag is separate from the private isDeleted below; isDeleted() and setDeleted
     * touch only isDeleted, though both are copied and compared.
     */
    public boolean deleted;
    public boolean read;
    public Map<String, Object> Data;
    @ServerTimestamp
    public Date createdAt;
    private String documentSnapshotId;
    private String poiName; // shown instead of the link for poi urls
    private boolean isDeleted;

    /**
     * Neither constructor nor clone sets id, so it stays 0 until setId is called.
     */
    private int id;

    public NotificationMessage() {
    }

    public NotificationMessage(String type, String body, String nid, boolean deleted, boolean read,
                               Map<String, Object> data, Date createdAt, String documentSnapshotId, String poiName, boolean isDeleted) {
        this.type = type;
        Body = body;
        this.nid = nid;
        this.deleted = deleted;
        this.read = read;
        Data = data;
        this.createdAt = createdAt;
        this.documentSnapshotId = documentSnapshotId;
        this.poiName = poiName;
        this.isDeleted = isDeleted;
    }

    /**
     * Null input yields an empty list, not null. Each element is copied with clone(), which passes
     * the same Data map and Date references to the copy.
     */
    public static ArrayList<NotificationMessage> clone(List<NotificationMessage> original) {
        if (original == null) {
            return new ArrayList<>();
        }
        ArrayList<NotificationMessage> result = new ArrayList<>(original.size());
        for (NotificationMessage message : original) {
            result.add(message.clone());
        }
        return result;
    }

    public static String getAdviceCategoryTranslation(String category, Context context) {
        // category must be non-null for the switch; unknown categories are just upper-cased, e.g.
        // "weather" gives "WEATHER".
        switch (category) {
            case "health":
                return context.getString(R.string.health).toUpperCase();
            case "environment":
                return context.getString(R.string.environment).toUpperCase();
            case "security":
                return context.getString(R.string.security).toUpperCase();
            default:
                return category.toUpperCase();
        }
    }

    public static int getRiskAlertTextColor(int riskLevel, Context context) {
        // Levels map as 1 to green, 2 or 3 to orange, 4 and above to red; 0 or negative, including
        // the -1 for non-alerts, gives the main color.
        if (riskLevel > 0) {
            if (riskLevel == 1) {
                return ColorUtils.getColor(context, R.color.risk_alert_green);
            }
            if (riskLevel <= 3) {
                return ColorUtils.getColor(context, R.color.risk_alert_orange);
            }
            return ColorUtils.getColor(context, R.color.risk_alert_red);
        }
        return ColorUtils.getColor(context, R.color.mainColor);
    }

    public int getRiskAlertTextColor(Context context) {
        return getRiskAlertTextColor(getRiskAlertLevel(), context);
    }

    @Override
    public NotificationMessage clone() {
        // id is not passed, so the copy reports id 0.
        return new NotificationMessage(type, Body, nid, deleted, read, Data, createdAt,
                documentSnapshotId, poiName, isDeleted);
    }

    private int getRiskAlertLevel() {
        // Only messages whose Data has a true risk_alert entry have a level; risk_level falls back
        // to -1 when it cannot be read as an int.
        if (Data != null && StringUtils.parseBooleanFromObject(Data.get(MESSAGE_CENTER_MESSAGE_TYPE_RISK_ALERT))) {
            return StringUtils.toIntOr(-1, Data.get("risk_level"));
        }
        return -1;
    }

    @Override
    public boolean areContentsTheSame(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        NotificationMessage message = (NotificationMessage) obj;
        return deleted == message.deleted && read == message.read
                && isDeleted == message.isDeleted
                && Objects.equals(type, message.type) && Objects.equals(Body, message.Body)
                && Objects.equals(nid, message.nid)
                && Objects.equals(Data, message.Data) && Objects.equals(createdAt, message.createdAt)
                && Objects.equals(documentSnapshotId, message.documentSnapshotId)
                && Objects.equals(poiName, message.poiName);
    }

    public boolean areItemsTheSame(NotificationMessage other) {
        // Matching ignores case and needs a non-null documentSnapshotId on this side.
        return documentSnapshotId.equalsIgnoreCase(other.documentSnapshotId);
    }

    /**
     * A null argument returns 1 and the same snapshot id returns 0. Otherwise a message without
     * createdAt returns -1 against a dated one, so undated messages sort first, and two undated
     * ones tie.
     */
    public int compare(NotificationMessage trip) {
        if (trip == null) {
            return 1;
        }

        if (areItemsTheSame(trip)) {
            return 0;
        }

        if (createdAt == null || trip.createdAt == null) { // at least one of them is null
            return createdAt == null ? ((trip.createdAt == null) ? 0 : -1) : 1;
        }
        // Reversed operands sort newest first: if this was created at 10:00 and trip at 09:00,
        // 09:00.compareTo(10:00) is negative, so this comes before trip.
        return trip.createdAt.compareTo(createdAt);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        NotificationMessage that = (NotificationMessage) o;
        return Objects.equals(nid, that.nid) &&
                Objects.equals(documentSnapshotId, that.documentSnapshotId);
    }

    public String getAdditionalText(Context context) {
        if (Data == null) {
            return "";
        }

        // Risk alerts show their translated advice category instead of anything derived from the
        // url.
        if (StringUtils.parseBooleanFromObject(Data.get(MESSAGE_CENTER_MESSAGE_TYPE_RISK_ALERT))) {
            String category = StringUtils.toStringOrEmpty(Data.get("advice_category"));
            return getAdviceCategoryTranslation(category, context);
        }

        String url = StringUtils.toStringOrEmpty(Data.get("url"));
        try {
            // POI links show the name stored by setPoiName, or "" if it was never set; other urls
            // show their host, and a url without a host, including an empty one, gives "".
            if (url.startsWith("mtrip://poi/")) {
                return StringUtils.nonNullOr(poiName, "");
            } else {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                if (!StringUtils.isBlank(host)) {
                    return host;
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    public String getDataUrl() {
        if (Data == null) {
            return "";
        }
        return StringUtils.toStringOrEmpty(Data.get("url"));
    }

    public String getDocumentSnapshotId() {
        return documentSnapshotId;
    }

    public String getIcon() {
        if (!StringUtils.isBlank(type)) {
            switch (type) {
                case MESSAGE_CENTER_MESSAGE_TYPE_AGENT_CHAT:
                    return "\u0139";
                case MESSAGE_CENTER_MESSAGE_TYPE_FLIGHT:
                case MESSAGE_CENTER_MESSAGE_TYPE_FLIGHT_ONLINE_CHECKIN:
                    return "\u0100";
                case MESSAGE_CENTER_MESSAGE_TYPE_RISK_ALERT:
                    return "\u011E";
                case MESSAGE_CENTER_MESSAGE_TYPE_TRAIN:
                    return "\u01CD";
                case MESSAGE_CENTER_MESSAGE_TYPE_CONTEXTUAL_NOTIFICATION:
                case MESSAGE_CENTER_MESSAGE_TYPE_TRAVEL:
                case MESSAGE_CENTER_MESSAGE_TYPE_DEFAULT:
                    return "\u2039";
            }
        }
        return "r";
    }

    public JSONObject getJSONData() {
        if (Data == null) {
            return null;
        }

        return new JSONObject(Data);
    }

    public JSONObject getJSONNotificationData() {
        JSONObject jsonData = getJSONData();
        if (jsonData == null) {
            return null;
        }
        // An explicit notification_data object wins. Otherwise one is built from url: voyage_id (0
        // when missing, via optInt), action open_web_link only for urls starting with http, and
        // action_item set to the url. A blank url leaves notificationData null, so null is
        // returned.
        JSONObject notificationData = jsonData.optJSONObject("notification_data");
        if (notificationData != null) {
            return notificationData;
        }
        try {
            String url = jsonData.optString("url");
            if (!StringUtils.isBlank(url)) {
                JSONObject newNotificationData = new JSONObject();
                newNotificationData.put("voyage_id", jsonData.optInt("voyage_id"));
                if (url.startsWith("http")) {
                    newNotificationData.put("action", "open_web_link");
                }
                return newNotificationData.put("action_item", url);
            }
        } catch (Exception e) {
        }
        return notificationData;
    }

    public String getThreadId() {
        if (Data == null) {
            return "";
        }
        return StringUtils.toStringOrEmpty(Data.get("threadID"));
    }

    public int getTransportId() {
        if (Data == null) {
            return -1;
        }
        return StringUtils.toIntOr(-1, Data.get("transport_id"));
    }

    public int getTravelId() {
        if (Data == null) {
            return -1;
        }
        return StringUtils.toIntOr(-1, Data.get("voyage_id"));
    }

    @Override
    public int hashCode() {
        return Objects.hash(nid, documentSnapshotId);
    }

    @Override
    public int id() {
        return this.id;
    }

    public boolean isDeleted() {
        return this.isDeleted;
    }

    public void setDeleted(boolean deleted) {
        this.isDeleted = deleted;
    }

    public void setDocumentSnapshotId(String docSnapshotId) {
        this.documentSnapshotId = docSnapshotId;
    }

    public void setId(int id) {
        this.id = id;

    }

    // don't need to set anything when the url is http
    public void setPoiName(DatabaseAccessor databaseAccessor) {
        String dataUrl = getDataUrl();
        // we expect a string like mtrip://poi/{id}
        if (dataUrl.startsWith("mtrip://poi/")) {
            String name = "";
            String index = dataUrl.substring(12);// "mtrip://poi/".length
            // A non-numeric id becomes -1, which the query cannot match, so name stays "".
            int poiId = StringUtils.parseIntOr(-1, index);
            try {
                String orderByClause = null;
                StringBuilder whereClause = new StringBuilder();
                // The join adds the selected guide and the POI translation for the user's
                // language, so the name column can be the localized name expression.
                String joinQuery = " left join zguide ON zguide.zisselected=1 "
                        + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP",
                        UserPrefs.getLanguageCode(databaseAccessor.context));
                String poiNameColumn = PoiSqlQueries.localizedPoiNameExpression();
                try (Cursor cursor = databaseAccessor.queryTable(
                        "ZPOI",
                        joinQuery,
                        new String[]{poiNameColumn},
                        whereClause.append(SqlFormatter.concat(poiId, "ZPOI.zidmtrip=", " AND "
                                + "ZPOI.ZISACTIVE=1 ")).toString(), null, orderByClause)) {
                    // Only the first active POI row is used; no row, or a null name, leaves "".
                    if (cursor != null && cursor.moveToFirst()) {
                        name = StringUtils.nonNullOr(cursor.getString(0), "");
                    }
                } catch (Throwable ignored) {

                }
            } catch (Throwable e) {
            }
            // poiName is overwritten for every POI url, with "" when the lookup fails; other urls
            // leave it untouched.
            this.poiName = name;
        }
    }

    @Override
    public String toString() {
        return "NotificationMessage{" +
                "type='" + type + '\'' +
                ", Body='" + Body + '\'' +
                ", nid='" + nid + '\'' +
                ", deleted=" + deleted +
                ", read=" + read +
                ", Data=" + Data +
                ", createdAt=" + createdAt +
                ", documentSnapshotId='" + documentSnapshotId + '\'' +
                ", poiName='" + poiName + '\'' +
                ", isDeleted=" + isDeleted +
                '}';
    }

    public UpsellingData toUpsellingData() {
        // A null Data map, a missing metadata entry or a value that is not a Map throws inside
        // this block and yields null instead of an offer.
        try {
            Map metadata = (Map) Data.get("metadata");
            return new UpsellingData(metadata, getDocumentSnapshotId(), read);

        } catch (Exception ignored) {
        }
        return null;
    }
}
