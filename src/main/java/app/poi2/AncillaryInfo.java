/*
 * Turns rows of the ZANCILLARY table into Ancillary objects and smaller AncillaryInfo records, and
 * stores the offers a group receives as JSON. Most query methods select the same ZA_* column
 * aliases together with CURRENT_TRAVEL_GROUP_ID, USER_GROUP_ID and ZCORPORATEID_ZCORPORATEID,
 * because fromCursor reads exactly those names; a new query passed to fromCursor must alias its
 * columns the same way. Offers are tied to a group through ZGROUPANCILLARY, and that group is the
 * main trip's voyage group or, if there is no main voyage, the current user's group. Methods whose
 * names start with query return open cursors that the caller must close, while find*, loadInfo and
 * getUrl close their own cursors and return null or "" on any failure. The build* methods return
 * SQL fragments for other queries; several need a zvoyage table in the outer query.
 */
package app.poi2;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;

import app.database.DatabaseAccessor;
import app.database.GuideRepository;
import app.database.TripDatabase;
import app.prefs.UserPrefs;
import format.SqlFormatter;
import app.state4.RunStatus;
import app.sync.db.Ancillary;
import app.trip.model2.GroupAncillary;
import app.util3.AppUtils;
import app.util3.UserSessionManager;
import com.bumptech.glide.g_2;
import com.velbevik.dao.model.container.travel.ItemType;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class AncillaryInfo {
    /**
     * Packed ARGB value from Color.parseColor in loadInfo, or 0 when the stored color string is
     * blank or shorter than two characters.
     */
    public int color;
    /**
     * The only field that equals and hashCode look at, so two records with the same id but
     * different names or colors count as equal.
     */
    public int id;
    public String name;
    public String symbol;

    /**
     * Reads the current cursor row, which must carry the ZA_* and ZCORPORATEID_ZCORPORATEID
     * aliases. Name and URL come from the translations JSON for the user's language, with the
     * plain columns as fallback. The URL is then filled in as a template, and str is the
     * destination text that goes into it.
     */
    public static Ancillary fromCursor(String str, Cursor cursor, DatabaseAccessor mDb) {
        Ancillary ancillary = new Ancillary();
        ancillary.id = g_2.H("ZA_ZIDMTRIP", cursor);
        // When the language code is blank, both translation lookups are skipped and the plain name
        // and URL columns are used.
        String languageCode = UserPrefs.getLanguageCode(mDb.context);
        if (!AppUtils.isBlank(languageCode)) {
            String nonNullOr = AppUtils.nonNullOr(g_2.L("ZA_ZTRANSLATIONS", cursor), "");
            if (!AppUtils.isBlank(nonNullOr)) {
                try {
                    // optString returns "" for a language missing from the JSON, so the blank
                    // check further down still falls back to ZA_ZNAME.
                    ancillary.name = new org.json.JSONObject(nonNullOr).optString(languageCode);
                } catch (org.json.JSONException e) {
                    // unreadable translations: the plain ZA_ZNAME below is used
                }
            }
            String nonNullOr2 = AppUtils.nonNullOr(g_2.L("ZA_ZURLTRANSLATIONS", cursor), "");
            if (!AppUtils.isBlank(nonNullOr2)) {
                try {
                    ancillary.url = AppUtils.urlOrEmpty(new org.json.JSONObject(nonNullOr2).optString(languageCode));
                } catch (org.json.JSONException e) {
                    // unreadable translations: the plain ZA_ZURL below is used
                }
            }
        }
        // Runs after the translation attempt, so the plain column fills the name both when there
        // is no translation and when the JSON could not be parsed.
        if (AppUtils.isBlank(ancillary.name)) {
            ancillary.name = AppUtils.nonNullOr(g_2.L("ZA_ZNAME", cursor), "");
        }
        if (AppUtils.isBlank(ancillary.url)) {
            ancillary.url = AppUtils.nonNullOr(g_2.L("ZA_ZURL", cursor), "");
        }
        ancillary.affiliateId = AppUtils.nonNullOr(g_2.L("ZA_ZAFFILIATE_ID", cursor), "");
        ancillary.affiliateSubId = AppUtils.nonNullOr(g_2.L("ZA_ZAFFILIATE_SUB_ID", cursor), "");
        // The query builds this value as office id, the separator, then corporate id, with null
        // parts coalesced to a single space; it is null when the voyage has no group row.
        String nonNullOr3 = AppUtils.nonNullOr(g_2.L("ZCORPORATEID_ZCORPORATEID", cursor), "");
        String corporateId = null;
        String officeId = null;
        String[] split;
        // office id and corporate id are joined by "---###---"
        if (!AppUtils.isBlank(nonNullOr3) && (split = nonNullOr3.split("---###---")).length > 1) {
            officeId = split[0];
            corporateId = split[1];
        }
        if (!AppUtils.isBlank(ancillary.url)) {
            String url = ancillary.url;
            String affiliateId = ancillary.affiliateId;
            String affiliateSubId = ancillary.affiliateSubId;
            // A null currency is allowed; it becomes an empty ---currency--- value.
            Currency2 loadForLocale = Currency2.loadForLocale(mDb);
            // URLs that are not http(s) are stored unchanged, with every placeholder left in
            // place.
            if (AppUtils.isValidHttpUrl(url)) {
                PoiDisplayName loadUserFromPrefs = UserSessionManager.getInstance(mDb.context).loadUserFromPrefs(mDb.context);
                // Each user value is URL-encoded by encodeParam, so a null or unencodable field
                // becomes an empty string and does not leave the placeholder behind.
                url = url.replace("---user_email---", encodeParam(loadUserFromPrefs.prefix)).replace("---user_firstname---", encodeParam(loadUserFromPrefs.firstPart)).replace("---user_lastname---", encodeParam(loadUserFromPrefs.secondPart)).replace("---phone---", encodeParam(loadUserFromPrefs.street));
                String currency = loadForLocale == null || AppUtils.isBlank(loadForLocale.name) ? "" : loadForLocale.name;
                url = url.replace("---currency---", currency);
                String destination = "";
                try {
                    // The Charset overload of URLEncoder.encode is only called from API 33 up;
                    // older devices use the charset-name overload, which declares a checked
                    // exception. Any failure leaves the destination empty.
                    if (Build.VERSION.SDK_INT >= 33) {
                        if (!AppUtils.isBlank(str)) {
                            Charset charset = StandardCharsets.UTF_8;
                            destination = URLEncoder.encode(str, charset);
                        }
                    } else if (!AppUtils.isBlank(str)) {
                        destination = URLEncoder.encode(str, "utf-8");
                    }
                } catch (Exception unused) {
                    destination = "";
                }
                // Office, corporate and affiliate ids go in without URL encoding, unlike the user
                // fields above. The language placeholder uses "en" in place of a null language
                // code, and the platform is always "android".
                url = url.replace("---acid---", AppUtils.nonNullOr(corporateId, "")).replace("---aoid---", AppUtils.nonNullOr(officeId, "")).replace("---affiliate_id---", AppUtils.nonNullOr(affiliateId, "")).replace("---affiliate_sub_id---", AppUtils.nonNullOr(affiliateSubId, "")).replace("---language---", AppUtils.nonNullOr(languageCode, "en")).replace("---destination---", destination).replace("---platform---", "android");
            }
            // Written back even when the URL was not valid http, so the field ends up holding the
            // resolved or the unchanged URL.
            ancillary.url = url;
        }
        ancillary.ancillary_type = AppUtils.nonNullOr(g_2.L("ZA_ZTYPE", cursor), "");
        ancillary.symbol = AppUtils.nonNullOr(g_2.L("ZA_ZSYMBOL", cursor), "");
        // True only when the column value equals 1; 0, other numbers or a missing value all give
        // false.
        ancillary.urlIsTemplate = g_2.H("ZA_ZURLISTEMPLATE", cursor) == 1;
        return ancillary;
    }

    /**
     * Decodes one column in the format built by buildDetailsSubquery: id, name, translations JSON,
     * symbol and URL joined by "---###---". It returns null when the column is absent or blank, or
     * when any step throws. For example, "7---###---Taxi" has only two pieces, so split[2] throws
     * and null comes back even though the id and name are present.
     */
    public static Ancillary fromColumn(String str, Cursor cursor, Context context) {
        try {
            int columnIndex = cursor.getColumnIndex(str);
            if (columnIndex != -1) {
                String nonNullOr = AppUtils.nonNullOr(cursor.getString(columnIndex), "");
                if (!AppUtils.isBlank(nonNullOr)) {
                    String[] split = nonNullOr.split("---###---");
                    Ancillary ancillary = new Ancillary();
                    ancillary.id = AppUtils.toIntOrMinusOne(split[0]);
                    // Takes the language from the stored locale, not from
                    // UserPrefs.getLanguageCode as fromCursor does.
                    String language = UserPrefs.getInstance(context).locale.getLanguage();
                    if (!AppUtils.isBlank(language)) {
                        String nonNullOr2 = AppUtils.nonNullOr(split[2], "");
                        if (!AppUtils.isBlank(nonNullOr2)) {
                            // Unlike fromCursor, a JSON error here is not caught locally and ends
                            // in the outer catch, so the whole method returns null.
                            ancillary.name = new org.json.JSONObject(nonNullOr2).optString(language);
                        }
                    }
                    if (AppUtils.isBlank(ancillary.name)) {
                        ancillary.name = AppUtils.nonNullOr(split[1], "");
                    }
                    // Symbol and URL are optional trailing pieces; if they are missing, those
                    // fields keep the defaults that Ancillary gives them.
                    if (split.length > 3) {
                        ancillary.symbol = AppUtils.nonNullOr(split[3], "");
                    }
                    if (split.length > 4) {
                        ancillary.url = AppUtils.nonNullOr(split[4], "");
                    }
                    return ancillary;
                }
            }
        } catch (Exception unused) {
        }
        return null;
    }

    /**
     * Finds the first offer of type str for the main voyage's group, or for the user's group when
     * there is no main voyage. Since SQL AND binds tighter than OR, the user-group branch needs
     * ifnull(zvoyage.zidmtrip,-1)<1. The destination is passed as "", so ---destination--- becomes
     * empty. It returns null on no row or any error.
     */
    public static Ancillary findByTypeForGroup(String str, DatabaseAccessor databaseAccessor) {
        try (Cursor rawQuery2 = databaseAccessor.rawQuery2("select  zancillary.zidmtrip as  ZA_ZIDMTRIP,  zancillary.ZURLTRANSLATIONS as  ZA_ZURLTRANSLATIONS , ZANCILLARY.ZURL as  ZA_ZURL,  zancillary.ZTRANSLATIONS as  ZA_ZTRANSLATIONS,  zancillary.ZNAME as  ZA_ZNAME,  zancillary.ZURLISTEMPLATE as  ZA_ZURLISTEMPLATE,  zancillary.ZAFFILIATE_ID as  ZA_ZAFFILIATE_ID,  zancillary.ZAFFILIATE_SUB_ID as  ZA_ZAFFILIATE_SUB_ID,  zancillary.ZTYPE as  ZA_ZTYPE,  zancillary.ZSYMBOL as  ZA_ZSYMBOL,zvoyage.zgroupid AS CURRENT_TRAVEL_GROUP_ID ,  groupinfouser.zgroupid   AS USER_GROUP_ID ,(           SELECT  coalesce(GROUPINFO.ZOFFICEID,' ')  ||'---###---' || coalesce(GROUPINFO.ZCORPORATEID,' ')              FROM ZGROUPINFO GROUPINFO            WHERE  GROUPINFO.zgroupid>0 and  GROUPINFO.zgroupid =zvoyage.zgroupid             LIMIT 1  ) AS  ZCORPORATEID_ZCORPORATEID from ZGROUPANCILLARY   left join zancillary on zancillary.zidmtrip=ZGROUPANCILLARY.zancillary and zancillary.ZISCUSTOM=ZGROUPANCILLARY.ZANCILLARYISCUSTOM "
                + buildJoinClause(databaseAccessor.context) + " where  zancillary.ztype = '" + str
                + "'  AND ZGROUPANCILLARY.zgroupid>0  AND ( ZGROUPANCILLARY.zgroupid =  CURRENT_TRAVEL_GROUP_ID or ZGROUPANCILLARY.zgroupid =USER_GROUP_ID and ifnull(zvoyage.zidmtrip,-1)<1 )  order by  case when CURRENT_TRAVEL_GROUP_ID>0 and ZGROUPANCILLARY.zgroupid =  CURRENT_TRAVEL_GROUP_ID then 1 else 0 end ",
                null)) {
            // Only the first row of the ordered result is converted, even when several groups
            // match.
            if (rawQuery2 != null && rawQuery2.moveToFirst()) {
                return fromCursor("", rawQuery2, databaseAccessor);
            }
        } catch (Exception unused) {
        }
        return null;
    }

    public static String buildDetailsSubquery(String str) {
        // This scalar subquery refers to zvoyage.ZGROUPID, so the outer query must have a zvoyage
        // table. ZNAME is not coalesced, and in SQLite concatenating a NULL gives NULL, so an
        // offer without a name yields a null column that fromColumn turns into null.
        return (" ( select  zancillary.zidmtrip  ||'---###---' || zancillary.zname  ||'---###---' || coalesce(zancillary.ZTRANSLATIONS,' ')  ||'---###---' || coalesce(zancillary.zsymbol,' ')  ||'---###---' || coalesce(ZANCILLARY.ZURL,' ')  from ZGROUPANCILLARY  left join zancillary on zancillary.zidmtrip=ZGROUPANCILLARY.zancillary and zancillary.ZISCUSTOM=ZGROUPANCILLARY.ZANCILLARYISCUSTOM  where  zancillary.ztype='" + str + "'  and ZGROUPANCILLARY.ZGROUPID=zvoyage.ZGROUPID  limit 1 ) ");
    }

    public static String buildIdSubquery(String str) {
        // Gives only the id of the first offer of type str for the outer query's zvoyage group;
        // the outer query must have zvoyage in scope.
        return (" ( select  zancillary.zidmtrip  from ZGROUPANCILLARY  left join zancillary on zancillary.zidmtrip=ZGROUPANCILLARY.zancillary and zancillary.ZISCUSTOM=ZGROUPANCILLARY.ZANCILLARYISCUSTOM  where  zancillary.ztype='" + str + "'  and ZGROUPANCILLARY.ZGROUPID=zvoyage.ZGROUPID  limit 1 )");
    }

    public static String buildJoinClause(Context context) {
        // Adds the main trip's voyage as zvoyage and the user's group as groupinfouser, the
        // aliases that the shared SELECT lists name. This means every query using it needs both
        // joins.
        return " left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " + buildUserGroupJoin(context);
    }

    /**
     * For a positive i, the group is looked up from the voyage with id i, which goes between the
     * two text parts. For i of zero or less, the group comes from the main trip's voyage.
     */
    public static String buildSharedJournalSubquery(int i) {
        if (i > 0) {
            return SqlFormatter.surround(i, " ( select  zancillary.zidmtrip  from ZGROUPANCILLARY  left join zancillary on zancillary.zidmtrip=ZGROUPANCILLARY.zancillary and zancillary.ZISCUSTOM=ZGROUPANCILLARY.ZANCILLARYISCUSTOM  where  zancillary.ztype='shared_journal'  and ZGROUPANCILLARY.ZGROUPID= (select zvoyage.ZGROUPID from zvoyage where  zvoyage.zidmtrip=", " )  limit 1 )");
        }
        return " ( select  zancillary.zidmtrip  from ZGROUPANCILLARY  left join zancillary on zancillary.zidmtrip=ZGROUPANCILLARY.zancillary and zancillary.ZISCUSTOM=ZGROUPANCILLARY.ZANCILLARYISCUSTOM  where  zancillary.ztype='shared_journal'  and ZGROUPANCILLARY.ZGROUPID= (select zvoyage.ZGROUPID  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  WHERE   ZTI_TRIPROLE_RELATION.zismain=1  )  limit 1 )";
    }

    public static String buildUserGroupJoin(Context context) {
        // The join condition is only the user's share id, so every zgroupinfo row owned by that
        // user joins to each outer row.
        return " left join zgroupinfo groupinfouser on  groupinfouser.zuser = " + UserSessionManager.getShareId(context);
    }

    /**
     * Same lookup as findByTypeForGroup, except that queryByType first reads the main voyage group
     * id and puts it into the SQL as a number.
     */
    public static Ancillary findByTypeForTrip(String str, TripDatabase databaseAccessor) {
        try (Cursor queryByType = queryByType(str, databaseAccessor)) {
            if (queryByType != null && queryByType.moveToFirst()) {
                return fromCursor("", queryByType, databaseAccessor);
            }
        } catch (Exception unused) {
        }
        return null;
    }

    /**
     * Returns the main trip's offers of eight travel types. 'airport_parking_rental' rows are only
     * kept when i is positive and equal to the id of the main trip's earliest Plane or Private
     * Flight transport. For example, with i = 0 the test "0>0 and ..." is false, so parking is
     * dropped, while every other type passes through 1==1. The caller closes the cursor.
     */
    public static Cursor queryAirportTransfers(int i, TripDatabase databaseAccessor) {
        String transportQuery = "select ZTI_TRANSPORT.zid  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + DatabaseAccessor.joinTripRoleRelation(ItemType.TRANSPORT)
                + " left join ZTI_TRANSPORT ON ZTI_TRANSPORT.ZID = ZTI_RELATION.ZTRIPITEMID  where  ZTI_TRANSPORT.ztransport_type in (  'Plane'  , 'Private Flight')  and ZTI_TRIPROLE_RELATION.zismain = 1  ORDER BY  ZTI_TRANSPORT.zstartdate asc   limit 1 ";
        String transportSubquery = " (" + transportQuery + ") ";
        return databaseAccessor.rawQuery2("select  zancillary.zidmtrip as  ZA_ZIDMTRIP,  zancillary.ZURLTRANSLATIONS as  ZA_ZURLTRANSLATIONS , ZANCILLARY.ZURL as  ZA_ZURL,  zancillary.ZTRANSLATIONS as  ZA_ZTRANSLATIONS,  zancillary.ZNAME as  ZA_ZNAME,  zancillary.ZURLISTEMPLATE as  ZA_ZURLISTEMPLATE,  zancillary.ZAFFILIATE_ID as  ZA_ZAFFILIATE_ID,  zancillary.ZAFFILIATE_SUB_ID as  ZA_ZAFFILIATE_SUB_ID,  zancillary.ZTYPE as  ZA_ZTYPE,  zancillary.ZSYMBOL as  ZA_ZSYMBOL,zvoyage.zgroupid AS CURRENT_TRAVEL_GROUP_ID ,  groupinfouser.zgroupid   AS USER_GROUP_ID ,(           SELECT  coalesce(GROUPINFO.ZOFFICEID,' ')  ||'---###---' || coalesce(GROUPINFO.ZCORPORATEID,' ')              FROM ZGROUPINFO GROUPINFO            WHERE  GROUPINFO.zgroupid>0 and  GROUPINFO.zgroupid =zvoyage.zgroupid             LIMIT 1  ) AS  ZCORPORATEID_ZCORPORATEID FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  left join ZTI_RELATION ON  ZTI_RELATION.zvoyageid=zvoyage.zidmtrip  AND ZTI_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID  left join ZGROUPANCILLARY on ZGROUPANCILLARY.zgroupid=zvoyage.zgroupid  left join zancillary on zancillary.zidmtrip=ZGROUPANCILLARY.zancillary and zancillary.ZISCUSTOM=ZGROUPANCILLARY.ZANCILLARYISCUSTOM "
                + buildUserGroupJoin(databaseAccessor.context)
                + " where   ZTI_TRIPROLE_RELATION.zismain=1  AND zancillary.ztype in('airport_transfer', 'baggage_insurance', 'airport_lounge', 'car_service', 'car_service_lyft', 'car_service_uber', 'airport_parking_rental', 'flight_delay_prediction') and case when zancillary.ztype ='airport_parking_rental' then "
                + i + ">0 and " + i + " = " + transportSubquery + " else 1==1 end ", null);
    }

    /** The ancillaries offered to the group of voyage voyageId, in the columns fromCursor reads. */
    public static Cursor queryForVoyage(int voyageId, TripDatabase databaseAccessor) {
        // The left joins would otherwise give one all-null row for a voyage with no offers; the IS
        // NOT NULL filter removes it. The voyage id is bound as a parameter, not concatenated.
        return databaseAccessor.rawQuery2("select  zancillary.zidmtrip as  ZA_ZIDMTRIP,  zancillary.ZURLTRANSLATIONS as  ZA_ZURLTRANSLATIONS , ZANCILLARY.ZURL as  ZA_ZURL,  zancillary.ZTRANSLATIONS as  ZA_ZTRANSLATIONS,  zancillary.ZNAME as  ZA_ZNAME,  zancillary.ZURLISTEMPLATE as  ZA_ZURLISTEMPLATE,  zancillary.ZAFFILIATE_ID as  ZA_ZAFFILIATE_ID,  zancillary.ZAFFILIATE_SUB_ID as  ZA_ZAFFILIATE_SUB_ID,  zancillary.ZTYPE as  ZA_ZTYPE,  zancillary.ZSYMBOL as  ZA_ZSYMBOL,zvoyage.zgroupid AS CURRENT_TRAVEL_GROUP_ID ,  groupinfouser.zgroupid   AS USER_GROUP_ID ,(           SELECT  coalesce(GROUPINFO.ZOFFICEID,' ')  ||'---###---' || coalesce(GROUPINFO.ZCORPORATEID,' ')              FROM ZGROUPINFO GROUPINFO            WHERE  GROUPINFO.zgroupid>0 and  GROUPINFO.zgroupid =zvoyage.zgroupid             LIMIT 1  ) AS  ZCORPORATEID_ZCORPORATEID FROM ZVOYAGE  left join ZGROUPANCILLARY on ZGROUPANCILLARY.zgroupid=zvoyage.zgroupid  left join zancillary on zancillary.zidmtrip=ZGROUPANCILLARY.zancillary and zancillary.ZISCUSTOM=ZGROUPANCILLARY.ZANCILLARYISCUSTOM "
                + buildUserGroupJoin(databaseAccessor.context)
                + " where ZVOYAGE.ZIDMTRIP = ? AND zancillary.zidmtrip IS NOT NULL", new String[]{String.valueOf(voyageId)});
    }

    /** The group id of the main trip's voyage, -1 when there is no main trip or it has no group. */
    public static int loadMainVoyageGroupId(DatabaseAccessor db) {
        // Without ORDER BY, LIMIT 1 picks any one main relation if several rows have ZISMAIN=1.
        try (Cursor cursor = db.rawQuery2("SELECT ZVOYAGE.ZGROUPID FROM ZTI_TRIPROLE_RELATION LEFT JOIN ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID WHERE ZTI_TRIPROLE_RELATION.ZISMAIN=1 LIMIT 1", null)) {
            // The isNull check makes a voyage without a group return -1 instead of being read as a
            // number.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getInt(0);
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    /**
     * When there is no main voyage, groupId is -1, which can never equal a zgroupid that also has
     * to be >0. Only the user-group branch can then match, and it only does so when zvoyage is
     * missing.
     */
    public static Cursor queryByType(String str, DatabaseAccessor databaseAccessor) {
        int groupId = loadMainVoyageGroupId(databaseAccessor);
        return databaseAccessor.rawQuery2("select  zancillary.zidmtrip as  ZA_ZIDMTRIP,  zancillary.ZURLTRANSLATIONS as  ZA_ZURLTRANSLATIONS , ZANCILLARY.ZURL as  ZA_ZURL,  zancillary.ZTRANSLATIONS as  ZA_ZTRANSLATIONS,  zancillary.ZNAME as  ZA_ZNAME,  zancillary.ZURLISTEMPLATE as  ZA_ZURLISTEMPLATE,  zancillary.ZAFFILIATE_ID as  ZA_ZAFFILIATE_ID,  zancillary.ZAFFILIATE_SUB_ID as  ZA_ZAFFILIATE_SUB_ID,  zancillary.ZTYPE as  ZA_ZTYPE,  zancillary.ZSYMBOL as  ZA_ZSYMBOL,zvoyage.zgroupid AS CURRENT_TRAVEL_GROUP_ID ,  groupinfouser.zgroupid   AS USER_GROUP_ID ,(           SELECT  coalesce(GROUPINFO.ZOFFICEID,' ')  ||'---###---' || coalesce(GROUPINFO.ZCORPORATEID,' ')              FROM ZGROUPINFO GROUPINFO            WHERE  GROUPINFO.zgroupid>0 and  GROUPINFO.zgroupid =zvoyage.zgroupid             LIMIT 1  ) AS  ZCORPORATEID_ZCORPORATEID from ZGROUPANCILLARY   left join zancillary on zancillary.zidmtrip=ZGROUPANCILLARY.zancillary and zancillary.ZISCUSTOM=ZGROUPANCILLARY.ZANCILLARYISCUSTOM "
                + buildJoinClause(databaseAccessor.context) + " where  zancillary.ztype = '" + str
                + "'  AND ZGROUPANCILLARY.zgroupid>0  AND ( ZGROUPANCILLARY.zgroupid =  " + groupId
                + " or ZGROUPANCILLARY.zgroupid =USER_GROUP_ID and ifnull(zvoyage.zidmtrip,-1)<1 )  order by  case when  ZGROUPANCILLARY.ZGROUPID >0  and ZGROUPANCILLARY.zgroupid =   "
                + groupId + " then 1 else 0 end ", null);
    }

    /**
     * Replaces the offers linked to group i with those in jsonArray. Old links are deleted first,
     * so an empty array leaves the group with no links. Each element is saved as an Ancillary
     * marked lookupSource, and for i > 0 a GroupAncillary link is also saved with the element's
     * affiliate ids. With i = 0, nothing is deleted and no links are written.
     */
    public static void replaceGroupAncillaries(org.json.JSONArray jsonArray, int i, RunStatus runStatus, DatabaseAccessor databaseAccessor) {
        if (i >= 1) {
            String k = (" ZGROUPID= " + i);
            databaseAccessor.manager.delete("ZGROUPANCILLARY", k, null);
        }
        if (!AppUtils.isJsonArrayEmpty(jsonArray)) {
            // Checks runStatus before each element, so a stopped run leaves only the elements
            // saved so far. An element that fails to parse or save is skipped without stopping the
            // loop.
            for (int i2 = 0; i2 < jsonArray.length() && runStatus.isRunning(); i2++) {
                try {
                    Ancillary ancillary = GuideRepository.mapper.readValue(jsonArray.optString(i2), Ancillary.class);
                    ancillary.lookupSource = true;
                    GuideRepository.getInstance(databaseAccessor.context).saveSafely(ancillary, false);
                    if (i > 0) {
                        GuideRepository instance = GuideRepository.getInstance(databaseAccessor.context);
                        GroupAncillary groupAncillary = new GroupAncillary();
                        groupAncillary.groupId = i;
                        groupAncillary.affiliateId = ancillary.affiliateId;
                        groupAncillary.affiliateSubId = ancillary.affiliateSubId;
                        groupAncillary.ancillary = ancillary.id;
                        // An offer without is_custom is stored as not custom (Ancillary.bind), so its link is too.
                        groupAncillary.ancillaryIsCustom = ancillary.is_custom != null && ancillary.is_custom;
                        instance.saveSafely(groupAncillary, false);
                    }
                } catch (Exception unused) {
                }
            }
            try {
                // Called only when the array had elements, after the whole loop or after an early
                // stop.
                GuideRepository.getInstance(databaseAccessor.context).clearAll();
            } catch (Exception unused2) {
            }
        }
    }

    /**
     * Expects queryById's column order: name in column 0, color string in column 1, symbol in
     * column 2. For example, "#FF0000" gives color 0xFFFF0000. A string Color.parseColor rejects
     * throws, the Throwable catch takes it, and the method returns null instead of a record with
     * no color.
     */
    public static AncillaryInfo loadInfo(int i, TripDatabase databaseAccessor) {
        try (Cursor queryById = queryById(i, databaseAccessor)) {
            if (queryById != null && queryById.moveToFirst()) {
                AncillaryInfo ancillaryInfo = new AncillaryInfo();
                String string = queryById.getString(1);
                String string2 = queryById.getString(2);
                if (AppUtils.isBlank(string2)) {
                    string2 = "";
                }
                ancillaryInfo.symbol = string2;
                ancillaryInfo.color = (AppUtils.isBlank(string) || string.length() < 2) ? 0 : Color.parseColor(string);
                ancillaryInfo.id = i;
                ancillaryInfo.name = queryById.getString(0);
                return ancillaryInfo;
            }
        } catch (Throwable unused) {
        }
        return null;
    }

    public static Cursor queryById(int i, TripDatabase databaseAccessor) {
        StringBuilder sb = new StringBuilder(" SELECT ");
        // The first column is built from the translated name and the plain ZNAME; the alias
        // ANCILLARYTRANSLATION must match the join added below.
        SqlFormatter.appendSelectColumns("ANCILLARYTRANSLATION.zname", "ZAncillary.zname",
                ", ZAncillary.zcolor, ZAncillary.zsymbol  FROM ZAncillary ", sb);
        String languageCode = UserPrefs.getLanguageCode(databaseAccessor.context);
        // The language code goes through DatabaseAccessor.quote, while the id i is appended
        // directly as an int.
        return databaseAccessor.rawQuery2(sb.append(" left join ZTRANSLATION ANCILLARYTRANSLATION ON  ANCILLARYTRANSLATION.ZMODELTYPE='ancillary'  AND zancillary.zidmtrip=ANCILLARYTRANSLATION.ZMODELID  AND ANCILLARYTRANSLATION.zlanguage= "
                + DatabaseAccessor.quote(languageCode)).append(" WHERE  ZANCILLARY.zidmtrip=").append(i).toString(), null);
    }

    /**
     * Lists the main voyage group's offers of nine types for the booking overview. Rows are
     * ordered by owning user first, then by a chain of CASE keys. For example, a flights row gets
     * keys (1,10,10,10,10) and an accommodation row (10,2,10,10,10). Flights therefore come first,
     * then accommodation, car_rental, airport_transfer and insurance, while visa, train,
     * airport_lounge and others all tie at 10.
     */
    public static Cursor queryGroupAncillaries(TripDatabase databaseAccessor) {
        int groupId = loadMainVoyageGroupId(databaseAccessor);
        StringBuilder sb = new StringBuilder();
        // groupId appears both in the ZGROUPANCILLARY join and in the zgroupinfo filter below, so
        // the cursor only has rows for that one group.
        sb.append("select  zancillary.zidmtrip as  ZA_ZIDMTRIP,  zancillary.ZURLTRANSLATIONS as  ZA_ZURLTRANSLATIONS , ZANCILLARY.ZURL as  ZA_ZURL,  zancillary.ZTRANSLATIONS as  ZA_ZTRANSLATIONS,  zancillary.ZNAME as  ZA_ZNAME,  zancillary.ZURLISTEMPLATE as  ZA_ZURLISTEMPLATE,  zancillary.ZAFFILIATE_ID as  ZA_ZAFFILIATE_ID,  zancillary.ZAFFILIATE_SUB_ID as  ZA_ZAFFILIATE_SUB_ID,  zancillary.ZTYPE as  ZA_ZTYPE,  zancillary.ZSYMBOL as  ZA_ZSYMBOL,zvoyage.zgroupid AS CURRENT_TRAVEL_GROUP_ID ,  groupinfouser.zgroupid   AS USER_GROUP_ID ,(           SELECT  coalesce(GROUPINFO.ZOFFICEID,' ')  ||'---###---' || coalesce(GROUPINFO.ZCORPORATEID,' ')              FROM ZGROUPINFO GROUPINFO            WHERE  GROUPINFO.zgroupid>0 and  GROUPINFO.zgroupid =zvoyage.zgroupid             LIMIT 1  ) AS  ZCORPORATEID_ZCORPORATEID from zgroupinfo   left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " + buildUserGroupJoin(databaseAccessor.context) + " LEFT JOIN ZGROUPANCILLARY ON ZGROUPANCILLARY.zgroupid= " + groupId);
        sb.append(" left join zancillary on zancillary.zidmtrip=ZGROUPANCILLARY.zancillary and zancillary.ZISCUSTOM=ZGROUPANCILLARY.ZANCILLARYISCUSTOM ");
        sb.append(" where  zgroupinfo.zgroupid=  ");
        sb.append(groupId);
        sb.append(" AND ");
        sb.append("   zancillary.ztype in('flights', 'accommodation', 'car_rental', 'airport_transfer', 'insurance', 'visa', 'train', 'airport_lounge', 'others') order by  ifnull(zgroupinfo.zuser,-1) desc, case when zancillary.ztype='flights'  then 1 else 10 end asc  ,case when zancillary.ztype='accommodation'  then 2 else 10 end asc  ,case when zancillary.ztype='car_rental'  then 3 else 10 end asc  ,case when zancillary.ztype='airport_transfer'  then 4 else 10 end asc  ,case when zancillary.ztype='insurance'  then 5 else 10 end asc ");
        return databaseAccessor.rawQuery2(sb.toString(), null);
    }

    @Override
    public final boolean equals(Object obj) {
        // Matches hashCode, which returns the same id, so equal records always hash alike.
        return (obj instanceof AncillaryInfo) && this.id == ((AncillaryInfo) obj).id;
    }

    @Override
    public final int hashCode() {
        return this.id;
    }

    /**
     * Returns "" for null or on any encoding failure, so user placeholders are always replaced
     * even when the value is unusable.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Returns the resolved URL of offer i with str as the destination, or "" when i is below 1, no
     * row exists, or anything throws. The query starts at ZANCILLARY and adds buildJoinClause so
     * that zvoyage and groupinfouser exist for the shared SELECT list.
     */
    public static String getUrl(int i, String str, TripDatabase databaseAccessor) {
        if (i >= 1) {
            try (Cursor rawQuery2 = databaseAccessor.rawQuery2(" SELECT zancillary.zidmtrip as  ZA_ZIDMTRIP,  zancillary.ZURLTRANSLATIONS as  ZA_ZURLTRANSLATIONS , ZANCILLARY.ZURL as  ZA_ZURL,  zancillary.ZTRANSLATIONS as  ZA_ZTRANSLATIONS,  zancillary.ZNAME as  ZA_ZNAME,  zancillary.ZURLISTEMPLATE as  ZA_ZURLISTEMPLATE,  zancillary.ZAFFILIATE_ID as  ZA_ZAFFILIATE_ID,  zancillary.ZAFFILIATE_SUB_ID as  ZA_ZAFFILIATE_SUB_ID,  zancillary.ZTYPE as  ZA_ZTYPE,  zancillary.ZSYMBOL as  ZA_ZSYMBOL,zvoyage.zgroupid AS CURRENT_TRAVEL_GROUP_ID ,  groupinfouser.zgroupid   AS USER_GROUP_ID ,(           SELECT  coalesce(GROUPINFO.ZOFFICEID,' ')  ||'---###---' || coalesce(GROUPINFO.ZCORPORATEID,' ')              FROM ZGROUPINFO GROUPINFO            WHERE  GROUPINFO.zgroupid>0 and  GROUPINFO.zgroupid =zvoyage.zgroupid             LIMIT 1  ) AS  ZCORPORATEID_ZCORPORATEID FROM ZANCILLARY "
                    + buildJoinClause(databaseAccessor.context) + " WHERE  ZANCILLARY.zidmtrip=" + i, null)) {
                if (rawQuery2 != null && rawQuery2.moveToFirst()) {
                    return fromCursor(str, rawQuery2, databaseAccessor).url;
                }
            } catch (Throwable unused) {
            }
        }
        return "";
    }
}
