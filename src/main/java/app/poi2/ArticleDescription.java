/*
 * Reads and writes the HTML description text kept in the ZDESCRIPTION table for articles and
 * points of interest. Most lookups run two queries. The first resolves a LANGUAGE row from the
 * selected guide's language configuration and the user-language flag. If that finds nothing, the
 * second query retries against the guide's default language (LANGUAGEDEFAULT). Every cursor is
 * closed in a finally block, and any Throwable from a query is caught so the method moves on to
 * its next query or returns its empty, null or false result. Writes are a single INSERT OR
 * REPLACE, and deletes pick one matching rule from the first id given that is positive or
 * non-blank.
 */
package app.poi2;

import android.database.Cursor;
import com.bumptech.glide.g_2;
import app.database.DatabaseAccessor;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;
import app.prefs.UserPrefs;
import format.SqlFormatter;
import time.TimeUtils;
import util.AppUtils;

/**
 * Holds one description row: the owning article id, its subject and its HTML body. hasSuperArticle
 * is filled only by findArticleDetails.
 */
public final class ArticleDescription extends g_2 {

    /**
     * True only when the article row has a positive ZSUPERARTICLE. It stays false for instances
     * built by fromCursor.
     */
    public boolean hasSuperArticle;
    public int articleId;
    public String subject;
    /**
     * Starts empty so a freshly built instance has non-null text. The factories overwrite it with
     * whatever the cursor holds.
     */
    public String textHtml = "";

    /**
     * Reads the current row by the ZDESCRIPTION_-prefixed column names, so the caller's query must
     * select columns under those names. The cursor must already be on a row. hasSuperArticle is
     * left false.
     */
    public static ArticleDescription fromCursor(Cursor cursor) {
        ArticleDescription article = new ArticleDescription();
        article.articleId = g_2.H("ZDESCRIPTION_ZARTICLE", cursor);
        article.textHtml = g_2.L("ZDESCRIPTION_ZTEXTHTML", cursor);
        article.subject = g_2.L("ZDESCRIPTION_ZSUBJECT", cursor);
        return article;
    }

    /**
     * Walks the cursor from queryArticleTexts and returns the first row whose text is not blank.
     * Its outer SELECT aggregates with GROUP_CONCAT and has no GROUP BY, so there is normally a
     * single row holding all matching article texts joined by '<br><br>'. It returns "" when the
     * cursor is null or empty, when every row is blank, or when the query throws.
     */
    public static String firstNonBlankText(int category, DatabaseAccessor db, boolean hasGuide) {
        try {
            Cursor cursor = queryArticleTexts(category, db, hasGuide);
            try {
                while (cursor != null && cursor.moveToNext()) {
                    String text = cursor.getString(0);
                    if (!AppUtils.isBlank(text)) {
                        return text;
                    }
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        } catch (Throwable closeEx) {
        }
        return "";
    }

    /**
     * Tries three article categories in a fixed order and stops at the first non-blank text. For
     * example, if the first call gives "" and the second gives "<p>x</p>", that text is returned
     * and the third category is never queried. If all three are blank the result is "". hasGuide
     * is false, so articles of the 'app' guide are included as well as guide-less ones.
     */
    public static String getFallbackText(TripDatabase db) {
        String text = firstNonBlankText(52, db, false);
        if (AppUtils.isBlank(text)) {
            text = firstNonBlankText(38, db, false);
            if (AppUtils.isBlank(text)) {
                text = firstNonBlankText(6, db, false);
            }
        }
        return text;
    }

    // Looks up the description in the user's language first, then in the guide's default language.
    public static ArticleDescription findDescription(int articleId, DatabaseAccessor db) {
        // The LANGUAGE join uses a CASE. If a language flagged ZUSERLANGUAGE=1 has a code listed
        // in the selected guide's language configuration, LANGUAGE is that user language;
        // otherwise it is the same row as LANGUAGEDEFAULT. LANGUAGEDEFAULT is the selected guide's
        // default config item. If that item's language is null, it falls back to the default
        // language of the first guide of type 'app'. Because AND binds tighter than OR, the join
        // condition reads as (item present and matching) or (item language null and the 'app'
        // guide default).
        try {
            // Rows with empty ZTEXTHTML are excluded in SQL, and only the first returned row is
            // used.
            Cursor cursor = db.queryTable(
                    "ZDESCRIPTION",
                    " left join zguide ON zguide.zisselected=1  left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  or  ZLANGUAGECONFITEM.ZLANGUAGE is null  AND LANGUAGEDEFAULT.ZIDMTRIP = (  select ZLANGUAGECONFITEM.ZLANGUAGE  from ZLANGUAGECONFITEM  where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  AND ZLANGUAGECONFITEM.ZLANGUAGECONF= ( select ZGUIDE.ZLANGUAGECONF  from zguide  where  zguide.zguidetype = 'app'  limit 1  )  limit 1 )  left join ZLANGUAGE LANGUAGE ON case when  ( SELECT ul.ZUSERLANGUAGE FROM zlanguage ul WHERE  ul.ZUSERLANGUAGE = 1  AND ul. zcode == (  SELECT zlanguage.zcode FROM ZLANGUAGECONFITEM  LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF AND ul.zcode=zlanguage.zcode ) LIMIT 1  ) ==1  then LANGUAGE.ZUSERLANGUAGE =1  else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end ",
                    PoiSqlQueries.descriptionColumns,
                    "ZDESCRIPTION.zarticle=" + articleId + " AND ZDESCRIPTION.ZLANGUAGE = LANGUAGE.ZCODE  AND  zdescription.ZTEXTHTML   != '' ",
                    new String[0], null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    ArticleDescription result = fromCursor(cursor);
                    return result;
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        } catch (Throwable closeEx) {
        }
        // Reached when the first query found no row or threw. It matches only the selected guide's
        // own default language, without the fallback to the 'app' guide's configuration.
        try {
            Cursor cursor = db.queryTable(
                    "ZDESCRIPTION",
                    " left join zguide ON zguide.zisselected=1  left join ZLANGUAGECONFITEM on ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF and ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null and LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE ",
                    PoiSqlQueries.descriptionColumns,
                    "ZDESCRIPTION.zarticle=" + articleId + " AND ZDESCRIPTION.ZLANGUAGE = LANGUAGEDEFAULT.ZCODE  AND  zdescription.ZTEXTHTML   != '' ",
                    new String[0], null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    ArticleDescription result = fromCursor(cursor);
                    return result;
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        } catch (Throwable closeEx) {
        }
        // Neither query produced a row with non-empty text.
        return null;
    }

    /**
     * Returns findDescription's row when its text is not blank. Otherwise it runs one more query
     * matching LANGUAGEDEFAULT, this time with the 'app' guide fallback. If that also finds
     * nothing, the earlier result is returned unchanged, which may be null.
     */
    public static ArticleDescription findDescriptionOrFallback(int articleId, TripDatabase db) {
        ArticleDescription found = findDescription(articleId, db);
        if (found != null && !AppUtils.isBlank(found.textHtml)) {
            return found;
        }
        try {
            Cursor cursor = db.queryTable(
                    "ZDESCRIPTION",
                    " left join zguide ON zguide.zisselected=1  left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  or  ZLANGUAGECONFITEM.ZLANGUAGE is null  AND LANGUAGEDEFAULT.ZIDMTRIP = (  select ZLANGUAGECONFITEM.ZLANGUAGE  from ZLANGUAGECONFITEM  where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  AND ZLANGUAGECONFITEM.ZLANGUAGECONF= ( select ZGUIDE.ZLANGUAGECONF  from zguide  where  zguide.zguidetype = 'app'  limit 1  )  limit 1 )  left join ZLANGUAGE LANGUAGE ON case when  ( SELECT ul.ZUSERLANGUAGE FROM zlanguage ul WHERE  ul.ZUSERLANGUAGE = 1  AND ul. zcode == (  SELECT zlanguage.zcode FROM ZLANGUAGECONFITEM  LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF AND ul.zcode=zlanguage.zcode ) LIMIT 1  ) ==1  then LANGUAGE.ZUSERLANGUAGE =1  else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end ",
                    PoiSqlQueries.descriptionColumns,
                    "zarticle=" + articleId + " AND ZDESCRIPTION.ZLANGUAGE = LANGUAGEDEFAULT.ZCODE AND  zdescription.ZTEXTHTML   != '' ",
                    new String[0], null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    // Replaces the earlier result only when the query returns a row; a row with
                    // empty text is already filtered out by the WHERE clause.
                    found = fromCursor(cursor);
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        } catch (Throwable closeEx) {
        }
        return found;
    }

    /**
     * Follows the same two-query order as findDescription but returns only the HTML text. The
     * guide is chosen by its zsku value rather than by zisselected. The second query joins
     * LANGUAGEDEFAULT directly to the config item's language, with no fallback. It returns null
     * when both queries find nothing or fail.
     */
    public static String findTextHtml(int articleId, TripDatabase db) {
        try {
            Cursor cursor = db.queryTable(
                    "ZDESCRIPTION",
                    "left join zguide on zguide.zsku='avalon_guides' left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  or  ZLANGUAGECONFITEM.ZLANGUAGE is null  AND LANGUAGEDEFAULT.ZIDMTRIP = (  select ZLANGUAGECONFITEM.ZLANGUAGE  from ZLANGUAGECONFITEM  where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  AND ZLANGUAGECONFITEM.ZLANGUAGECONF= ( select ZGUIDE.ZLANGUAGECONF  from zguide  where  zguide.zguidetype = 'app'  limit 1  )  limit 1 )  left join ZLANGUAGE LANGUAGE ON case when  ( SELECT ul.ZUSERLANGUAGE FROM zlanguage ul WHERE  ul.ZUSERLANGUAGE = 1  AND ul. zcode == (  SELECT zlanguage.zcode FROM ZLANGUAGECONFITEM  LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF AND ul.zcode=zlanguage.zcode ) LIMIT 1  ) ==1  then LANGUAGE.ZUSERLANGUAGE =1  else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end ",
                    PoiSqlQueries.descriptionColumns,
                    "ZDESCRIPTION.zarticle=" + articleId + " AND ZDESCRIPTION.ZLANGUAGE = LANGUAGE.ZCODE  AND  zdescription.ZTEXTHTML   != '' ",
                    new String[0], null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    String result = g_2.L("ZDESCRIPTION_ZTEXTHTML", cursor);
                    return result;
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        } catch (Throwable closeEx) {
        }
        try {
            Cursor cursor = db.queryTable(
                    "ZDESCRIPTION",
                    "left join zguide on zguide.zsku='avalon_guides' left join ZLANGUAGECONFITEM on ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF and ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  left join ZLANGUAGE LANGUAGEDEFAULT on LANGUAGEDEFAULT.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE ",
                    PoiSqlQueries.descriptionColumns,
                    "ZDESCRIPTION.zarticle=" + articleId + " AND ZDESCRIPTION.ZLANGUAGE = LANGUAGEDEFAULT.ZCODE  AND  zdescription.ZTEXTHTML   != '' ",
                    new String[0], null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    String result = g_2.L("ZDESCRIPTION_ZTEXTHTML", cursor);
                    return result;
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        } catch (Throwable closeEx) {
        }
        return null;
    }

    /**
     * Builds the text of each article in one category. It uses the description joined by
     * joinArticleDescription(null) first, then via coalesce the description in the 'app' guide's
     * default language, then ''. The inner query groups by article id and orders guide-specific
     * articles before guide-less ones, then by zposition. The cursor is returned open, so the
     * caller must close it, as firstNonBlankText does.
     */
    public static Cursor queryArticleTexts(int category, DatabaseAccessor db, boolean hasGuide) {
        String sql = " SELECT GROUP_CONCAT(ZDESCRIPTION_ZTEXTHTML, '<br><br>')   FROM (  SELECT coalesce(ZDESCRIPTION.ZTEXTHTML ,(select ZDESCRIPTION.ZTEXTHTML " +
                "FROM ZDESCRIPTION    left join ZLANGUAGECONFITEM on ZLANGUAGECONFITEM.ZLANGUAGECONF=guide_app.ZLANGUAGECONF and ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1 left join ZLANGUAGE LANGUAGEDEFAULT on LANGUAGEDEFAULT.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE  left join ZLANGUAGE LANGUAGE on LANGUAGEDEFAULT.ZIDMTRIP" +
                "     where  zdescription.zarticle=zarticle.zidmtrip  AND zdescription.zlanguage=LANGUAGEDEFAULT.zcode  ) ,'')  AS ZDESCRIPTION_ZTEXTHTML  FROM ZARTICLE LEFT JOIN  "
                + "zguide guide_app on  guide_app.zguidetype = 'app'  left join ZLANGUAGE LANGUAGE on LANGUAGE.ZUSERLANGUAGE =1 "
                + DatabaseAccessor.joinArticleDescription(null)
                + " WHERE ZARTICLE.ZARTICLECATEGORY=" + category + "  AND ( "
                + (hasGuide ? " ifnull(ZARTICLE.zguide,-1)<1  " : "  ZARTICLE.zguide = guide_app.zidmtrip or ZARTICLE.zguide <1 or ZARTICLE.zguide is null  ")
                + ") group by zarticle.zidmtrip  order by    ZARTICLE.zguide desc "
                + ", ZARTICLE.zposition asc , case when ZARTICLE.zguide>0 then 1 else 0 end asc)";
        return db.rawQuery2(sql, null);
    }

    /**
     * Starts from ZARTICLE and left-joins the description in the language code from UserPrefs, so
     * a result is still returned for an existing article without a description. In that case text
     * and subject may be null. When the joins yield several rows, the first row after ordering by
     * ZARTICLE.zcity and then zguide, both descending, is used. It returns null when the article
     * id matches nothing or the query throws.
     */
    public static ArticleDescription findArticleDetails(int articleId, TripDatabase db) {
        try {
            Cursor cursor = db.rawQuery2(
                    " SELECT ZDESCRIPTION.ZTEXTHTML , ZDESCRIPTION.zsubject , ZARTICLE.ZSUPERARTICLE, zARTICLE.zidmtrip FROM ZARTICLE  "
                            + "left join zguide ON zguide.zisselected=1  left join zcity on zcity.zguide=zguide.zidmtrip  "
                            + "LEFT JOIN ZARTICLECATEGORY ON ZARTICLECATEGORY.zidmtrip=ZARTICLE.ZARTICLECATEGORY "
                            + DatabaseAccessor.joinArticleDescription(UserPrefs.getLanguageCode(db.context))
                            + " WHERE  ZARTICLE.zidmtrip=" + articleId + " order by ZARTICLE.zcity desc, ZARTICLE.zguide desc",
                    null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    ArticleDescription result = new ArticleDescription();
                    result.textHtml = cursor.getString(0);
                    result.subject = cursor.getString(1);
                    // Only a positive ZSUPERARTICLE value marks the article as having a
                    // super-article.
                    result.hasSuperArticle = cursor.getInt(2) > 0;
                    result.articleId = cursor.getInt(3);
                    return result;
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        } catch (Throwable closeEx) {
        }
        return null;
    }

    /**
     * Answers whether findDescription's queries would match, without loading the text. It counts
     * matches in the user-resolved LANGUAGE first, then in LANGUAGEDEFAULT. LIMIT 1 limits the
     * single output row, not the rows being counted. It returns false when both counts are zero or
     * both queries fail.
     */
    public static boolean hasDescription(int articleId, DatabaseAccessor db) {
        try {
            Cursor cursor = db.rawQuery2(
                    "SELECT count(ZDESCRIPTION.rowid) FROM ZDESCRIPTION  left join zguide ON zguide.zisselected=1  left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  or  ZLANGUAGECONFITEM.ZLANGUAGE is null  AND LANGUAGEDEFAULT.ZIDMTRIP = (  select ZLANGUAGECONFITEM.ZLANGUAGE  from ZLANGUAGECONFITEM  where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  AND ZLANGUAGECONFITEM.ZLANGUAGECONF= ( select ZGUIDE.ZLANGUAGECONF  from zguide  where  zguide.zguidetype = 'app'  limit 1  )  limit 1 )  left join ZLANGUAGE LANGUAGE ON case when  ( SELECT ul.ZUSERLANGUAGE FROM zlanguage ul WHERE  ul.ZUSERLANGUAGE = 1  AND ul. zcode == (  SELECT zlanguage.zcode FROM ZLANGUAGECONFITEM  LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF AND ul.zcode=zlanguage.zcode ) LIMIT 1  ) ==1  then LANGUAGE.ZUSERLANGUAGE =1  else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end "
                            + " WHERE ZDESCRIPTION.zarticle=" + articleId + " AND ZDESCRIPTION.ZLANGUAGE =language.zcode AND  zdescription.ZTEXTHTML   != ''  LIMIT 1 ",
                    null);
            try {
                // A zero count falls through to the default-language query instead of returning
                // false right away.
                if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0) {
                    return true;
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        } catch (Throwable closeEx) {
        }
        try {
            Cursor cursor = db.rawQuery2(
                    "SELECT count(ZDESCRIPTION.rowid) FROM ZDESCRIPTION  left join zguide ON zguide.zisselected=1  left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  or  ZLANGUAGECONFITEM.ZLANGUAGE is null  AND LANGUAGEDEFAULT.ZIDMTRIP = (  select ZLANGUAGECONFITEM.ZLANGUAGE  from ZLANGUAGECONFITEM  where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  AND ZLANGUAGECONFITEM.ZLANGUAGECONF= ( select ZGUIDE.ZLANGUAGECONF  from zguide  where  zguide.zguidetype = 'app'  limit 1  )  limit 1 )  left join ZLANGUAGE LANGUAGE ON case when  ( SELECT ul.ZUSERLANGUAGE FROM zlanguage ul WHERE  ul.ZUSERLANGUAGE = 1  AND ul. zcode == (  SELECT zlanguage.zcode FROM ZLANGUAGECONFITEM  LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF AND ul.zcode=zlanguage.zcode ) LIMIT 1  ) ==1  then LANGUAGE.ZUSERLANGUAGE =1  else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end "
                            + " WHERE LANGUAGEDEFAULT.ZCODE=ZDESCRIPTION.ZLANGUAGE AND "
                            + "ZDESCRIPTION.zarticle=" + articleId + " AND  zdescription.ZTEXTHTML   != ''  LIMIT 1 ",
                    null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    if (cursor.getInt(0) <= 0) return false;
                    boolean result = true;
                    return result;
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        } catch (Throwable closeEx) {
        }
        return false;
    }

    /**
     * Stores the text for one point. The language comes from a subquery that passes the
     * user-language code, the selected guide's default code and 'en' to coalesceWithDefault, in
     * that order. If the insert conflicts with a uniqueness constraint, SQLite's REPLACE deletes
     * the old row first. That is why the creation time is read back before the write.
     */
    public static void saveDescription(int poiId, String text, String shareId, DatabaseAccessor db) {
        String languageSubquery = " SELECT " + PoiSqlQueries.coalesceWithDefault("LANGUAGE.zcode", "LANGUAGEDEFAULT.zcode", "'en'")
                + " FROM zguide  left join ZLANGUAGE LANGUAGE ON LANGUAGE.ZUSERLANGUAGE=1  left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  left join ZLANGUAGE LANGUAGEDEFAULT ON LANGUAGEDEFAULT.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE where zguide.zisselected=1 LIMIT 1";
        // Keeps the original creation time of an existing row, otherwise uses the bound timestamp.
        String zCreatedAt = ("COALESCE((select ZCREATEDAT FROM zdescription WHERE  ZPOIIDSHARE=? AND  zpoiidlocal=? AND zlanguage = (" + languageSubquery + ")), ?)");
        // The seven bound values must match the placeholders in order. The first four fill
        // ZTEXTHTML, ZUPDATEDAT, ZPOIIDSHARE and ZPOIIDLOCAL. The next three fill the ZCREATEDAT
        // lookup: share column, local column, then the fallback timestamp. poiId goes to
        // ZPOIIDSHARE and shareId to ZPOIIDLOCAL in both places, and a null text is stored as "".
        db.executeSqlArgs(
                SqlFormatter.concat(
                        " INSERT OR replace into ZDESCRIPTION (ZTEXTHTML,ZUPDATEDAT,ZPOIIDSHARE,ZPOIIDLOCAL,ZLANGUAGE,ZCREATEDAT ) VALUES (?,?,?,?,(",
                        languageSubquery, "),(", zCreatedAt, ") ) "),
                new String[]{AppUtils.nonNullOr(text, ""),
                        "" + TimeUtils.currentEpochSeconds(),
                        SqlFormatter.concatInt(poiId, ""),
                        shareId,
                        SqlFormatter.concatInt(poiId, ""),
                        shareId,
                        "" + TimeUtils.currentEpochSeconds()});
    }

    /**
     * Exactly one delete rule runs, chosen in the order poiId, localPoiId, shareId, legacyShareId.
     * For example, with poiId=0, localPoiId=0 and shareId=7, it deletes rows where ZPOIIDSHARE=7
     * and ignores legacyShareId. When no id is positive or non-blank, nothing is deleted.
     */
    public static void deleteDescriptions(int poiId, int localPoiId, int shareId, String legacyShareId, DatabaseAccessor db) {
        if (poiId > 0) {
            // poiId is a ZPOI primary key. The rule removes descriptions linked to that POI by its
            // zidmtrip, zidshare or zidlocal. The >0 and !='' guards keep rows whose link column
            // is empty from matching.
            String where = (" ( zdescription.ZPOI>0 and zdescription.ZPOI IN (select zpoi.zidmtrip FROM zpoi WHERE ZPOI.Z_PK=" + poiId + " )) OR ( zdescription.ZPOIIDSHARE>0 and  zdescription.ZPOIIDSHARE IN (select zidshare FROM zpoi WHERE ZPOI.Z_PK=" + poiId + " )) OR ( zdescription.ZPOIIDLOCAL!=''and zdescription.ZPOIIDLOCAL IN (select zidlocal FROM zpoi WHERE ZPOI.Z_PK=" + poiId + " )) ");
            db.manager.delete("zdescription", where, null);
            return;
        }
        if (localPoiId > 0) {
            // Unlike poiId, this value is compared straight against the ZPOI column rather than
            // looked up through Z_PK.
            String where = ("zdescription.ZPOI=" + localPoiId);
            db.manager.delete("zdescription", where, null);
            return;
        }
        if (shareId > 0) {
            // Deletes every description carrying this share id, regardless of language.
            String where = ("zdescription.ZPOIIDSHARE=" + shareId);
            db.manager.delete("zdescription", where, null);
            return;
        }
        if (!AppUtils.isBlank(legacyShareId)) {
            // Quotes are doubled so the id stays a single SQL string literal.
            String where = ("zdescription.ZPOIIDLOCAL='" + (String.valueOf(legacyShareId).replace("'", "''")) + "'");
            db.manager.delete("zdescription", where, null);
        }
    }

}
