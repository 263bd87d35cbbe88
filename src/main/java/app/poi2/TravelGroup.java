/*
 * Reads and writes the account's travel group record. queryGroupInfo selects ZGROUPINFO rows for
 * the group of the main trip's voyage, or rows owned by a given user, with the current group
 * first. loadCurrentGroup runs that query for the session's share id and maps the first row with
 * fromCursor. saveGroupFromJson takes the first object of a server array and builds a GroupInfo
 * with parseGroup. It records the group id and name for analytics, saves the group, and passes the
 * picture URL to HttpExecutor.postAndCheck when no local copy exists.
 */
package app.poi2;

import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.database.GuideRepository;
import app.remote.HttpExecutor;
import app.support.GuidePaths;
import app.trip.model2.GroupInfo;
import app.util3.AppContextProvider;
import app.util3.AppUtils;
import app.util3.AnalyticsLogger;
import app.util3.DeviceDisplayInfo;
import app.util3.UserSessionManager;
import com.bumptech.glide.g_2;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velbevik.MtripApplication;
import org.json.JSONArray;
import org.json.JSONObject;
import format.SqlFormatter;

import java.io.File;

public final class TravelGroup extends GroupInfo {

    /**
     * Only the group id is set here; fromCursor fills the rest.
     */
    public TravelGroup(int i) {
        this.groupId = i;
    }

    /**
     * Maps the row the caller has positioned, without moving or closing the cursor, using the
     * ZGROUPINFO_ aliases produced by queryGroupInfo, so the two must stay in sync. Every string
     * column except contacts passes through AppUtils.nonNullOr with "", and contacts is copied as
     * read. hasReviewActivities is true only when the column equals 1.
     */
    public static TravelGroup fromCursor(Cursor cursor) {
        TravelGroup TravelGroup = new TravelGroup(g_2.H("ZGROUPINFO_ZGROUPID", cursor));
        TravelGroup.name = AppUtils.nonNullOr(g_2.L("ZGROUPINFO_ZNAME", cursor), "");
        TravelGroup.phone = AppUtils.nonNullOr(g_2.L("ZGROUPINFO_zphone", cursor), "");
        TravelGroup.email = AppUtils.nonNullOr(g_2.L("ZGROUPINFO_zemail", cursor), "");
        TravelGroup.website = AppUtils.nonNullOr(g_2.L("ZGROUPINFO_zwebsite", cursor), "");
        TravelGroup.description = AppUtils.nonNullOr(g_2.L("ZGROUPINFO_zdescription", cursor), "");
        TravelGroup.pictureUrl = AppUtils.nonNullOr(g_2.L("ZGROUPINFO_zpictureurl", cursor), "");
        // A second pass through AppUtils.urlOrEmpty, the same step parseGroup applies to server
        // data.
        TravelGroup.pictureUrl = AppUtils.urlOrEmpty(TravelGroup.pictureUrl);
        TravelGroup.shareId = g_2.H("ZGROUPINFO_zidshare", cursor);
        TravelGroup.address1 = AppUtils.nonNullOr(g_2.L("ZGROUPINFO_zaddress1", cursor), "");
        TravelGroup.address2 = AppUtils.nonNullOr(g_2.L("ZGROUPINFO_zaddress2", cursor), "");
        TravelGroup.city = AppUtils.nonNullOr(g_2.L("ZGROUPINFO_zcity", cursor), "");
        TravelGroup.country = AppUtils.nonNullOr(g_2.L("ZGROUPINFO_zcountry", cursor), "");
        TravelGroup.zip = AppUtils.nonNullOr(g_2.L("ZGROUPINFO_zzip", cursor), "");
        TravelGroup.forwardEmail = AppUtils.nonNullOr(g_2.L("ZGROUPINFO_zforward_email", cursor), "");
        TravelGroup.hasReviewActivities = g_2.H("ZGROUPINFO_ZHAS_REVIEW_ACTIVITIES", cursor) == 1;
        TravelGroup.corporateId = AppUtils.nonNullOr(g_2.L("ZGROUPINFO_ZCORPORATEID", cursor), "");
        TravelGroup.officeId = AppUtils.nonNullOr(g_2.L("ZGROUPINFO_ZOFFICEID", cursor), "");
        TravelGroup.contacts = g_2.L("ZGROUPINFO_ZGROUPCONTACTS", cursor);
        g_2.H("CURRENT_TRAVEL_GROUP_ID", cursor);
        return TravelGroup;
    }

    /**
     * The scalar subquery takes ZGROUPID from a voyage linked to a main trip-role relation and
     * exposes it on every row as CURRENT_TRAVEL_GROUP_ID. WHERE keeps that group when the id is
     * positive and, for userId above 0, also any group whose zuser equals userId. ORDER BY ranks
     * the current group 1 and the others 10, so moveToFirst lands on it when present. Example:
     * userId 0 leaves only the current-group clause.
     */
    public static Cursor queryGroupInfo(int userId, DatabaseAccessor db) {
        return db.rawQuery2(SqlFormatter.concat("SELECT ZGROUPINFO.ZGROUPID as ZGROUPINFO_ZGROUPID,"
                        + " ZGROUPINFO.ZNAME as ZGROUPINFO_ZNAME,"
                        + " ZGROUPINFO.zphone as ZGROUPINFO_zphone,"
                        + " ZGROUPINFO.zemail as ZGROUPINFO_zemail,"
                        + " ZGROUPINFO.zwebsite as ZGROUPINFO_zwebsite,"
                        + " ZGROUPINFO.zdescription as ZGROUPINFO_zdescription,"
                        + " ZGROUPINFO.zpictureurl as ZGROUPINFO_zpictureurl,"
                        + " ZGROUPINFO.zidshare as ZGROUPINFO_zidshare,"
                        + " ZGROUPINFO.zaddress1 as ZGROUPINFO_zaddress1,"
                        + " ZGROUPINFO.zaddress2 as ZGROUPINFO_zaddress2,"
                        + " ZGROUPINFO.zcity as ZGROUPINFO_zcity,"
                        + " ZGROUPINFO.zcountry as ZGROUPINFO_zcountry,"
                        + " ZGROUPINFO.zzip  as ZGROUPINFO_zzip,"
                        + " ZGROUPINFO.zforward_email  as ZGROUPINFO_zforward_email,"
                        + " ZGROUPINFO.ZHAS_REVIEW_ACTIVITIES  as ZGROUPINFO_ZHAS_REVIEW_ACTIVITIES,"
                        + " ZGROUPINFO.ZGROUPCONTACTS  as ZGROUPINFO_ZGROUPCONTACTS,"
                        + " ZGROUPINFO.ZOFFICEID  as ZGROUPINFO_ZOFFICEID,"
                        + " ZGROUPINFO.ZCORPORATEID  as ZGROUPINFO_ZCORPORATEID",
                ", (  SELECT zvoyage.ZGROUPID  FROM  ZTI_TRIPROLE_RELATION "
                        + " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                        + " WHERE   ZTI_TRIPROLE_RELATION.zismain=1  ) as CURRENT_TRAVEL_GROUP_ID ",
                " FROM ZGROUPINFO WHERE ",
                new StringBuilder(" CURRENT_TRAVEL_GROUP_ID>0 and zgroupinfo.zgroupid=CURRENT_TRAVEL_GROUP_ID ")
                        .append(userId > 0 ? (" or zgroupinfo.zuser=" + userId) : "").toString(),
                " order by ",
                " case when CURRENT_TRAVEL_GROUP_ID>0  AND zgroupinfo.zgroupid = CURRENT_TRAVEL_GROUP_ID  then 1 else 10 end asc "), null);
    }

    /**
     * Returns the first row mapped by fromCursor. It returns null when the cursor is null, has no
     * rows, or anything throws; close failures are attached as suppressed and then swallowed by
     * the outer catch. The cursor is closed on both the success and failure paths.
     */
    public static TravelGroup loadCurrentGroup(DatabaseAccessor db) {
        try {
            Cursor cursor = TravelGroup.queryGroupInfo(UserSessionManager.getShareId(db.context), db);
            TravelGroup group = null;
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        group = TravelGroup.fromCursor(cursor);
                    }
                } catch (Throwable th2) {
                    try {
                        cursor.close();
                    } catch (Throwable th3) {
                        th2.addSuppressed(th3);
                    }
                    throw th2;
                }
                cursor.close();
            }
            return group;
        } catch (Throwable th4) {
            return null;
        }
    }

    public static void saveGroupFromJson(JSONArray jSONArray, int userId, DatabaseAccessor db) {
        JSONObject jSONObject;
        // Only the first element is used; a null or empty array, or a first element that is not an
        // object, ends the call with nothing saved.
        if (jSONArray == null || (jSONObject = jSONArray.optJSONObject(0)) == null) {
            return;
        }
        try {
            Context context = db.context;
            DeviceDisplayInfo deviceDisplayInfo = DeviceDisplayInfo.getInstance(context);
            // The tablet flag lets parseGroup prefer the picture_big_x2 image.
            GroupInfo groupInfo = TravelGroup.parseGroup(jSONObject, userId, deviceDisplayInfo.isTablet);
            AnalyticsLogger.setAccountGroupId(groupInfo.groupId, context);
            String groupName = groupInfo.name;
            AnalyticsLogger.ensureInitialized(context);
            // The analytics instance is read from the application object after ensureInitialized;
            // if it is still null the user property is skipped, and a blank name is sent as null.
            FirebaseAnalytics analytics = ((MtripApplication) context.getApplicationContext()).analytics;
            if (analytics != null) {
                analytics.setUserProperty("account_group_name", AppUtils.isBlank(groupName) ? null : groupName);
            }
            // The group is saved before the picture step, so a picture failure does not undo the
            // save; every throwable in this block is swallowed by the catch below.
            GuideRepository.getInstance(context).saveSafely(groupInfo, true);
            if (!AppUtils.isBlank(groupInfo.pictureUrl)) {
                // The target path is the graphics directory plus a file name taken from the URL;
                // postAndCheck runs only when no file exists there, so an existing file with that
                // name is never replaced here.
                String absolutePath = GuidePaths.getInstance(context).getGraphicsDir() + "/" + AppUtils.getFileNameFromUrl(groupInfo.pictureUrl);
                if (!new File(absolutePath).exists()) {
                    HttpExecutor.postAndCheck(groupInfo.pictureUrl, absolutePath);
                }
            }
        } catch (Throwable unused) {
            // Ignored
        }
    }

    /**
     * Builds a GroupInfo from server JSON. Missing strings become "" through optString, except a
     * missing language_code, which becomes "en", and a missing group_id or id becomes -1.
     */
    public static GroupInfo parseGroup(JSONObject jSONObject, int userId, boolean useBigImage) {
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.contacts = jSONObject.optString("group_contacts");
        // userId comes from the caller, not from the JSON.
        groupInfo.userId = userId;
        groupInfo.address1 = jSONObject.optString("address1");
        groupInfo.address2 = jSONObject.optString("address2");
        groupInfo.groupId = AppUtils.optIntOr(-1, "group_id", jSONObject);
        groupInfo.shareId = AppUtils.optIntOr(-1, "id", jSONObject);
        groupInfo.city = jSONObject.optString("city");
        groupInfo.country = jSONObject.optString("country");
        groupInfo.description = jSONObject.optString("description");
        groupInfo.email = jSONObject.optString("email");
        groupInfo.website = jSONObject.optString("website");
        groupInfo.forwardEmail = jSONObject.optString("forward_email");
        groupInfo.zip = jSONObject.optString("zip");
        groupInfo.name = jSONObject.optString("name");
        groupInfo.phone = jSONObject.optString("phone");
        groupInfo.officeId = jSONObject.optString("office_id");
        groupInfo.corporateId = jSONObject.optString("corporate_id");
        // optBoolean gives false when can_review_activities is missing or not convertible to a
        // boolean.
        groupInfo.hasReviewActivities = jSONObject.optBoolean("can_review_activities");
        groupInfo.language = AppUtils.nonNullOr(jSONObject.optString("language_code", "en"), "en");
        // picture_big_x2 is used only when useBigImage is true and that field is not blank;
        // otherwise picture_big, which may be "". Example: a tablet whose picture_big_x2 is ""
        // falls back to picture_big.
        String pictureUrl = (!useBigImage || AppUtils.isBlank(jSONObject.optString("picture_big_x2")) ? jSONObject.optString("picture_big") : jSONObject.optString("picture_big_x2"));
        groupInfo.pictureUrl = AppUtils.urlOrEmpty(pictureUrl);
        return groupInfo;
    }
}
