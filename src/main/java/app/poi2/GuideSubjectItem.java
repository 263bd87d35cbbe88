/*
 * Holds one subject of the selected travel guide as a list row, and gathers the static SQLite
 * queries that decide which subjects, screen items, sort keys and POIs the guide screens show.
 * equals, hashCode and id look at the subject id alone, while areContentsTheSame also covers the
 * shown fields. This lets the two checks tell a row for the same subject apart from one whose
 * shown data changed. The boolean checks run small queries, close their cursors and turn any
 * failure into false; the query methods hand back open cursors that the caller must close. Loaders
 * chain these: loadSubjectItems reads querySubjectsOfGuide, loadSubjectSummary reads
 * querySubjectSummary and keeps results in the AppSettings sparseCache, and loadAiRecommendations
 * ends with countPoisInSubjects. Nearly every statement pins the guide row whose zisselected is 1
 * and picks translations by the language code from UserPrefs.
 */
package app.poi2;

import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;
import app.document.model.RoomItem;
import app.prefs.UserPrefs;
import app.schedule2.WebUtils;
import app.util3.AppSettings;
import app.util3.AppUtils;
import app.util3.GeoUtils;
import app.util3.UserSessionManager;
import dates.DateUtils;
import geo.GeoCoordinate;
import map.poi2.RegionBounds;
import format.SqlFormatter;
import sheet.ReadBuffer;
import ui.listadapter.DiffItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The content comparison leaves out count, so two items that differ only in count still report the
 * same contents.
 */
public class GuideSubjectItem implements DiffItem  {
    /**
     * Filled from the ZSYMBOL column by loadSubjectItems; compared with Objects.equals, so null is
     * allowed here.
     */
    public String symbol;
    /**
     * Filled from the ZSUBJECT_TRANSLATION column by loadSubjectItems.
     */
    public String name;
    /**
     * The only key used by equals, hashCode and id; two items with the same subjectId are the same
     * row even when every other field differs.
     */
    public int subjectId;
    /**
     * loadSubjectItems sets this to 0 for every row it builds.
     */
    public int rank;
    /**
     * Compared by value in areContentsTheSame, so a recoloured subject reports changed content.
     */
    public int color;
    /**
     * flags and index are not written by the loaders in this class, so they stay 0 unless a caller
     * sets them; both still count in areContentsTheSame.
     */
    public int flags;
    public int index;
    /**
     * Starts false; since it takes part in areContentsTheSame, toggling it makes an otherwise
     * equal item report changed content.
     */
    public boolean selected = false;
    /** How many rows the subject holds (set by the loaders that count them). */
    public int count;

    @Override
    public boolean areContentsTheSame(Object other) {
        // Requires an exact class match, so a subclass instance never has the same contents; the
        // argument is dereferenced directly, so it must not be null.
        if (this.getClass() != other.getClass()) return false;
        GuideSubjectItem o = (GuideSubjectItem) other;
        // Primitive fields compare by value; symbol and name go through Objects.equals, so two
        // nulls match while null against text does not.
        return this.subjectId == o.subjectId &&
                this.rank == o.rank &&
                this.color == o.color &&
                this.flags == o.flags &&
                this.index == o.index &&
                this.selected == o.selected &&
                Objects.equals(this.symbol, o.symbol) &&
                Objects.equals(this.name, o.name);
    }

    @Override
    public final boolean equals(Object o) {
        // Null and objects of any other class, subclasses included, are never equal; the method is
        // final, so subclasses cannot widen it.
        if (o == null || getClass() != o.getClass()) return false;
        return subjectId == ((GuideSubjectItem) o).subjectId;
    }

    @Override
    public int hashCode() {
        // Hashes subjectId alone, in step with equals, so items that are equal always share a hash
        // code whatever their names.
        return Objects.hash(
                subjectId
        );
    }

    @Override
    public final int id() {
        // Returns the same key equals uses, so id and equals agree on which items are the same
        // subject.
        return subjectId;
    }

    /**
     * True when subject i has at least one active, non-hidden POI in a city of the selected guide.
     * The path runs from the subject to its config item, then to the guide owning that subject
     * config, to the guide's city from joinGuideCity, and to the POIs of that city. The subject id
     * is written into the SQL as a number, and any Throwable, including a query error, yields
     * false.
     */
    public static boolean hasActivePoi(int i, TripDatabase databaseAccessor2) {
        try (Cursor poiCursor = databaseAccessor2.rawQuery2(" SELECT ZPOI.Z_PK FROM zsubject left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf "
                + DatabaseAccessor.joinGuideCity()
                + " left join zpoi on zpoi.zcity=city.zidmtrip  WHERE zguide.zisselected=1 AND zsubject.zidmtrip="
                + i + " AND zpoi.zsubject=zsubject.zidmtrip AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 LIMIT 1",
                null)) {
            // Only the existence of a row matters: a null cursor or an empty result is false, and
            // the POI key itself is never read.
            return poiCursor != null && poiCursor.moveToFirst();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Two-step check. The first query needs the voyage linked to the main trip-role relation to
     * carry ZHASSAFETYSCORES equal to 1. Only then does the second query from buildSafetyScoresSql
     * look for a score point inside the selected guide's bounding box.
     */
    public static boolean hasSafetyScores(DatabaseAccessor databaseAccessor) {
        boolean z;
        try (Cursor cursor = databaseAccessor.rawQuery2(" select  ZVOYAGE.ZHASSAFETYSCORES  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  WHERE   ZTI_TRIPROLE_RELATION.zismain=1 ",
                null)) {
            // Only a value of exactly 1 passes; 0, 2 or no row at all leave z false.
            z = cursor != null && cursor.moveToFirst() && cursor.getInt(0) == 1;
        } catch (Exception e) {
            z = false;
        }
        // Stopping here means the bounding-box scan never runs for voyages without the flag;
        // without this step, score rows alone could turn the answer true.
        if (!z) {
            return false;
        }
        try (Cursor cursor2 = databaseAccessor.rawQuery2(buildSafetyScoresSql(), null)) {
            // The first column is the rowid of a ZSAFETYSCORE row found inside the box, so a
            // positive value means at least one score lies in the guide's area. Failures of either
            // query are caught separately and give false.
            return cursor2 != null && cursor2.moveToFirst() && cursor2.getInt(0) > 0;
        } catch (Exception e2) {
            return false;
        }
    }

    /**
     * True when the selected guide's screen item configuration holds an item whose subject is
     * active. Because the WHERE tests zsubject.zisactive, items with no subject drop out even
     * though the join is a LEFT JOIN.
     */
    public static boolean hasSelectedScreenItem(TripDatabase databaseAccessor2) {
        try (Cursor cursor = databaseAccessor2.rawQuery2(" SELECT ZGUIDESCREENITEM.zidmtrip FROM ZGUIDESCREENITEM  LEFT JOIN zsubject ON zsubject.zidmtrip=ZGUIDESCREENITEM.zsubject  left join zguide ON zguide.zisselected=1  WHERE  ZGUIDESCREENITEM.ZSCREENITEMCONF = zguide.ZSCREENITEMCONF  AND zsubject.zisactive=1  LIMIT 1 ",
                null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The item's zidmtrip must be positive; a row with 0 or a negative id counts as no
                // item.
                return cursor.getInt(0) > 0;
            }
        } catch (Throwable e) {
            // a failed query counts as no item
        }
        return false;
    }

    /**
     * Decides whether a link can be followed from the current guide. Tag links are checked against
     * the database, and subject-type links rely on a value already in the given cursor. A small
     * set of http and mtrip prefixes pass without a query, and everything else fails.
     */
    public static boolean isNavigableLink(String url, Cursor cursor, TripDatabase databaseAccessor2) {
        if (url.startsWith("mtrip://tag/")) {
            int parseInt = Integer.parseInt(url.substring(12));
            // Looks for one active, non-hidden POI of an active subject, in a city of the selected
            // guide, tagged with that number for the main trip role's current destination; both
            // the tag's model id and its share id must match the POI.
            try (Cursor query = databaseAccessor2.rawQuery2(" SELECT  ZPOI.ZSUBJECT  FROM  ZMODELTRAVELTAG  left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1  left join zguide ON zguide.zisselected=1 "
                    + DatabaseAccessor.joinGuideCity()
                    + " LEFT JOIN ZPOI ON ZMODELTRAVELTAG.ZMODELID = ZPOI.zidmtrip  AND ZPOI.ZISACTIVE = 1  AND ZPOI.ZHIDDEN = 0  AND city.zidmtrip = ZPOI.ZCITY  AND ZMODELTRAVELTAG.ZMODELIDSHARE = ZPOI.zidshare  LEFT JOIN ZSUBJECT ON ZPOI.ZSUBJECT = ZSUBJECT.zidmtrip  WHERE  ZSUBJECT.ZISACTIVE = 1  AND ZMODELTRAVELTAG.zmodeltype='poi'  AND ZMODELTRAVELTAG.ZTAG = "
                    + parseInt
                    + " AND ZMODELTRAVELTAG.ZDESTINATIONID = ZTI_TRIPROLE_RELATION.ZCURRENT_DESTINATIONID  LIMIT 1",
                    null)) {
                // True only when the found POI's subject id is positive; a null cursor, no row or
                // any Throwable gives false.
                return query != null && query.moveToFirst() && query.getInt(0) > 0;
            } catch (Throwable e) {
                return false;
            }
        }
        if (url.startsWith("mtrip://subjects?type=") ? com.bumptech.glide.g_2.H("IS_VALID_SUBJECT_TYPE", cursor) > 0
                : url.startsWith("http") && AppUtils.isValidHttpUrl(url) || url.startsWith("mtrip://suggested_itineraries")
                || url.startsWith("luxeguides://") || url.startsWith("mtrip://market_place_article_buenos_aires")) {
            return true;
        }
        return false;
    }

    // Whether the country-info JSON holds any content for the given info type.
    public static boolean hasCountryInfo(int infoType, String json) {
        // The switch selects which part of the JSON object counts; every case reads through opt
        // accessors, so a missing key yields null or an empty string rather than an exception.
        try {
            // Blank input is rejected before parsing, and an object with no keys at all is
            // rejected next, whatever the info type.
            if (AppUtils.isBlank(json)) {
                return false;
            }
            JSONObject info = new JSONObject(json);
            if (info.length() < 1) {
                return false;
            }
            // Case 22 breaks out of the switch to the telephone check below; cases 20, 21 and 23
            // return from inside, and any other type is false.
            switch (infoType) {
                // Type 20 looks at the electricity object: a non-blank voltage or frequency is
                // enough, otherwise the plugs array must hold at least one entry. No electricity
                // object means false.
                case 20:
                    {
                        JSONObject electricity = info.optJSONObject("electricity");
                        if (electricity != null) {
                            if (!AppUtils.isBlank(electricity.optString("voltage"))) {
                                return true;
                            }
                            if (!AppUtils.isBlank(electricity.optString("frequency"))) {
                                return true;
                            }
                            JSONArray plugs = electricity.optJSONArray("plugs");
                            return plugs != null && plugs.length() > 0;
                        }
                        return false;
                    }
                // Type 21 needs a water object whose short text is not blank.
                case 21:
                    {
                        JSONObject water = info.optJSONObject("water");
                        return water != null && !AppUtils.isBlank(water.optString("short"));
                    }
                case 22:
                    break;
                // Type 23 needs a vaccinations array with at least one element; an empty array
                // gives false.
                case 23:
                    {
                        JSONArray vaccinations = info.optJSONArray("vaccinations");
                        return vaccinations != null && vaccinations.length() > 0;
                    }
                default:
                    return false;
            }
            // Reached only from case 22. The four telephone fields are tried in order and the
            // first non-blank one returns true: a telephone object holding only fire set to x is
            // true, while an empty telephone object falls through to false.
            JSONObject telephone = info.optJSONObject("telephone");
            if (telephone != null) {
                if (!AppUtils.isBlank(telephone.optString("calling_code"))) {
                    return true;
                }
                if (!AppUtils.isBlank(telephone.optString("police"))) {
                    return true;
                }
                if (!AppUtils.isBlank(telephone.optString("ambulance"))) {
                    return true;
                }
                if (!AppUtils.isBlank(telephone.optString("fire"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            // malformed JSON counts as no info
        }
        // Reached when no rule matched or when parsing threw, as with malformed JSON or a top
        // level that is not an object.
        return false;
    }

    /**
     * Builds, but does not run, the second query of hasSafetyScores. For each bounding box that
     * belongs to the selected guide (model type guide, id above 0), a correlated subquery returns
     * the rowid of one ZSAFETYSCORE row whose latitude and longitude both fall between the box's
     * bounds, or null when none do.
     */
    public static String buildSafetyScoresSql() {
        return " SELECT  ( select ZSAFETYSCORE.rowid  from ZSAFETYSCORE   where  ZSAFETYSCORE.ZLATITUDE BETWEEN ZBOUNDINGBOX.ZMINLATITUDE    AND ZBOUNDINGBOX.ZMAXLATITUDE   AND ZSAFETYSCORE.zlongitude BETWEEN   ZBOUNDINGBOX.ZMINLONGITUDE AND ZBOUNDINGBOX.ZMAXLONGITUDE limit 1  )  FROM ZBOUNDINGBOX  left join zguide ON zguide.zisselected=1 "
                + DatabaseAccessor.joinCityRegionType("ZBOUNDINGBOX.ZMODELID") + DatabaseAccessor.joinCityAreaTable("ZBOUNDINGBOX.ZMODELID")
                + " LEFT JOIN ZCITY CITYPARENT ON CITYAREA.zparentregion=CITYPARENT.zidmtrip  WHERE  ZBOUNDINGBOX.ZMODELID>0  and  zguide.zidmtrip=ZBOUNDINGBOX.zmodelid AND ZBOUNDINGBOX.zmodeltype='guide'";
    }

    /**
     * Appends one RoomItem per row of querySubjectsOfGuide, in that query's config-position order,
     * each wrapping a new GuideSubjectItem. The list only receives adds, so existing entries stay
     * in front of the new ones.
     */
    public static void loadSubjectItems(ArrayList items, TripDatabase databaseAccessor2) {
        try (Cursor cursor = querySubjectsOfGuide(databaseAccessor2)) {
            while (cursor != null && cursor.moveToNext()) {
                GuideSubjectItem item = new GuideSubjectItem();
                // Only rank, color, symbol, subjectId and name are filled; flags, index and count
                // keep their default 0, and selected stays false.
                item.rank = 0;
                // The colour text is parsed with 0 as the fallback value, so a row without a
                // usable colour gets colour 0.
                item.color = AppUtils.parseColorOr(
                        0,
                        com.bumptech.glide.g_2.L("ZA_MAINCOLOR", cursor)
                );
                // These column names must match the aliases ZSYMBOL, ZSUBJECT_ZIDMTRIP and
                // ZSUBJECT_TRANSLATION in querySubjectsOfGuide; renaming one there breaks this
                // loader.
                item.symbol = com.bumptech.glide.g_2.L("ZSYMBOL", cursor);
                item.subjectId = com.bumptech.glide.g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
                item.name = com.bumptech.glide.g_2.L("ZSUBJECT_TRANSLATION", cursor);
                items.add(
                        new RoomItem(
                                item,
                                true
                        )
                );
            }
        } catch (Throwable th) {
            // items loaded so far are kept
        }
    }

    /**
     * True when queryCategoryPois finds a row; that query ends its condition with LIMIT 1, so
     * getCount is 0 or 1. The cursor is closed by try-with-resources, and any Exception gives
     * false.
     */
    public static boolean hasCategoryPois(int i, TripDatabase databaseAccessor2) {
        try (Cursor cursor = queryCategoryPois(i, databaseAccessor2)) {
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same shape as hasSelectedScreenItem with two extra rules: the subject must have
     * ZAGEOFENCEACTIVE set to 1 and a type other than event. In SQL a NULL type makes ztype !=
     * 'event' not true, so subjects without a type drop out as well.
     */
    public static boolean hasAgeofenceItems(TripDatabase databaseAccessor2) {
        try (Cursor cursor = databaseAccessor2.rawQuery2(" SELECT ZGUIDESCREENITEM.zidmtrip FROM ZGUIDESCREENITEM  LEFT JOIN zsubject ON zsubject.zidmtrip=ZGUIDESCREENITEM.zsubject  left join zguide ON zguide.zisselected=1  WHERE  ZGUIDESCREENITEM.ZSCREENITEMCONF = zguide.ZSCREENITEMCONF  AND (ZSubject.ztype != 'event' )  AND zsubject.zisactive=1  AND zsubject.ZAGEOFENCEACTIVE=1  LIMIT 1 ",
                null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // As in hasSelectedScreenItem, the screen item id must be positive for a true
                // result.
                return cursor.getInt(0) > 0;
            }
        } catch (Throwable e) {
            // a failed query counts as no item
        }
        return false;
    }

    /**
     * Maps a subject type number to a one-character icon code through nested tests: 1 gives r, 4
     * and 24 both reach the u branch, 20 returns its own code, and every other type gets an empty
     * string. For example, 24 passes the != 1 and != 4 tests, is not 20, fails != 24 and so
     * returns u.
     */
    public static String getIconCode(int subjectType) {
        if (subjectType != 1) {
            if (subjectType != 4) {
                if (subjectType == 20) {
                    return "\u00e4";
                }
                if (subjectType != 24) {
                    return "";
                }
            }
            return "u";
        }
        return "r";
    }

    /**
     * Reads the ai_recommendations links of the guide's screen items into a ReadBuffer used here
     * as a result holder. diff gets the subject_req text, position gets the subject_limit number,
     * cb (an ArrayList) gets the excluded ids, and eof tells whether the requested subjects hold
     * enough POIs. A blank sku targets the selected guide; otherwise the guide with that SKU is
     * used.
     */
    public static ReadBuffer loadAiRecommendations(String sku, DatabaseAccessor databaseAccessor) {
        ReadBuffer holder = new ReadBuffer(3);
        try (Cursor cursor = databaseAccessor.rawQuery2(new StringBuilder("SELECT  ZANCILLARY.ZURL FROM  ZGUIDESCREENITEM  LEFT JOIN ZGUIDE ON ZGUIDESCREENITEM.ZSCREENITEMCONF = ZGUIDE.ZSCREENITEMCONF  LEFT JOIN ZSUBJECT ON ZSUBJECT.zidmtrip = ZGUIDESCREENITEM.ZSUBJECT   LEFT JOIN ZANCILLARY ON ZGUIDESCREENITEM.ZANCILLARY = ZANCILLARY.zidmtrip  LEFT JOIN ZANCILLARY ANCILLARYSUBJECT ON ZSUBJECT.ZANCILLARY = ANCILLARYSUBJECT.zidmtrip  WHERE ")
                .append(AppUtils.isBlank(sku) ? " ZGUIDE.ZISSELECTED = 1 "
                : " ZGUIDE.ZSKU=? ")
                .append(" AND (   ZSUBJECT.ZTYPE != 'advertising'   OR ZSUBJECT.ZTYPE IS NULL  )  AND (   ANCILLARYSUBJECT.ZISACTIVE = 1   AND ZSUBJECT.ZANCILLARY > 0   OR ZSUBJECT.ZANCILLARY IS NULL   OR ZSUBJECT.ZANCILLARY < 1  )  AND (     ZGUIDESCREENITEM.ZANCILLARY > 0    AND ZANCILLARY.ZISACTIVE = 1      AND ZANCILLARY.ZURL like 'mtrip://ai_recommendations%'  )  ")
                .toString(), AppUtils.isBlank(sku) ? null : new String[]{sku})) {
            // Every matching row is parsed; diff and position keep the values from the last row,
            // while excluded ids from all rows pile up in cb.
            while (cursor != null && cursor.moveToNext()) {
                HashMap parseQueryParams = WebUtils.parseQueryParams(cursor.getString(0));
                String str = (String) parseQueryParams.get("exclude_ids");
                holder.diff = (String) parseQueryParams.get("subject_req");
                holder.position = AppUtils.toIntOrMinusOne(parseQueryParams.get("subject_limit"));
                // exclude_ids is a comma list; each part is converted on its own, and a part that
                // converts to -1 or below is skipped rather than added.
                if (!AppUtils.isBlank(str)) {
                    for (String str2 : str.split(",")) {
                        int intOrMinusOne = AppUtils.toIntOrMinusOne(str2);
                        if (intOrMinusOne > -1) {
                            ((ArrayList) holder.cb).add(Integer.valueOf(intOrMinusOne));
                        }
                    }
                }
            }

            // After the loop, the subject list from subject_req and the limit are used to count
            // the active POIs in those subjects, and eof becomes true when that count is at least
            // the limit. With subject_req=4,7 and subject_limit=10, 12 matching POIs give true,
            // while 9 leave it false.
            String str3 = (String) holder.diff;
            int i = holder.position;
            boolean result = false;
            try {
                Cursor countPoisInSubjects = countPoisInSubjects(str3, sku, databaseAccessor);
                boolean enough = false;
                if (countPoisInSubjects != null) {
                    // This block closes the count cursor by hand the way try-with-resources would.
                    // On a failure the cursor is closed, any failure while closing is attached as
                    // suppressed, and the original error is rethrown to the catch below.
                    try {
                        enough = countPoisInSubjects.moveToFirst() && countPoisInSubjects.getInt(0) >= i;
                    } catch (Throwable e) {
                        try {
                            countPoisInSubjects.close();
                        } catch (Throwable e2) {
                            e.addSuppressed(e2);
                        }
                        throw e;
                    }
                    countPoisInSubjects.close();
                }
                // result only becomes true after the cursor has been read and closed without
                // error; any failure in the count leaves it false.
                result = enough;
            } catch (Throwable e) {
                // a failed count leaves the recommendations disabled
            }
            // If the first query throws, the outer catch skips this line, so eof keeps whatever
            // value the ReadBuffer had when it was created.
            holder.eof = result;
        } catch (Exception e4) {
            // the holder is returned as filled so far
        }
        // The holder is returned in every case, filled as far as the steps got.
        return holder;
    }

    /**
     * The home screen items of the selected guide in their position order: each row's section,
     * subject (colour, symbol, type, name and translated name, or else the article category's or the ancillary's), specific
     * kind, article category, ancillary and its link, with the country info and the agency name the rows may show.
     */
    public static Cursor queryScreenItems(TripDatabase db) {
        // The same language code feeds both ? placeholders, the ancillary and article-category
        // translations, where it is bound as empty text when null. It also goes to
        // joinSubjectTranslation, which receives it as given.
        String language = UserPrefs.getLanguageCode(db.context);
        // coalesce gives the subject priority, then the article category, then the ancillary, so
        // an item with both a subject and an ancillary shows the subject's colour, symbol and
        // name. The country-info and agency columns are uncorrelated subqueries, so every row
        // carries the same value. The WHERE keeps items without a subject but drops those whose
        // subject is inactive.
        return db.rawQuery2(" SELECT ZGUIDESCREENITEM.ZSECTION as GUIDESCREENITEM_SECTION, "
                + " coalesce(ZSUBJECT.ZCOLOR, ZARTICLECATEGORY.ZCOLOR, ZANCILLARY.ZCOLOR) as ZA_MAINCOLOR, "
                + " coalesce(ZSUBJECT.ZSYMBOL, ZARTICLECATEGORY.ZSYMBOL, ZANCILLARY.ZSYMBOL) as ZSYMBOL, "
                + " ZSUBJECT.zidmtrip as ZSUBJECT_ZIDMTRIP, ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE, ZSUBJECT.ZNAME as ZNAME, "
                + " coalesce(SUBJECTTRANSLATION.ZNAME, ZSUBJECT.ZNAME, ARTICLECATEGORYTRANSLATION.ZNAME, ZARTICLECATEGORY.ZNAME, ANCILLARYTRANSLATION.ZNAME, ZANCILLARY.ZNAME, '') as ZSUBJECT_TRANSLATION, "
                + " ZGUIDESCREENITEM.ZSPECIFIC as ZGUIDESCREENITEM_ZSPECIFIC, "
                + " ZGUIDESCREENITEM.ZARTICLECATEGORY as ZGUIDESCREENITEM_ZARTICLECATEGORY, "
                + " ZGUIDESCREENITEM.ZANCILLARY as ZGUIDESCREENITEM_ZANCILLARY, "
                + " ZANCILLARY.ZURL as ZGUIDESCREENITEM_URL, "
                + " (SELECT ZCOUNTRYINFO.ZDATA FROM ZCOUNTRYINFO LIMIT 1) as ZCOUNTRY_INFO, "
                + " (SELECT ZGROUPINFO.zname FROM ZGROUPINFO WHERE ZGROUPINFO.ZGROUPID > 0 LIMIT 1) as ZG_AGENCY_NAME "
                + " FROM ZGUIDESCREENITEM LEFT JOIN ZGUIDE ON ZGUIDE.ZISSELECTED = 1 "
                + " LEFT JOIN ZSUBJECT ON ZSUBJECT.zidmtrip = ZGUIDESCREENITEM.ZSUBJECT "
                + " LEFT JOIN ZANCILLARY ON ZANCILLARY.zidmtrip = ZGUIDESCREENITEM.ZANCILLARY "
                + " LEFT JOIN ZTRANSLATION ANCILLARYTRANSLATION ON ANCILLARYTRANSLATION.ZMODELTYPE = 'ancillary' "
                + " AND ANCILLARYTRANSLATION.ZMODELID = ZANCILLARY.zidmtrip AND ANCILLARYTRANSLATION.zlanguage = ? "
                + " LEFT JOIN ZARTICLECATEGORY ON ZARTICLECATEGORY.zidmtrip = ZGUIDESCREENITEM.ZARTICLECATEGORY "
                + " LEFT JOIN ZTRANSLATION ARTICLECATEGORYTRANSLATION ON ARTICLECATEGORYTRANSLATION.ZMODELTYPE = 'article_category' "
                + " AND ARTICLECATEGORYTRANSLATION.ZMODELID = ZARTICLECATEGORY.zidmtrip AND ARTICLECATEGORYTRANSLATION.zlanguage = ? "
                + DatabaseAccessor.joinSubjectTranslation("ZSUBJECT.zidmtrip", language)
                + " WHERE ZGUIDESCREENITEM.ZSCREENITEMCONF = ZGUIDE.ZSCREENITEMCONF "
                + " AND (ZSUBJECT.zidmtrip IS NULL OR ZSUBJECT.ZISACTIVE = 1) "
                + " ORDER BY ZGUIDESCREENITEM.ZPOSITION ", new String[]{AppUtils.nonNullOr(language, ""), AppUtils.nonNullOr(language, "")});
    }

    /** The active article category with that id (no row when it is missing or inactive). */
    public static Cursor queryArticleCategory(int categoryId, TripDatabase db) {
        // The id is bound as an argument rather than written into the SQL.
        return db.rawQuery2("SELECT ZIDMTRIP FROM ZARTICLECATEGORY WHERE ZIDMTRIP = ? AND ZISACTIVE = 1",
                new String[]{String.valueOf(categoryId)});
    }

    /**
     * Lists the selected guide's screen-item subjects that have an active, non-hidden POI near the
     * given point, ordered by subject config position. The bounds come from GeoUtils.createBounds
     * with the maxDistance setting. When no bounds can be made, the distance test is dropped and
     * any active POI of the subject qualifies.
     */
    public static Cursor queryScreenItemsNear(GeoCoordinate geoCoordinate, TripDatabase databaseAccessor2) {
        RegionBounds createBounds = GeoUtils.createBounds(geoCoordinate, AppSettings.getInstance(databaseAccessor2.context).maxDistance);
        // sb is a correlated test written as (subquery) > 0: it takes one POI key of the row's
        // subject and compares it with 0. The box is written as literal numbers; bounds 48.80 to
        // 48.90 by 2.30 to 2.40 append ZPOI.ZLATITUDE BETWEEN 48.8 AND 48.9 and zlongitude BETWEEN
        // 2.3 AND 2.4.
        String sb = (" (select ZPOI.Z_PK FROM ZPOI WHERE  ZPOI.zsubject=zsubject.zidmtrip AND ZPOI.zisactive=1 AND zpoi.ZHIDDEN  = 0 AND zsubject.zisactive=1" + (createBounds != null
                ? new StringBuilder(" AND (  (ZPOI.ZLATITUDE BETWEEN ")
                .append(createBounds.minLat).append(" AND ").append(createBounds.maxLat).append(" AND ZPOI.zlongitude BETWEEN ").append(createBounds.minLon)
                .append(" AND ").append(createBounds.maxLon).append(") )").toString() : "") + " LIMIT 1 ) >0 ");
        // ZCATEGORY_COUNT counts distinct categories over all of the subject's active POIs, not
        // only those inside the box. Advertising and free_text subjects are excluded, and a NULL
        // type also fails those != tests.
        return databaseAccessor2.rawQuery2(" SELECT " + PoiSqlQueries.joinColumns(PoiSqlQueries.subjectColumnsBase)
                + ",  (select count( distinct zcategory.zidmtrip) FROM ZPOI LEFT JOIN ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY WHERE  ZPOI.zsubject= zsubject.zidmtrip AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0) AS ZCATEGORY_COUNT FROM ZGUIDESCREENITEM  LEFT JOIN zsubject ON zsubject.zidmtrip=ZGUIDESCREENITEM.zsubject  left join zguide ON zguide.zisselected=1 "
                + DatabaseAccessor.joinSubjectTranslation("zsubject.zidmtrip", UserPrefs.getLanguageCode(databaseAccessor2.context))
                + " left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject   and ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF  WHERE  ZGUIDESCREENITEM.ZSCREENITEMCONF= zguide.ZSCREENITEMCONF AND zsubject.zisactive=1 AND (zsubject.ztype != 'advertising' AND zsubject.ztype != 'free_text' ) AND "
                + sb + " order by ZSUBJECTCONFITEM.ZPOSITION asc ", null);
    }

    /**
     * Lists active subjects that have another POI near the given one: id is the city whose POIs
     * are searched, and i is the Z_PK of the POI to leave out. Returns null, not an empty cursor,
     * when createBounds gives no bounds, so callers must handle null.
     */
    public static Cursor queryTripDayPoints(PointOfInterest2 poiEntity, int i, int id, TripDatabase databaseAccessor2) {
        RegionBounds createBounds = GeoUtils.createBounds(poiEntity, AppSettings.getInstance(databaseAccessor2.context).maxDistance);
        if (createBounds == null) {
            return null;
        }
        // A subject qualifies when one active, non-hidden POI of that city, other than POI i, lies
        // inside the box.
        String r0 = new StringBuilder(" (select ZPOI.Z_PK FROM ZPOI WHERE  zpoi.zcity=").append(id).append(" AND ZPOI.Z_PK!=").append(i).append(" AND ZPOI.zisactive=1 AND zpoi.ZHIDDEN  = 0 AND ZPOI.zsubject=zsubject.zidmtrip AND zsubject.zisactive=1 AND ( ").append(new StringBuilder(" (ZPOI.ZLATITUDE BETWEEN ")
                .append(createBounds.minLat).append(" AND ").append(createBounds.maxLat).append(" AND ZPOI.zlongitude BETWEEN ").append(createBounds.minLon)
                .append(" AND ").append(createBounds.maxLon).append(")").toString()).append(" ) LIMIT 1 ) >0 ").toString();
        // The category-count column is assembled by SqlFormatter from the city id and the two
        // fragments. It counts distinct categories of the subject's active POIs in that city.
        String buildCategoryCountSql = SqlFormatter.buildCategoryCountSql(id,
                " (select count( distinct zcategory.zidmtrip) FROM ZPOI LEFT JOIN ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY WHERE  zpoi.zcity=",
                " AND ZPOI.zsubject= zsubject.zidmtrip AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 ) AS ZCATEGORY_COUNT");
        StringBuilder sb = new StringBuilder(" SELECT ");
        sb.append(PoiSqlQueries.joinColumns(PoiSqlQueries.subjectColumnsBase)).append(", ").append(buildCategoryCountSql).append(" FROM ZSubject ");
        // group by keeps one row per subject even when the ZSUBJECTCONFITEM join matches several
        // config items; rows are ordered by config position.
        return databaseAccessor2.rawQuery2(sb.append(DatabaseAccessor.joinSubjectTranslation("zsubject.zidmtrip", UserPrefs.getLanguageCode(databaseAccessor2.context)))
                .append(" left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  WHERE  zsubject.zisactive=1 AND (zsubject.ztype != 'advertising' AND zsubject.ztype != 'free_text' ) AND ")
                .append(r0).append(" group by ZSubject.zidmtrip order by ZSUBJECTCONFITEM.ZPOSITION asc").toString(),
                null);
    }

    /**
     * Finds the sort key name for subject i. The subject's own default sort-key config item wins;
     * when it has none (id below 1, NULL or empty), the selected guide's default item is used. The
     * first row's text is returned, and no row or any failure gives popularityRank.
     */
    public static String getSortKey(int i, DatabaseAccessor databaseAccessor2) {
        // The subject id is written into the SQL as a number; DISTINCT removes repeated keys
        // produced by the several LEFT JOINs.
        try (Cursor cursor = databaseAccessor2.rawQuery2(" SELECT distinct zsortkey.zsortkey FROM ZSORTKEYCONFITEM  LEFT JOIN zguide ON zguide.zisselected=1  LEFT JOIN ZSORTKEYCONFITEM SORTKEYCONFITEMDEFAULT ON SORTKEYCONFITEMDEFAULT.ZSORTKEYCONF=zguide.ZSORTKEYCONF AND SORTKEYCONFITEMDEFAULT.ZDEFAULTKEY=1  LEFT JOIN zsubject ON zsubject.zidmtrip="
                + i
                + " LEFT JOIN ZSORTKEYCONFITEM SUBJECTSORTKEYCONFITEM ON SUBJECTSORTKEYCONFITEM.ZSORTKEYCONF=zsubject.ZSORTKEYCONF AND SUBJECTSORTKEYCONFITEM.ZDEFAULTKEY=1  LEFT JOIN zsortkey ON CASE WHEN SUBJECTSORTKEYCONFITEM.ZIDMTRIP<1 OR ifnull( SUBJECTSORTKEYCONFITEM.ZIDMTRIP , '') = '' THEN zsortkey.zidmtrip=SORTKEYCONFITEMDEFAULT.ZSORTKEY ELSE zsortkey.zidmtrip=SUBJECTSORTKEYCONFITEM.ZSORTKEY END ",
                null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Throwable e) {
            // fall back to the default sort key
        }
        return "popularityRank";
    }

    /**
     * Lists subjects attached to accommodation period types of the selected guide's period type
     * configuration, sorted by translated name. Each row has the name as zsubject_zname, the
     * colour, symbol and id, and a has_fav column from GuideQueries.HAS_FAVORITE_SQL.
     */
    public static Cursor queryAccommodationPeriodSubjects(TripDatabase databaseAccessor2) {
        StringBuilder sb = new StringBuilder("SELECT ");
        SqlFormatter.buildTranslatedName("SUBJECTTRANSLATION.ZNAME", "ZSUBJECT.zname",
                " as zsubject_zname  , ZSUBJECT.ZCOLOR , ZSUBJECT.ZSYMBOL , ZSUBJECT.ZIDMTRIP  , (", sb);
        return databaseAccessor2.rawQuery2(sb.append(GuideQueries.HAS_FAVORITE_SQL)
                .append(") as has_fav  from ZGUIDE  LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPECONF=zguide.ZPERIODTYPECONF  LEFT JOIN zperiodtype ON zperiodtype.zidmtrip= ZPERIODTYPECONFITEM.zperiodtype  LEFT JOIN ZPERIODTYPESUBJECT ON zperiodtype.zidmtrip=ZPERIODTYPESUBJECT.zperiodtype  LEFT JOIN zsubject ON zsubject.zidmtrip=ZPERIODTYPESUBJECT.zsubject ")
                .append(DatabaseAccessor.joinSubjectTranslation("zsubject.zidmtrip", UserPrefs.getLanguageCode(databaseAccessor2.context)))
                .append(" WHERE  zguide.zisselected=1    AND zperiodtype.zisaccommodation=1  order by  zsubject_zname asc ")
                .toString(), null);
    }

    /**
     * Returns one row for the selected guide describing the main, non-template trip's current day.
     * FAV_COUNT holds the key of one favourite active POI in a guide city, or null. Each of the
     * six TOP and BOTTOM columns holds one active POI inside a box around a POI visited that day
     * whose period type is not accommodation. TOP uses visits whose period-config position comes
     * after the trip's current period, BOTTOM those before; PK, SHARE and LOCAL match the visit to
     * its POI by zidmtrip, zidshare or zidlocal.
     */
    public static Cursor queryCurrentDayContext(RegionBounds bounds, TripDatabase databaseAccessor2) {
        // Prefix of the HAS_STARTING_POINT subquery: an accommodation visit on the trip's current
        // day whose POI matches by id, share id and local id. The caller's bounds complete its
        // WHERE, or a non-zero coordinate test when bounds is null, and rows are ordered by day
        // number.
        StringBuilder sb = new StringBuilder(" SELECT zvisit.z_pk FROM zvisit  LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=zvisit.zperiodtype LEFT JOIN ZPOI ON ZVISIT.ztrip = ztrip.z_pk  AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN = 0 AND ZPOI.zidmtrip=ZVISIT.ZPOI  AND ZPOI.zidshare=ZVISIT.zpoiidshare  AND ZPOI.zidlocal=ZVISIT.zpoiidlocal  WHERE  zvisit.ztrip=ztrip.z_pk  AND zperiodtype.ZISACCOMMODATION=1  AND zvisit.zdaynumber= ztrip.ZCURRENTDAYNUMBER  AND ");
        // Each box is the visited POI's coordinates plus and minus 0.005 on both axes: a visit at
        // latitude 48.8566 gives latmin 48.8516 and latmax 48.8616. ZPERIODTYPECONFITEM_MT, joined
        // at the end, is the config item of the trip's current period in the guide's period
        // config, and each TOP and BOTTOM subquery compares against its position. Points at
        // exactly 0,0 are skipped throughout.
        return databaseAccessor2.rawQuery2(new StringBuilder().append(" SELECT ( SELECT ZPOI.Z_PK FROM ZPOI  WHERE  zpoi.zcity=city.zidmtrip  AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  AND ZPOI.zfavorite=1 LIMIT 1 ) AS FAV_COUNT, ( SELECT ZPOI.Z_PK FROM ZPOI LEFT JOIN ZPERIODTYPESUBJECT ON ZPERIODTYPESUBJECT.zsubject=ZPOI.zsubject LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=ZPERIODTYPESUBJECT.zperiodtype INNER JOIN (  SELECT (ZPOI.zlatitude- 0.005) AS latmin ,(ZPOI.zlatitude+0.005) AS latmax,(ZPOI.zlongitude- 0.005) AS lonmin ,(ZPOI.zlongitude+0.005) AS lonmax FROM zvisit  LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=zvisit.zperiodtype  LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPE=ZPERIODTYPE.zidmtrip LEFT JOIN ZPOI ON  ZPOI.ZIDMTRIP>0 and ZPOI.zidmtrip=ZVISIT.zpoi  WHERE  zvisit.zdaynumber= ztrip.ZCURRENTDAYNUMBER AND ZPOI.zisactive=1  AND zvisit.ztrip=ztrip.z_pk  AND zpoi.zcity=CITY.zidmtrip  AND zpoi.ZHIDDEN  = 0  AND (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0)  AND zperiodtype.ZISACCOMMODATION = 0 AND ZPERIODTYPECONFITEM.zposition > ZPERIODTYPECONFITEM_MT.zposition ) WHERE  ZPOI.zisactive=1 AND zpoi.zcity=city.zidmtrip  AND zpoi.ZHIDDEN  = 0  AND (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0)  AND (  ZPOI.ZLATITUDE BETWEEN latmin AND latmax  AND ZPOI.zlongitude BETWEEN lonmin AND lonmax ) LIMIT 1 ) AS TOP_POI_PK , ( SELECT ZPOI.Z_PK FROM ZPOI LEFT JOIN ZPERIODTYPESUBJECT ON ZPERIODTYPESUBJECT.zsubject=ZPOI.zsubject LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=ZPERIODTYPESUBJECT.zperiodtype INNER JOIN (  SELECT (ZPOI.zlatitude- 0.005) AS latmin ,(ZPOI.zlatitude+0.005) AS latmax,(ZPOI.zlongitude- 0.005) AS lonmin ,(ZPOI.zlongitude+0.005) AS lonmax FROM zvisit  LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=zvisit.zperiodtype  LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPE=ZPERIODTYPE.zidmtrip LEFT JOIN  ZPOI  ON ZPOI.zidshare = ZVISIT.zpoiidshare  and ZPOI.zidshare>0   WHERE  zvisit.zdaynumber= ztrip.ZCURRENTDAYNUMBER AND ZPOI.zisactive=1  AND zvisit.ztrip=ztrip.z_pk  AND zpoi.zcity=CITY.zidmtrip  AND zpoi.ZHIDDEN  = 0  AND (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0)  AND zperiodtype.ZISACCOMMODATION = 0 AND ZPERIODTYPECONFITEM.zposition > ZPERIODTYPECONFITEM_MT.zposition  ) WHERE  ZPOI.zisactive=1 AND zpoi.zcity=city.zidmtrip  AND zpoi.ZHIDDEN  = 0  AND (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0)  AND (  ZPOI.ZLATITUDE BETWEEN latmin AND latmax  AND ZPOI.zlongitude BETWEEN lonmin AND lonmax ) LIMIT 1 ) AS TOP_POI_SHARE , ( SELECT ZPOI.Z_PK FROM ZPOI LEFT JOIN ZPERIODTYPESUBJECT ON ZPERIODTYPESUBJECT.zsubject=ZPOI.zsubject LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=ZPERIODTYPESUBJECT.zperiodtype INNER JOIN (  SELECT (ZPOI.zlatitude- 0.005) AS latmin ,(ZPOI.zlatitude+0.005) AS latmax,(ZPOI.zlongitude- 0.005) AS lonmin ,(ZPOI.zlongitude+0.005) AS lonmax FROM zvisit  LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=zvisit.zperiodtype  LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPE=ZPERIODTYPE.zidmtrip LEFT JOIN ZPOI ON ifnull(zvisit.ZPOIIDLOCAL,'')!='' and ZPOI.zidlocal=ZVISIT.zpoiidlocal  WHERE  zvisit.zdaynumber= ztrip.ZCURRENTDAYNUMBER AND ZPOI.zisactive=1  AND zvisit.ztrip=ztrip.z_pk  AND zpoi.zcity=CITY.zidmtrip  AND zpoi.ZHIDDEN  = 0  AND (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0)  AND zperiodtype.ZISACCOMMODATION = 0 AND ZPERIODTYPECONFITEM.zposition > ZPERIODTYPECONFITEM_MT.zposition ) WHERE  ZPOI.zisactive=1 AND zpoi.zcity=city.zidmtrip  AND zpoi.ZHIDDEN  = 0  AND (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0)  AND (  ZPOI.ZLATITUDE BETWEEN latmin AND latmax  AND ZPOI.zlongitude BETWEEN lonmin AND lonmax ) LIMIT 1 ) AS TOP_POI_LOCAL , ( SELECT ZPOI.Z_PK FROM ZPOI LEFT JOIN ZPERIODTYPESUBJECT ON ZPERIODTYPESUBJECT.zsubject=ZPOI.zsubject LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=ZPERIODTYPESUBJECT.zperiodtype INNER JOIN (  SELECT (ZPOI.zlatitude- 0.005) AS latmin ,(ZPOI.zlatitude+0.005) AS latmax,(ZPOI.zlongitude- 0.005) AS lonmin ,(ZPOI.zlongitude+0.005) AS lonmax FROM zvisit  LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=zvisit.zperiodtype  LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPE=ZPERIODTYPE.zidmtrip LEFT JOIN ZPOI ON  ZPOI.ZIDMTRIP>0 and ZPOI.zidmtrip=ZVISIT.zpoi  WHERE  zvisit.zdaynumber= ztrip.ZCURRENTDAYNUMBER AND ZPOI.zisactive=1  AND zvisit.ztrip=ztrip.z_pk  AND zpoi.zcity=CITY.zidmtrip  AND zpoi.ZHIDDEN  = 0  AND (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0)  AND zperiodtype.ZISACCOMMODATION = 0 AND ZPERIODTYPECONFITEM.zposition < ZPERIODTYPECONFITEM_MT.zposition ) WHERE  ZPOI.zisactive=1 AND zpoi.zcity=city.zidmtrip  AND zpoi.ZHIDDEN  = 0  AND (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0)  AND (  ZPOI.ZLATITUDE BETWEEN latmin AND latmax  AND ZPOI.zlongitude BETWEEN lonmin AND lonmax ) LIMIT 1 ) AS BOTTOM_POI_PK , ( SELECT ZPOI.Z_PK FROM ZPOI LEFT JOIN ZPERIODTYPESUBJECT ON ZPERIODTYPESUBJECT.zsubject=ZPOI.zsubject LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=ZPERIODTYPESUBJECT.zperiodtype INNER JOIN (  SELECT (ZPOI.zlatitude- 0.005) AS latmin ,(ZPOI.zlatitude+0.005) AS latmax,(ZPOI.zlongitude- 0.005) AS lonmin ,(ZPOI.zlongitude+0.005) AS lonmax FROM zvisit  LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=zvisit.zperiodtype  LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPE=ZPERIODTYPE.zidmtrip LEFT JOIN  ZPOI  ON ZPOI.zidshare = ZVISIT.zpoiidshare  and ZPOI.zidshare>0   WHERE  zvisit.zdaynumber= ztrip.ZCURRENTDAYNUMBER AND ZPOI.zisactive=1  AND zvisit.ztrip=ztrip.z_pk  AND zpoi.zcity=CITY.zidmtrip  AND zpoi.ZHIDDEN  = 0  AND (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0)  AND zperiodtype.ZISACCOMMODATION = 0 AND ZPERIODTYPECONFITEM.zposition < ZPERIODTYPECONFITEM_MT.zposition  ) WHERE  ZPOI.zisactive=1 AND zpoi.zcity=city.zidmtrip  AND zpoi.ZHIDDEN  = 0  AND (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0)  AND (  ZPOI.ZLATITUDE BETWEEN latmin AND latmax  AND ZPOI.zlongitude BETWEEN lonmin AND lonmax ) LIMIT 1 ) AS BOTTOM_POI_SHARE , ( SELECT ZPOI.Z_PK FROM ZPOI LEFT JOIN ZPERIODTYPESUBJECT ON ZPERIODTYPESUBJECT.zsubject=ZPOI.zsubject LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=ZPERIODTYPESUBJECT.zperiodtype INNER JOIN (  SELECT (ZPOI.zlatitude- 0.005) AS latmin ,(ZPOI.zlatitude+0.005) AS latmax,(ZPOI.zlongitude- 0.005) AS lonmin ,(ZPOI.zlongitude+0.005) AS lonmax FROM zvisit  LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=zvisit.zperiodtype  LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPE=ZPERIODTYPE.zidmtrip LEFT JOIN ZPOI ON ifnull(zvisit.ZPOIIDLOCAL,'')!='' and ZPOI.zidlocal=ZVISIT.zpoiidlocal  WHERE  zvisit.zdaynumber= ztrip.ZCURRENTDAYNUMBER AND ZPOI.zisactive=1  AND zvisit.ztrip=ztrip.z_pk  AND zpoi.zcity=CITY.zidmtrip  AND zpoi.ZHIDDEN  = 0  AND (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0)  AND zperiodtype.ZISACCOMMODATION = 0 AND ZPERIODTYPECONFITEM.zposition < ZPERIODTYPECONFITEM_MT.zposition ) WHERE  ZPOI.zisactive=1 AND zpoi.zcity=city.zidmtrip  AND zpoi.ZHIDDEN  = 0  AND (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0)  AND (  ZPOI.ZLATITUDE BETWEEN latmin AND latmax  AND ZPOI.zlongitude BETWEEN lonmin AND lonmax ) LIMIT 1 ) AS BOTTOM_POI_LOCAL , (").append(sb.append(bounds != null
                ? new StringBuilder(" (ZPOI.zlongitude BETWEEN ").append(bounds.minLon)
                .append(" AND ").append(bounds.maxLon).append(") AND (ZPOI.zlatitude BETWEEN ").append(bounds.minLat).append(" AND ").append(bounds.maxLat).append(")").toString() : " (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0) ").append(" ORDER BY zvisit.zdaynumber ").toString()).append(") AS HAS_STARTING_POINT from zguide left join ztrip on ztrip.zismain=1 AND ZTRIP.ZISTEMPLATE = 0  LEFT JOIN ZPERIODTYPECONFITEM ZPERIODTYPECONFITEM_MT ON ZPERIODTYPECONFITEM_MT.ZPERIODTYPE=ZTRIP.ZCURRENTPERIOD AND zguide.ZPERIODTYPECONF=ZPERIODTYPECONFITEM_MT.ZPERIODTYPECONF ")
                .append(DatabaseAccessor.joinGuideCity()).append(" where  zguide.zisselected=1 ").toString(), null);
    }

    /**
     * Finds one category id among POIs of subject i that can be shown. The POI must belong to a
     * city of the selected guide or have no city (zcity below 1 or NULL), be active and not
     * hidden, and have no opening-hours end date before DateUtils.currentDateValue(). It must also
     * have a non-empty image filename from ZPICTURE or the default picture. LIMIT 1 is part of the
     * condition text, so at most one row comes back.
     */
    public static Cursor queryCategoryPois(int i, TripDatabase databaseAccessor2) {
        return databaseAccessor2.queryTable("ZPOI",
                " left join zguide ON zguide.zisselected=1  left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY  LEFT JOIN zsubject ON zcategory.zsubject=zsubject.zidmtrip LEFT JOIN ZOPERATIONHOURS ON ZOPERATIONHOURS.ZPOI=ZPOI.zidmtrip"
                + DatabaseAccessor.joinPictureTranslation(UserPrefs.getLanguageCode(databaseAccessor2.context))
                + " LEFT JOIN zpicture ZPICTUREDEFAULT ON ZPOI.zpicture = ZPICTUREDEFAULT.zidmtrip   "
                + DatabaseAccessor.joinCityRegionType("ZPOI.zcity") + DatabaseAccessor.joinCityAreaTable("ZPOI.ZCITYAREA"), new String[]{" zcategory.zidmtrip "},
                "  (zguide.zidmtrip = city.zguide  or  zpoi.zcity<1  or zpoi.zcity is null )    AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  AND (ZOPERATIONHOURS.zendDate >="
                + DateUtils.currentDateValue() + " OR ZOPERATIONHOURS.zendDate is null) AND zsubject.zidmtrip=" + i + " AND "
                + PoiSqlQueries.coalesceExpression("ZPICTURE.zimagefilename", "ZPICTUREDEFAULT.zimagefilename") + "  != ''   LIMIT 1", null,
                null);
    }

    /**
     * Builds the row set of the selected guide's screen items. Each row carries the target subject
     * for an add_place ancillary, country info for four country_infos links, and colour, symbol,
     * type and name chosen from the subject, then the article category, then the ancillary. It
     * also carries the link, a tour flag, the agency name and IS_VALID_SUBJECT_TYPE; rows are
     * sorted by section and then by position.
     */
    public static Cursor queryAccommodationSubjects(TripDatabase databaseAccessor2) {
        Context context = databaseAccessor2.context;
        String languageCode = UserPrefs.getLanguageCode(context);
        String r0 = SqlFormatter.wrapCaseSql("case when  zguidescreenitem.zancillary>0 and zancillary.zurl like 'mtrip://subjects?type=%' then (SELECT ZSubject.zidmtrip    FROM zsubject                        LEFT JOIN        ZCITY CITY ON zguide.zidmtrip = CITY.zguide        LEFT JOIN        zpoi ON zpoi.zcity = city.zidmtrip          LEFT JOIN        ZTRANSLATION SUBJECTTRANSLATION ON SUBJECTTRANSLATION.ZMODELTYPE = 'subject' AND                                            SUBJECTTRANSLATION.zlanguage = '",
                languageCode,
                "' AND zsubject.zidmtrip = SUBJECTTRANSLATION.ZMODELID  WHERE zsubject.zisactive = 1 AND         zsubject.ztype =  substr(zancillary.zurl,  23) AND           zpoi.zsubject = zsubject.zidmtrip AND         ZPOI.ZISACTIVE = 1 AND         zpoi.ZHIDDEN  = 0 UNION SELECT ZSubject.zidmtrip     FROM zsubject                LEFT JOIN        ZCITY CITY ON zguide.zidmtrip = CITY.zguide        LEFT JOIN        ZARTICLE ON zarticle.zguide = zguide.zidmtrip          LEFT JOIN        ZTRANSLATION SUBJECTTRANSLATION ON SUBJECTTRANSLATION.ZMODELTYPE = 'subject' AND                                            SUBJECTTRANSLATION.zlanguage =  '",
                languageCode,
                "' AND                                            zsubject.zidmtrip = SUBJECTTRANSLATION.ZMODELID        LEFT JOIN        ZDESCRIPTION ON zdescription.zarticle = zarticle.zidmtrip AND                         zdescription.zlanguage =  '", languageCode, "' WHERE zsubject.zisactive = 1 AND         zsubject.ztype = substr(zancillary.zurl,  23) AND               ZARTICLE.zsubject = zsubject.zidmtrip AND         ( (              SELECT ZPOI.Z_PK                FROM ZPOI               WHERE ZPOI.zsubject =   ZSubject.zidmtrip AND                      zpoi.zcity = city.zidmtrip AND                      ZPOI.ZISACTIVE = 1 AND                      zpoi.ZHIDDEN  = 0               LIMIT 1          ) >        0 OR           (              SELECT zdescription.ZTEXTHTML                FROM zarticle               WHERE zguide.zidmtrip = zarticle.zguide  AND zarticle.zsubject =   ZSubject.zidmtrip  AND  zdescription.ZTEXTHTML   != ''               LIMIT 1          ) != '')  limit 1 )  else -2 end");
        // A positive share id widens the agency lookup to group info rows owned by that user.
        int shareId = UserSessionManager.getShareId(context);
        // HAS_SUBJECT is set only for the add_place ancillary, where it is the id of one active
        // subject whose type is none of the six excluded ones; with no ELSE branch, every other
        // item gets NULL.
        StringBuilder sb = new StringBuilder(" SELECT  CASE WHEN   zguidescreenitem.zancillary > 0  AND ZANCILLARY.ZURL='mtrip://specific/add_place' THEN (  SELECT zsubject.zidmtrip  FROM ZGUIDESCREENITEM  LEFT JOIN ZSUBJECT ON zsubject.zidmtrip = zguidescreenitem.zsubject ");
        sb.append(DatabaseAccessor.joinGuideCity());
        // For the four country_infos links, country info is taken for the guide's parent region in
        // the user's language, else in English. Colour, symbol, type and name then fall from
        // subject to article category to ancillary, with the literal types Article and Ancillary
        // for the last two.
        sb.append(" WHERE  zsubject.zisactive = 1  AND ( ZSubject.ztype != 'coupon' AND ZSubject.ztype != 'advertising' AND ZSubject.ztype != 'activity' AND ZSubject.ztype != 'tour' AND ZSubject.ztype != 'practical_info' AND ZSubject.ztype != 'free_text' ) LIMIT 1  )  END AS HAS_SUBJECT, ZSubject.zidmtrip  AS  ZSUBJECT_ZIDMTRIP,CASE WHEN zguidescreenitem.zancillary > 0 AND  (                 ZANCILLARY.ZURL = 'mtrip://country_infos/vaccination_health'    OR              ZANCILLARY.ZURL = 'mtrip://country_infos/water'        OR ZANCILLARY.ZURL = 'mtrip://country_infos/electricity'        OR ZANCILLARY.ZURL = 'mtrip://country_infos/phone_emergencies' ) THEN (           coalesce(( SELECT zcountryinfo.zdata                 FROM ZCITY                  LEFT JOIN zcountryinfo   ON ZCITY.ZPARENTREGION = zcountryinfo.zcity                 WHERE  zguide.zidmtrip = ZCITY.zguide  and zcountryinfo.zlanguageid = ( select ZLANGUAGE.zidmtrip  from ZLANGUAGE  where ZLANGUAGE.ZUSERLANGUAGE=1  limit 1 )                 LIMIT 1) ,(     SELECT zcountryinfo.zdata                  FROM ZCITY                                                LEFT JOIN                       zcountryinfo   ON ZCITY.ZPARENTREGION = zcountryinfo.zcity                 WHERE   zguide.zidmtrip = ZCITY.zguide and zcountryinfo.zlanguageid=(select ZLANGUAGE.zidmtrip from ZLANGUAGE where ZLANGUAGE.zcode='en' limit 1)                 LIMIT 1)))        END AS  ZCOUNTRY_INFO, CASE WHEN zguidescreenitem.ZSUBJECT>0  THEN zsubject.zcolor  ELSE CASE WHEN zguidescreenitem.zarticlecategory>0  THEN ZARTICLECATEGORY.zcolor  ELSE CASE WHEN zguidescreenitem.zancillary>0  THEN zancillary.zcolor END  END  END AS ZA_MAINCOLOR, CASE WHEN zguidescreenitem.ZSUBJECT>0 THEN ZSubject.zsymbol ELSE CASE WHEN zguidescreenitem.zarticlecategory>0 THEN ZARTICLECATEGORY.zsymbol ELSE CASE WHEN zguidescreenitem.zancillary>0 THEN zancillary.zsymbol END END END AS ZSYMBOL, CASE WHEN zguidescreenitem.ZSUBJECT>0 THEN ZSubject.ZTYPE ELSE CASE WHEN zguidescreenitem.zarticlecategory>0 THEN 'Article' ELSE CASE WHEN zguidescreenitem.zancillary>0 THEN 'Ancillary' END  END  END AS ZSUBJECT_ZTYPE, CASE WHEN zguidescreenitem.ZSUBJECT>0 THEN ");
        sb.append(PoiSqlQueries.coalesceExpression("SUBJECTTRANSLATION.ZNAME", "ZSUBJECT.zname"));
        sb.append(" ELSE CASE WHEN zguidescreenitem.zarticlecategory>0 THEN ");
        SqlFormatter.buildTranslatedName("ARTICLECATEGORYTRANSLATION.ZNAME", "ZARTICLECATEGORY.zname",
                " ELSE CASE WHEN zguidescreenitem.zancillary>0 THEN ", sb);
        sb.append(PoiSqlQueries.coalesceExpression("ANCILLARYTRANSLATION.ZNAME", "ZANCILLARY.zname"));
        // The URL column is empty text when the item has no ancillary. zhastour holds one POI key
        // when an active tour subject of the selected guide has an active, non-hidden POI.
        sb.append(" END  END  END AS ZSUBJECT_TRANSLATION,ZGUIDESCREENITEM.ZSPECIFIC AS ZGUIDESCREENITEM_ZSPECIFIC,ZGUIDESCREENITEM.ZARTICLECATEGORY AS ZGUIDESCREENITEM_ZARTICLECATEGORY,ZGUIDESCREENITEM.ZANCILLARY AS ZGUIDESCREENITEM_ZANCILLARY, CASE WHEN ZGUIDESCREENITEM.ZANCILLARY>0 THEN ZANCILLARY.ZURL  ELSE '' END AS ZGUIDESCREENITEM_URL , (select ZPOI.Z_PK FROM zsubject  left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf");
        sb.append(DatabaseAccessor.joinGuideCity());
        // The agency name comes from group info matching the group of the main trip-role voyage;
        // when the share id clause is added, ordering by zuser with NULL read as -1 puts rows
        // without a user first.
        sb.append(" left join zpoi on zpoi.zcity=city.zidmtrip  WHERE  zguide.zisselected=1  AND zsubject.ztype='tour' AND zsubject.zisactive=1 AND ZPOI.zsubject=zsubject.zidmtrip  AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  LIMIT 1) AS zhastour , ZSUBJECT.ZNAME AS ZNAME, ( select ZGROUPINFO.ZNAME from zgroupinfo  where  (zgroupinfo.zgroupid>0 and zgroupinfo.zgroupid= (select zvoyage.ZGROUPID  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  WHERE   ZTI_TRIPROLE_RELATION.zismain=1  limit 1))");
        // The statement continues into the FROM clause. The article-category translation join is
        // left open at the language quote and is closed by the language code appended in the call
        // below.
        sb.append(shareId > 0 ? (" or zgroupinfo.zuser=" + shareId) : "").append(" order by ifnull(zgroupinfo.zuser,-1) ASC limit 1 ) as ZG_AGENCY_NAME, (").append(r0).append(") as IS_VALID_SUBJECT_TYPE, zGUIDESCREENITEM.zsection as GUIDESCREENITEM_SECTION FROM ZGUIDESCREENITEM  LEFT JOIN ZGUIDE ON ZGUIDESCREENITEM.ZSCREENITEMCONF= zguide.ZSCREENITEMCONF  LEFT JOIN ZSUBJECT ON zsubject.zidmtrip=zguidescreenitem.zsubject  LEFT JOIN ZTRANSLATION ARTICLECATEGORYTRANSLATION ON ARTICLECATEGORYTRANSLATION.ZMODELTYPE='article_category'  AND ARTICLECATEGORYTRANSLATION.zlanguage= '");
        // The trailing WHERE keeps an item when its subject is not advertising or has no type, and
        // its subject's ancillary is active when set. The item must also have something to show:
        // an active POI in a guide city, a non-empty specific value, an article category listed in
        // the guide's config, or an active ancillary. AND binds before OR, so the config test
        // applies only to the article-category case.
        return databaseAccessor2.rawQuery2(SqlFormatter.buildAllSubjectsSql(" LEFT JOIN ZTRANSLATION ANCILLARYTRANSLATION ON ANCILLARYTRANSLATION.ZMODELTYPE='ancillary'  AND ANCILLARYTRANSLATION.zlanguage= '",
                languageCode,
                "' AND ZGUIDESCREENITEM.ZANCILLARY=ANCILLARYTRANSLATION.ZMODELID  LEFT JOIN ZARTICLECATEGORY ON ZARTICLECATEGORY.zidmtrip=zguidescreenitem.zarticlecategory  LEFT JOIN ZANCILLARY ON ZGUIDESCREENITEM.ZANCILLARY=ZANCILLARY.zidmtrip  LEFT JOIN ZANCILLARY ANCILLARYSUBJECT ON ZSUBJECT.ZANCILLARY=ANCILLARYSUBJECT.zidmtrip  left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject   and ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF  WHERE  ZGUIDE.ZISSELECTED=1 AND (ZSubject.ztype != 'advertising' OR zsubject.ztype is null) AND (ANCILLARYSUBJECT.zisactive=1 AND zsubject.zancillary>0  OR zsubject.zancillary is null OR zsubject.zancillary<1)   AND ( (select ZPOI.Z_PK FROM zpoi  LEFT JOIN ZCITY CITYGUIDE ON CITYGUIDE.zguide = zguide.zidmtrip  WHERE ZPOI.zcity=CITYGUIDE.zidmtrip  AND ZPOI.zisactive=1 AND zpoi.ZHIDDEN  = 0  AND ZPOI.zsubject=zsubject.zidmtrip AND zsubject.zisactive=1 LIMIT 1 ) >0 OR ifnull( ZGUIDESCREENITEM_ZSPECIFIC , '') != '' OR ZGUIDESCREENITEM_ZARTICLECATEGORY>0 and (select  ZARTICLECATEGORYCONFITEM.zidmtrip from ZARTICLECATEGORYCONFITEM where ZARTICLECATEGORYCONF =zguide.ZARTICLECATEGORYCONF and ZARTICLECATEGORYCONFITEM.ZARTICLECATEGORY = ZGUIDESCREENITEM.ZARTICLECATEGORY)>0 OR (ZGUIDESCREENITEM_ZANCILLARY>0 AND ZANCILLARY.zisactive=1 ) )  ORDER BY  zGUIDESCREENITEM.zsection asc,zGUIDESCREENITEM.ZPOSITION asc ",
                sb.append(languageCode).append("' AND ZGUIDESCREENITEM.zarticlecategory=ARTICLECATEGORYTRANSLATION.ZMODELID ")
                .append(DatabaseAccessor.joinSubjectTranslation("ZSubject.zidmtrip", languageCode))), null);
    }

    /**
     * Returns the translated name, colour and symbol of article category i. The translation
     * language comes from joinLanguage with the user's language code, and the id is written into
     * the SQL as a number.
     */
    public static Cursor queryArticleCategories(int i, TripDatabase databaseAccessor2) {
        StringBuilder sb = new StringBuilder(" SELECT ");
        SqlFormatter.buildTranslatedName("ARTICLECATEGORYTRANSLATION.zname", "ZARTICLECATEGORY.zname",
                ",ZARTICLECATEGORY.zcolor,ZARTICLECATEGORY.zsymbol FROM ZARTICLECATEGORY  left join zguide ON zguide.zisselected=1 ",
                sb);
        return databaseAccessor2.rawQuery2(sb.append(" left join ZTRANSLATION ARTICLECATEGORYTRANSLATION ON  ARTICLECATEGORYTRANSLATION.ZMODELTYPE='article_category'  AND zarticlecategory.zidmtrip=ARTICLECATEGORYTRANSLATION.ZMODELID  AND ARTICLECATEGORYTRANSLATION.zlanguage= "
                + DatabaseAccessor.joinLanguage(UserPrefs.getLanguageCode(databaseAccessor2.context))).append(" WHERE  ZARTICLECATEGORY.zidmtrip=").append(i).toString(), null);
    }

    /**
     * Counts active, non-hidden POIs that belong to the listed subjects and lie in cities of the
     * guide. str is a comma list of subject ids, and each non-empty trimmed part becomes one ?
     * placeholder. A non-blank sku is added first because ZGUIDE.ZSKU=? comes before the IN list:
     * sku abc with str 4, ,7 gives placeholders ?,? and arguments abc, 4, 7.
     */
    public static Cursor countPoisInSubjects(String str, String sku, DatabaseAccessor databaseAccessor2) {
        ArrayList<String> args = new ArrayList<>();
        if (!AppUtils.isBlank(sku)) {
            args.add(sku);
        }
        StringBuilder placeholders = new StringBuilder();
        // A null str leaves the IN list empty, and the argument array is null when no sku was
        // given either.
        if (str != null) {
            for (String id : str.split(",")) {
                String trimmed = id.trim();
                if (!trimmed.isEmpty()) {
                    placeholders.append(placeholders.length() > 0 ? "," : "").append('?');
                    args.add(trimmed);
                }
            }
        }
        return databaseAccessor2.rawQuery2(new StringBuilder(" SELECT count(ZPOI.Z_PK) FROM zsubject left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf ")
                .append(DatabaseAccessor.joinGuideCity()).append(" left join zpoi on zpoi.zcity=city.zidmtrip  WHERE ").append(AppUtils.isBlank(sku) ? " ZGUIDE.ZISSELECTED = 1 " : " ZGUIDE.ZSKU=? ").append(" AND zsubject.zidmtrip in (").append(placeholders.toString()).append(")  AND zpoi.zsubject=zsubject.zidmtrip AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 LIMIT 22 ").toString(),
                args.isEmpty() ? null : args.toArray(new String[0]));
    }

    /**
     * Lists the accommodation subjects in the selected guide's subject configuration with
     * translated name, colour, symbol and id.
     */
    public static Cursor querySubjectsOnMap(TripDatabase databaseAccessor2) {
        StringBuilder sb = new StringBuilder("SELECT ");
        SqlFormatter.buildTranslatedName("SUBJECTTRANSLATION.ZNAME", "ZSUBJECT.zname",
                ", zsubject.ZCOLOR, ZSUBJECT.ZSYMBOL,ZSUBJECT.zidmtrip FROM ZSUBJECT  left join zguide ON zguide.zisselected=1 ",
                sb);
        return databaseAccessor2.rawQuery2(sb.append(DatabaseAccessor.joinSubjectTranslation("zsubject.zidmtrip", UserPrefs.getLanguageCode(databaseAccessor2.context)))
                .append(" left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  WHERE  zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf AND zsubject.ztype=='accommodation' order by ztype desc")
                .toString(), null);
    }

    /**
     * Lists the selected guide's config subjects tied to the main trip's current period type that
     * have an active, non-hidden POI in a city of the guide, ordered by config position. The
     * zsubject.zisactive test sits inside the POI subquery, so an inactive subject makes that
     * subquery NULL and its row drops out. loadSubjectItems reads the aliases built here.
     */
    public static Cursor querySubjectsOfGuide(TripDatabase databaseAccessor2) {
        StringBuilder sb = new StringBuilder(" SELECT zsubject.zidmtrip,ZSUBJECTCONFITEM.zposition  ,( ");
        SqlFormatter.buildTranslatedName("SUBJECTTRANSLATION.ZNAME", "ZSUBJECT.zname",
                " ) AS ZSUBJECT_TRANSLATION  ,zsubject.zcolor AS ZA_MAINCOLOR ,ZSUBJECT.ZSYMBOL AS ZSYMBOL ,ZSUBJECT.zidmtrip AS ZSUBJECT_ZIDMTRIP FROM zguide  LEFT JOIN ztrip on ztrip.zismain=1  LEFT JOIN ZSUBJECTCONFITEM ON ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF  LEFT JOIN zsubject ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  LEFT JOIN ZPERIODTYPESUBJECT ON ZPERIODTYPESUBJECT.ZSUBJECT=zsubject.zidmtrip  LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip=ZPERIODTYPESUBJECT.ZPERIODTYpe ",
                sb);
        return databaseAccessor2.rawQuery2(sb.append(DatabaseAccessor.joinSubjectTranslation("ZSubject.zidmtrip", UserPrefs.getLanguageCode(databaseAccessor2.context)))
                .append(" WHERE  ZGUIDE.ZISSELECTED=1  AND ZPERIODTYPE.zidmtrip=ztrip.zcurrentperiod  AND ( select ZPOI.Z_PK  FROM zpoi ")
                .append(DatabaseAccessor.joinPoiCity())
                .append(" WHERE  zsubject.zisactive=1 AND city.zguide=zguide.zidmtrip  AND ZPOI.zsubject=zsubject.zidmtrip AND ZPOI.zisactive=1 AND zpoi.ZHIDDEN  = 0  LIMIT 1 ) >0  order by  ZSUBJECTCONFITEM.zposition asc ")
                .toString(), null);
    }

    /**
     * The first {@code limit} rows of {@link #querySubjectsOfGuide} (all rows when limit is below
     * 1), with the same columns and order; querySubjects(1, db) gives the guide's first subject.
     */
    public static Cursor querySubjects(int limit, TripDatabase databaseAccessor2) {
        StringBuilder sb = new StringBuilder(" SELECT zsubject.zidmtrip,ZSUBJECTCONFITEM.zposition  ,( ");
        SqlFormatter.buildTranslatedName("SUBJECTTRANSLATION.ZNAME", "ZSUBJECT.zname",
                " ) AS ZSUBJECT_TRANSLATION  ,zsubject.zcolor AS ZA_MAINCOLOR ,ZSUBJECT.ZSYMBOL AS ZSYMBOL ,ZSUBJECT.zidmtrip AS ZSUBJECT_ZIDMTRIP FROM zguide  LEFT JOIN ztrip on ztrip.zismain=1  LEFT JOIN ZSUBJECTCONFITEM ON ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF  LEFT JOIN zsubject ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  LEFT JOIN ZPERIODTYPESUBJECT ON ZPERIODTYPESUBJECT.ZSUBJECT=zsubject.zidmtrip  LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip=ZPERIODTYPESUBJECT.ZPERIODTYpe ",
                sb);
        sb.append(DatabaseAccessor.joinSubjectTranslation("ZSubject.zidmtrip", UserPrefs.getLanguageCode(databaseAccessor2.context)))
                .append(" WHERE  ZGUIDE.ZISSELECTED=1  AND ZPERIODTYPE.zidmtrip=ztrip.zcurrentperiod  AND ( select ZPOI.Z_PK  FROM zpoi ")
                .append(DatabaseAccessor.joinPoiCity())
                .append(" WHERE  zsubject.zisactive=1 AND city.zguide=zguide.zidmtrip  AND ZPOI.zsubject=zsubject.zidmtrip AND ZPOI.zisactive=1 AND zpoi.ZHIDDEN  = 0  LIMIT 1 ) >0  order by  ZSUBJECTCONFITEM.zposition asc ");
        // The SQL above repeats querySubjectsOfGuide word for word, so a change to one must be
        // copied to the other to keep the same columns and order.
        if (limit < 1) {
            return databaseAccessor2.rawQuery2(sb.toString(), null);
        }
        // The limit is bound as an argument rather than concatenated into the statement.
        return databaseAccessor2.rawQuery2(sb.append(" LIMIT ? ").toString(), new String[]{String.valueOf(limit)});
    }

    /**
     * Returns one summary row for subject i in the selected guide, read by loadSubjectSummary. It
     * holds the id, colour, symbol and type, rating and picture flags, and distinct category and
     * tag counts over active POIs in a guide city. It also holds the translated name, a sort-key
     * count, and the rowid of a non-empty description in the user's language. ZSORT_COUNT uses the
     * subject's own sort-key count when above 0, else the guide's: 0 keys under a guide with 3
     * yields 3.
     */
    public static Cursor querySubjectSummary(int i, DatabaseAccessor databaseAccessor) {
        String languageCode = UserPrefs.getLanguageCode(databaseAccessor.context);
        return databaseAccessor.rawQuery2(" SELECT  ZSubject.zidmtrip AS ZSUBJECT_ZIDMTRIP,zsubject.zcolor AS ZA_MAINCOLOR,ZSubject.ZSYMBOL AS ZSYMBOL,ZSubject.ZTYPE AS  ZSUBJECT_ZTYPE,ZSUBJECTCONFITEM.ZSHOW_RATING AS  ZSHOW_RATING,(select count( distinct zcategory.zidmtrip) FROM ZPOI  LEFT JOIN ZCATEGORY ON ZCATEGORY.zidmtrip=zpoi.ZCATEGORY  WHERE  city.zidmtrip=zpoi.zcity  AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0  AND zpoi.zsubject=ZSUBJECT.zidmtrip)  AS ZCATEGORY_COUNT , (select count(distinct zmodeltag.ztag) FROM ZPOI  LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip  LEFT JOIN zmodeltag ON zmodeltag.ZMODELIDSHARE=zpoi.zidshare AND zmodeltag.zmodelid=zpoi.zidmtrip  AND zmodeltag.zmodeltype='poi' WHERE  city.zidmtrip=zpoi.zcity  AND zpoi.zsubject=ZSUBJECT.zidmtrip  AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0  ) AS ZCATEGORY_TAG , "
                + PoiSqlQueries.coalesceExpression("SUBJECTTRANSLATION.ZNAME", "ZSUBJECT.zname")
                + " AS ZSUBJECT_TRANSLATION , (  SELECT CASE WHEN SORTKEYCOUNT>0 THEN SORTKEYCOUNT ELSE (  SELECT count(ZSORTKEYCONFITEM.ZSORTKEY) AS SORTKEYCOUNT  FROM zguide  left join ZSORTKEYCONFITEM ON ZSORTKEYCONFITEM.ZSORTKEYCONF=zguide.ZSORTKEYCONF  WHERE zguide.zisselected=1  ) END FROM (  SELECT count(ZSORTKEYCONFITEM.ZSORTKEY) AS SORTKEYCOUNT FROM ZSORTKEYCONFITEM  WHERE ZSORTKEYCONFITEM.ZSORTKEYCONF=zsubject.ZSORTKEYCONF ) ) AS ZSORT_COUNT , ZSUBJECTCONFITEM.ZSHOW_PICTURE AS ZSHOW_PICTURE,zdescription.rowid AS ZDESCRIPTION_PK FROM zsubject  left join zguide ON zguide.zisselected=1 "
                + DatabaseAccessor.joinGuideCity() + DatabaseAccessor.joinSubjectTranslation("ZSUBJECT.ZIDMTRIP", languageCode)
                + " left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject   and ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF  left join zarticle on zarticle.zsubject=ZSUBJECT.ZIDMTRIP AND zarticle.zcity=city.zidmtrip  left join ZDESCRIPTION on zdescription.zarticle=zarticle.zidmtrip  AND zdescription.zlanguage= '"
                + languageCode + "' AND  zdescription.ZTEXTHTML   != ''  WHERE ZSUBJECT.zidmtrip=" + i, null);
    }

    /**
     * Lists the selected guide's screen items whose active subject is not event, accommodation or
     * practical_info and whose ancillary, if any, is active, adding ZAGEOFENCEACTIVE to the base
     * columns. ZPOSITION IS NULL evaluates to 0 or 1, so items without a config position sort
     * after those with one, then by position and name.
     */
    public static Cursor queryageofenceScreenItems(TripDatabase databaseAccessor2) {
        return databaseAccessor2.queryTable("ZGUIDESCREENITEM",
                " left join zguide ON zguide.zisselected=1  LEFT JOIN zsubject ON zsubject.zidmtrip=ZGUIDESCREENITEM.zsubject LEFT JOIN ZANCILLARY ANCILLARYSUBJECT ON ZSUBJECT.ZANCILLARY=ANCILLARYSUBJECT.zidmtrip "
                + DatabaseAccessor.joinSubjectTranslation("zsubject.zidmtrip", UserPrefs.getLanguageCode(databaseAccessor2.context))
                + " left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject   and ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF ",
                PoiSqlQueries.concatColumns(PoiSqlQueries.subjectColumnsBase, "ZSUBJECT.ZAGEOFENCEACTIVE AS ZAGEOFENCEACTIVE"),
                "ZGUIDESCREENITEM.ZSCREENITEMCONF=zguide.ZSCREENITEMCONF AND zsubject.ztype not in ('event','accommodation','practical_info')  AND zsubject.zisactive=1  AND ( ANCILLARYSUBJECT.zisactive=1 AND zsubject.zancillary>0 OR zsubject.zancillary is null OR zsubject.zancillary<1) ",
                null, "ZSUBJECTCONFITEM.ZPOSITION IS NULL, ZSUBJECTCONFITEM.ZPOSITION asc , ZSubject.ZNAME asc ");
    }

    /**
     * Lists active subjects of the selected guide's subject configuration that have ZSHOW_ON_MAP
     * set to 1, with id, translated name, colour, symbol and the flag; no order is requested.
     */
    public static Cursor queryGeofenceScreenItems(TripDatabase databaseAccessor2) {
        return databaseAccessor2.queryTable("ZSubject",
                " left join zguide ON zguide.zisselected=1 " + DatabaseAccessor.joinSubjectTranslation("zsubject.zidmtrip", UserPrefs.getLanguageCode(databaseAccessor2.context))
                + " left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ",
                new String[]{"ZSubject.zidmtrip AS ZSUBJECT_ZIDMTRIP",
                PoiSqlQueries.coalesceExpression("SUBJECTTRANSLATION.ZNAME", "zsubject.zname") + " AS ZSUBJECT_TRANSLATION",
                "ZSubject.ZCOLOR AS ZA_MAINCOLOR", "ZSubject.ZSYMBOL AS ZSYMBOL",
                "ZSUBJECTCONFITEM.ZSHOW_ON_MAP AS ZSHOW_ON_MAP"},
                "zsubject.zisactive=1 and ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF AND ZSUBJECTCONFITEM.ZSHOW_ON_MAP=1 ",
                null, null);
    }

    /**
     * Lists subjects for a home section; section 1 reads subjects directly, while 2 and 3 read
     * screen items with different type exclusions. Every branch needs an active, non-hidden POI of
     * the subject in a city of the selected guide.
     */
    public static Cursor queryScreenItemsBySection(int i, TripDatabase databaseAccessor2) {
        // Section 1 skips screen items and returns active subjects other than advertising and
        // free_text, in subject config position order.
        if (i == 1) {
            return databaseAccessor2.queryTable("ZSubject",
                    " left join zguide ON zguide.zisselected=1  left join ZCITY CITYGUIDE on CITYGUIDE.zguide=zguide.zidmtrip  left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject   and ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF ",
                    new String[]{"ZSubject.zidmtrip as ZSUBJECT_ZIDMTRIP", "ZSubject.ZCOLOR as ZA_MAINCOLOR",
                    "ZSubject.ZSYMBOL as ZSYMBOL", "ZSubject.ZTYPE as ZSUBJECT_ZTYPE"},
                    "zsubject.zisactive=1 and (ZSubject.ztype != 'advertising' AND ZSubject.ztype != 'free_text' ) AND  ( select ZPOI.Z_PK  FROM ZPOI  WHERE ZPOI.zcity=CITYGUIDE.zidmtrip  AND ZPOI.zsubject=zsubject.zidmtrip  AND ZPOI.zisactive=1  AND zpoi.ZHIDDEN  = 0  LIMIT 1) >0",
                    null, " ZSUBJECTCONFITEM.ZPOSITION asc ");
        }
        // Section 2 excludes six types, section 3 only advertising, coupon and free_text. For any
        // other value str is null and concatenation writes the word null into the condition;
        // SQLite reads it as NULL, so no row matches.
        String str = i == 2
                ? "( ZSubject.ztype != 'coupon' AND ZSubject.ztype != 'advertising' AND ZSubject.ztype != 'activity' AND ZSubject.ztype != 'tour' AND ZSubject.ztype != 'practical_info' AND ZSubject.ztype != 'free_text' )"
                : i == 3
                ? "(ZSubject.ztype != 'advertising' AND ZSubject.ztype != 'coupon' AND ZSubject.ztype != 'free_text' )"
                : null;
        // The subject join carries zisactive=1, so an inactive subject yields NULL columns; such
        // rows then fail the type tests and the POI subquery and drop out.
        return databaseAccessor2.queryTable("ZGUIDESCREENITEM",
                " left join zguide ON zguide.zisselected=1  left join ZCITY CITYGUIDE on CITYGUIDE.zguide=zguide.zidmtrip  LEFT JOIN zsubject ON zsubject.zidmtrip=ZGUIDESCREENITEM.zsubject AND zsubject.zisactive=1 "
                + DatabaseAccessor.joinSubjectTranslation("zsubject.zidmtrip", UserPrefs.getLanguageCode(databaseAccessor2.context))
                + " LEFT JOIN ZANCILLARY ON ZGUIDESCREENITEM.ZANCILLARY=ZANCILLARY.ZIDMTRIP  left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject   and ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF ",
                PoiSqlQueries.concatColumns(PoiSqlQueries.subjectColumnsBase, "ZGUIDESCREENITEM.ZSPECIFIC AS ZGUIDESCREENITEM_ZSPECIFIC",
                "ZGUIDESCREENITEM.ZARTICLECATEGORY AS ZGUIDESCREENITEM_ZARTICLECATEGORY",
                "ZGUIDESCREENITEM.ZANCILLARY AS ZGUIDESCREENITEM_ZANCILLARY"),
                (" ZGUIDESCREENITEM.ZSCREENITEMCONF=zguide.ZSCREENITEMCONF AND " + str + " AND  ( select ZPOI.Z_PK  FROM ZPOI  WHERE ZPOI.zcity=CITYGUIDE.zidmtrip  AND ZPOI.zsubject=zsubject.zidmtrip  AND ZPOI.zisactive=1  AND zpoi.ZHIDDEN  = 0  LIMIT 1) >0"),
                null, " ZGUIDESCREENITEM.ZPOSITION asc ");
    }

    /**
     * Lists screen items whose subject has a favourite, active, non-hidden POI in a city of the
     * selected guide. With z true the condition ends in limit 2, so at most two rows come back in
     * no set order. With z false all rows come back ordered by position.
     */
    public static Cursor queryFavoriteScreenItems(boolean z, TripDatabase databaseAccessor2) {
        return databaseAccessor2.queryTable("ZGUIDESCREENITEM",
                " left join zguide ON zguide.zisselected=1  LEFT JOIN zsubject ON zsubject.zidmtrip=ZGUIDESCREENITEM.zsubject LEFT JOIN ZSUBJECTCONFITEM ON ZSUBJECT.zidmtrip = ZSUBJECTCONFITEM.ZSUBJECT  AND ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF"
                + DatabaseAccessor.joinSubjectTranslation("zsubject.zidmtrip", UserPrefs.getLanguageCode(databaseAccessor2.context))
                + " LEFT JOIN ZANCILLARY ON ZGUIDESCREENITEM.ZANCILLARY=ZANCILLARY.ZIDMTRIP  left join ZCITY CITYGUIDE on CITYGUIDE.zguide=zguide.zidmtrip ",
                PoiSqlQueries.concatColumns(PoiSqlQueries.subjectColumnsBase, "ZGUIDESCREENITEM.ZSPECIFIC AS ZGUIDESCREENITEM_ZSPECIFIC",
                "ZGUIDESCREENITEM.ZARTICLECATEGORY AS ZGUIDESCREENITEM_ZARTICLECATEGORY",
                "ZGUIDESCREENITEM.ZANCILLARY AS ZGUIDESCREENITEM_ZANCILLARY",
                "ZSUBJECT.ZISSELECTEDBYUSER AS ZIS_SELECTED_BY_USER"),
                "ZGUIDESCREENITEM.ZSCREENITEMCONF=zguide.ZSCREENITEMCONF AND  (select ZPOI.Z_PK FROM ZPOI WHERE  ZPOI.zcity=CITYGUIDE.zidmtrip  AND ZPOI.zsubject=zsubject.zidmtrip AND ZPOI.ZFAVORITE=1 AND ZPOI.zisactive=1 AND zpoi.ZHIDDEN  = 0  LIMIT 1 ) >0 "
                .concat(z ? " limit 2 " : " order by ZGUIDESCREENITEM.ZPOSITION asc "), null, null);
    }

    /**
     * Lists screen items whose subject type is general, tour or accommodation and that have
     * something to show, ordered by position. That means a specific value, an article category, an
     * active ancillary, or a POI in a guide city with a geofence position above 0. The specific
     * test uses not null, so an empty string still passes.
     */
    public static Cursor queryGeofenceScreenItemsSection(TripDatabase databaseAccessor2) {
        return databaseAccessor2.queryTable("ZGUIDESCREENITEM",
                " left join zguide ON zguide.zisselected=1  LEFT JOIN zsubject ON zsubject.zidmtrip=ZGUIDESCREENITEM.zsubject "
                + DatabaseAccessor.joinSubjectTranslation("zsubject.zidmtrip", UserPrefs.getLanguageCode(databaseAccessor2.context))
                + " left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  LEFT JOIN ZANCILLARY ON ZGUIDESCREENITEM.ZANCILLARY=ZANCILLARY.ZIDMTRIP  left join ZCITY CITYGUIDE on CITYGUIDE.zguide=zguide.zidmtrip ",
                PoiSqlQueries.concatColumns(PoiSqlQueries.subjectColumnsBase, "ZGUIDESCREENITEM.ZSPECIFIC AS ZGUIDESCREENITEM_ZSPECIFIC",
                "ZGUIDESCREENITEM.ZARTICLECATEGORY AS ZGUIDESCREENITEM_ZARTICLECATEGORY",
                "ZGUIDESCREENITEM.ZANCILLARY AS ZGUIDESCREENITEM_ZANCILLARY",
                "ZSUBJECT.ZISSELECTEDBYUSER AS ZIS_SELECTED_BY_USER"),
                "ZGUIDESCREENITEM.ZSCREENITEMCONF=zguide.ZSCREENITEMCONF AND (ZSubject.ztype = 'general' OR ZSubject.ztype = 'tour' OR ZSubject.ztype = 'accommodation' ) AND (  zguidescreenitem.zspecific not null OR ZGUIDESCREENITEM.zarticlecategory>0 OR ( ZGUIDESCREENITEM.ZANCILLARY>0 AND zancillary.zisactive=1 ) OR (  (select ZPOI.Z_PK FROM ZPOI WHERE  ZPOI.zcity=CITYGUIDE.zidmtrip  AND ZPOI.zsubject=zsubject.zidmtrip AND ZPOI.ZGEOFENCE_POSITION>0 AND ZPOI.zisactive=1 AND zpoi.ZHIDDEN  = 0  LIMIT 1 ) >0  ) )",
                null, " ZGUIDESCREENITEM.ZPOSITION asc ");
    }

    /**
     * Lists active subjects of type str in the selected guide as the UNION of two selects. The
     * first takes subjects with an active, non-hidden POI in a guide city; the second takes those
     * with an article in the guide that has such a POI or a non-empty description. UNION drops
     * repeated rows, the GROUP BY belongs to the second select only, and str is bound once per
     * part.
     */
    public static Cursor queryTypedSubjects(String str, TripDatabase databaseAccessor2) {
        String languageCode = UserPrefs.getLanguageCode(databaseAccessor2.context);
        String[] columns = PoiSqlQueries.subjectColumnsWithExtra;
        return databaseAccessor2.rawQuery2(" SELECT " + PoiSqlQueries.joinColumns(columns)
                + " ,ZSUBJECTCONFITEM.ZPOSITION AS ZPOSITION FROM zsubject left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf"
                + DatabaseAccessor.joinGuideCity() + " left join zpoi on zpoi.zcity=city.zidmtrip " + DatabaseAccessor.joinSubjectTranslation("zsubject.zidmtrip", languageCode)
                + " WHERE  zsubject.zisactive=1  AND zsubject.ztype=?"
                + "  AND zguide.zisselected=1  AND zpoi.zsubject=zsubject.zidmtrip  AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  UNION  SELECT "
                + PoiSqlQueries.joinColumns(columns)
                + " ,ZSUBJECTCONFITEM.ZPOSITION AS ZPOSITION FROM zsubject left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf"
                + DatabaseAccessor.joinGuideCity() + " left join ZARTICLE on zarticle.zguide=zguide.zidmtrip "
                + DatabaseAccessor.joinSubjectTranslation("zsubject.zidmtrip", languageCode) + DatabaseAccessor.joinArticleDescription(languageCode)
                + " WHERE  zsubject.zisactive=1  AND zsubject.ztype=?"
                + " AND zguide.zisselected=1  AND ZARTICLE.zsubject=zsubject.zidmtrip  and ((SELECT ZPOI.Z_PK FROM ZPOI WHERE ZPOI.zsubject= ZSUBJECT_ZIDMTRIP AND zpoi.zcity=city.zidmtrip  AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  LIMIT 1)>0 or ( SELECT zdescription.ZTEXTHTML FROM zarticle  WHERE zguide.zidmtrip=zarticle.zguide AND zarticle.zsubject=ZSUBJECT_ZIDMTRIP AND  zdescription.ZTEXTHTML   != ''  LIMIT 1 ) != '' )  GROUP BY zsubject.zidmtrip order by ZSUBJECTCONFITEM.ZPOSITION asc ",
                new String[]{str, str});
    }

    /**
     * Lists sort keys with the translated name as ZCATEGORY_ZNAME, the key text, has_cityarea and
     * the ascend flag, ordered by name. A cityArea.name key is kept only when has_cityarea finds a
     * POI in a city area whose region type has sku city_area. With i below 1, the selected guide's
     * keys are checked over all POIs.
     */
    public static Cursor querySortKeys(int i, TripDatabase databaseAccessor2) {
        String languageCode = UserPrefs.getLanguageCode(databaseAccessor2.context);
        if (i < 1) {
            return databaseAccessor2.rawQuery2(" SELECT zsortkey.zidmtrip, " + PoiSqlQueries.coalesceExpression("SORTKEYTRANSLATION.zname", "zsortkey.zname")
                    + "ZCATEGORY_ZNAME,zsortkey.zsortkey  ,  (            SELECT ZPOI.Z_PK              FROM zpoi         LEFT JOIN        zcity city ON city.zguide = zguide.zidmtrip                    LEFT JOIN                   zregiontype CITYAREAregiontype ON CITYAREAregiontype.zsku = 'city_area'                   LEFT JOIN                   ZCITY CITYAREA ON CITYAREA.zidmtrip = zpoi.zcityarea AND                                      CITYAREA.ZREGIONTYPE = CITYAREAregiontype.ZIDMTRIP             WHERE city.zidmtrip = zpoi.zcity AND                    zpoi.zcityarea > 0 AND                    CITYAREA.zidmtrip > 0             LIMIT 1        )        AS has_cityarea  ,ZSORTKEYCONFITEM.ZASCEND as ZSORTKEYCONFITEM_ZASCEND   from zguide LEFT JOIN        ZSORTKEYCONFITEM ON  ZSORTKEYCONFITEM.ZSORTKEYCONF = zguide.ZSORTKEYCONF     LEFT JOIN        zsortkey ON zsortkey.zidmtrip = ZSORTKEYCONFITEM.zsortkey   LEFT JOIN        ZTRANSLATION SORTKEYTRANSLATION ON SORTKEYTRANSLATION.ZMODELTYPE = 'sort_key' AND                                            ZSORTKEY.zidmtrip = SORTKEYTRANSLATION.ZMODELID AND                                            SORTKEYTRANSLATION.zlanguage =  '"
                    + languageCode
                    + "' where zguide.zisselected = 1  AND  CASE WHEN zsortkey.zsortkey='cityArea.name' THEN has_cityarea>0 else 1==1 END  order by ZCATEGORY_ZNAME",
                    null);
        }
        // 900001 is the favorites pseudo-subject
        if (i == 900001) {
            // Same as the statement for i below 1, except that has_cityarea only looks at
            // favourite POIs.
            return databaseAccessor2.rawQuery2(" SELECT zsortkey.zidmtrip, " + PoiSqlQueries.coalesceExpression("SORTKEYTRANSLATION.zname", "zsortkey.zname")
                    + "ZCATEGORY_ZNAME,zsortkey.zsortkey  ,  (            SELECT ZPOI.Z_PK              FROM zpoi         LEFT JOIN        zcity city ON city.zguide = zguide.zidmtrip                    LEFT JOIN                   zregiontype CITYAREAregiontype ON CITYAREAregiontype.zsku = 'city_area'                   LEFT JOIN                   ZCITY CITYAREA ON CITYAREA.zidmtrip = zpoi.zcityarea AND                                      CITYAREA.ZREGIONTYPE = CITYAREAregiontype.ZIDMTRIP             WHERE city.zidmtrip = zpoi.zcity AND                    zpoi.zfavorite=1 AND                    zpoi.zcityarea > 0 AND                    CITYAREA.zidmtrip > 0             LIMIT 1        )        AS has_cityarea  ,ZSORTKEYCONFITEM.ZASCEND as ZSORTKEYCONFITEM_ZASCEND   from zguide LEFT JOIN        ZSORTKEYCONFITEM ON  ZSORTKEYCONFITEM.ZSORTKEYCONF = zguide.ZSORTKEYCONF     LEFT JOIN        zsortkey ON zsortkey.zidmtrip = ZSORTKEYCONFITEM.zsortkey   LEFT JOIN        ZTRANSLATION SORTKEYTRANSLATION ON SORTKEYTRANSLATION.ZMODELTYPE = 'sort_key' AND                                            ZSORTKEY.zidmtrip = SORTKEYTRANSLATION.ZMODELID AND                                            SORTKEYTRANSLATION.zlanguage = '"
                    + languageCode
                    + "' where zguide.zisselected = 1  AND  CASE WHEN zsortkey.zsortkey='cityArea.name' THEN has_cityarea>0 else 1==1 END  order by ZCATEGORY_ZNAME",
                    null);
        }
        // For a real subject, its own sort-key config is used when set (1 or more and not empty),
        // and the guide's otherwise. cityArea.name also requires ZHASCITYAREAFILTER to be 0. The
        // subject id is bound to both placeholders, once per CASE branch.
        return databaseAccessor2.rawQuery2(" SELECT zsortkey.zidmtrip, " + PoiSqlQueries.coalesceExpression("SORTKEYTRANSLATION.zname", "zsortkey.zname")
                + "ZCATEGORY_ZNAME,zsortkey.zsortkey , (select ZPOI.Z_PK FROM zpoi" + DatabaseAccessor.joinCityAreaTable("zpoi.zcityarea")
                + " WHERE  city.zidmtrip=zpoi.zcity AND zpoi.ZSUBJECT=ZSUBJECT.zidmtrip AND zpoi.zcityarea>0 AND CITYAREA.zidmtrip >0 LIMIT 1 ) AS has_cityarea ,ZSORTKEYCONFITEM.ZASCEND as ZSORTKEYCONFITEM_ZASCEND  FROM zsubject  left join zguide ON zguide.zisselected=1 "
                + DatabaseAccessor.joinGuideCity()
                + " LEFT JOIN ZSORTKEYCONFITEM on CASE WHEN ZSUBJECT.ZSORTKEYCONF <1 OR ifnull( ZSUBJECT.ZSORTKEYCONF , '') = '' THEN ZSORTKEYCONFITEM.ZSORTKEYCONF=zguide.ZSORTKEYCONF ELSE ZSUBJECT.ZSORTKEYCONF=ZSORTKEYCONFITEM.ZSORTKEYCONF END  LEFT JOIN zsortkey ON zsortkey.zidmtrip=ZSORTKEYCONFITEM.zsortkey "
                + DatabaseAccessor.joinSortKeyTranslation(languageCode)
                + " WHERE  CASE WHEN zsortkey.zsortkey='cityArea.name' THEN has_cityarea>0 AND ZGUIDE.ZHASCITYAREAFILTER  = 0  AND ZSUBJECT.zidmtrip= ? ELSE ZSUBJECT.zidmtrip= ? END  order by ZCATEGORY_ZNAME",
                new String[]{SqlFormatter.intToStringOr(i, ""), SqlFormatter.intToStringOr(i, "")});
    }

    /**
     * Returns the id of an active subject of type str in the selected guide's config, or -1 when
     * none matches or the query fails. With several matches, the first row SQLite yields is used,
     * since the query has no ORDER BY.
     */
    public static int getSubjectIdByType(String str, TripDatabase databaseAccessor2) {
        try (Cursor cursor = databaseAccessor2.rawQuery2(" SELECT zsubject.zidmtrip  FROM zsubject  LEFT JOIN ZSUBJECTCONFITEM ON ZSUBJECTCONFITEM.zsubject=zsubject.zidmtrip LEFT JOIN zguide ON zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf WHERE  zguide.zisselected=1  AND zsubject.zisactive=1 AND zsubject.ztype=?",
                new String[]{str})) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Throwable e) {
            // a failed query counts as not found
        }
        return -1;
    }

    /**
     * Builds and caches a SubjectItem for the subject page. Ids below 1 get a new empty item that
     * is not cached. A cached item is returned as is, so callers share one instance; 900001 is
     * cached with only the id and the sort button set, and other ids are read from
     * querySubjectSummary.
     */
    public static SubjectItem loadSubjectSummary(int subjectId, DatabaseAccessor databaseAccessor) {
        SubjectItem item = new SubjectItem();
        if (subjectId < 1) {
            return item;
        }
        AppSettings settings = AppSettings.getInstance(databaseAccessor.context);
        // The cache is keyed by subject id and holds SubjectItem values; a hit skips the database
        // entirely.
        SubjectItem subjectItem = (SubjectItem) settings.sparseCache.get(subjectId);
        if (subjectItem != null) {
            return subjectItem;
        }
        // 900001 is the favorites pseudo-subject
        if (subjectId == 900001) {
            item.subjectId = subjectId;
            item.showSortBtn = true;
            settings.sparseCache.put(subjectId, item);
            return item;
        }
        try (Cursor query = querySubjectSummary(subjectId, databaseAccessor)) {
            if (query != null && query.moveToFirst()) {
                item.subjectId = com.bumptech.glide.g_2.H("ZSUBJECT_ZIDMTRIP", query);
                item.categoryCount = com.bumptech.glide.g_2.H("ZCATEGORY_COUNT", query);
                item.categoryTagCount = com.bumptech.glide.g_2.H("ZCATEGORY_TAG", query);
                item.type = com.bumptech.glide.g_2.L("ZSUBJECT_ZTYPE", query);
                // The sort button shows when more than one sort key applies, or for event subjects
                // regardless: ZSORT_COUNT 1 for a non-event subject gives false, while 2 gives
                // true.
                item.showSortBtn = com.bumptech.glide.g_2.H("ZSORT_COUNT", query) > 1 || item.isEvent();
                item.translatedTitle = com.bumptech.glide.g_2.L("ZSUBJECT_TRANSLATION", query);
                // hasOverviewSubject is true when the description join found a rowid above 0.
                item.hasOverviewSubject = com.bumptech.glide.g_2.H("ZDESCRIPTION_PK", query) > 0;
                item.symbol = com.bumptech.glide.g_2.L("ZSYMBOL", query);
                // Colour text that cannot be parsed yields 0.
                item.mainColor = AppUtils.parseColorOr(
                    0,
                    com.bumptech.glide.g_2.L(
                            "ZA_MAINCOLOR",
                            query
                    )
                );
            }
        } catch (Throwable e) {
            // the partially filled item is still cached
        }

        // The item is stored even when the query found no row or failed, so later calls for this
        // id return the same partial item without querying again.
        AppSettings.getInstance(databaseAccessor.context).sparseCache.put(subjectId, item);
        return item;
    }
}
