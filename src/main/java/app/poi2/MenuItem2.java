/*
 * Reads menu entries and article texts from the trip database's article tables, and gives menu
 * items their labels. Static builders put together SQLite text that picks a guide (the selected
 * one, or one chosen by sku), works out a display language, and keeps only active categories and
 * top-level articles. queryMenuItems, hasArticles and hasSuperArticles first run a
 * resolved-language query; if it throws or finds nothing, they run a second query tied to the
 * configured default language. Methods that return a Cursor leave closing it to the caller, while
 * the list and boolean helpers close theirs with try-with-resources and swallow failures.
 */
package app.poi2;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import app.articles.ArticleItem;
import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.list2.ListItem;
import app.prefs.UserPrefs;
import app.util3.AppSettings;
import app.util3.AppUtils;
import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Menu entry keyed by the id passed to ListItem. Equality and hashing use only that id, while
 * areContentsTheSame also compares the four text fields.
 */
public class MenuItem2 extends ListItem {
    public String title;
    public String category;
    public String subtitle;
    public String imageUrl;

    public MenuItem2(int id) {
        super(id);
    }

    public MenuItem2(int id, String category, String title, String imageUrl) {
        super(id);
        this.imageUrl=imageUrl;
        this.category=category;
        this.subtitle=title;
    }

    /**
     * Reads column 0 as the article id and column 1 as the subject, so it relies on both
     * buildArticleQuery and buildFallbackQuery keeping that column order; renaming an alias is
     * harmless, but reordering columns is not.
     */
    public static ArticleQuery fromCursor(Cursor cur) {
        int id = cur.getInt(0);
        String title = cur.getString(1);
        ArticleQuery item = new ArticleQuery(id);
        item.title=title;
        return item;
    }

    /**
     * catList is pasted verbatim into an SQL IN list, so it must be a comma-separated list of
     * category ids, for example "3,7". A blank value leaves "IN ( )" in the SQL, which makes the
     * query throw and ends with an empty result.
     */
    public static ArrayList queryMenuItems(String catList, TripDatabase db){
        ArrayList<ArticleQuery> articles = new ArrayList<ArticleQuery>();
        // The first pass passes anyGuide=true, so articles of any guide are listed in the resolved
        // language, grouped by article id and ordered by position, then city descending.
        try (Cursor cursor = buildArticleQuery(catList, /* anyGuide= */ true, /* limitOne= */ false, db)) {
            while (cursor != null && cursor.moveToNext()) {
                articles.add(fromCursor(cursor));
            }
        } catch (Throwable e) {
            // ignored, the default-language query below is tried instead
        }
        // If the first pass threw after reading some rows, those partial rows are still non-empty
        // and are returned here without the fallback.
        if (!articles.isEmpty()){
            return articles;
        }

        // The fallback starts from a fresh list, so rows from a failed first pass never mix with
        // default-language rows.
        articles = new ArrayList<ArticleQuery>();
        try (Cursor cursor = buildFallbackQuery(catList, /* limitOne= */ false, db)) {
            while (cursor != null && cursor.moveToNext()) {
                articles.add(fromCursor(cursor));
            }
        } catch (Throwable e) {
            // ignored, an empty list is returned
        }
        return articles;
    }

    /**
     * Returns a cursor with ZARTICLE_ZID, ZARTICLE_ZTITLE and ZARTICLE_ZTEXTHTML, one row per
     * article, that the caller must close. queryText=false replaces the HTML column with a literal
     * empty string, so the column still exists but carries no text.
     */
    public static Cursor queryArticles(boolean queryText, String catList, String sku, DatabaseAccessor dba) {
        final String articleSubtitle = " left join zguide ON zguide.zisselected=1 ";
        // A non-blank sku selects the guide whose zsku matches the escaped value; otherwise the
        // guide flagged zisselected=1 is used.
        String joinStr= !AppUtils.isBlank(sku) ? " LEFT JOIN zguide ON zguide.zsku="+DatabaseUtils.sqlEscapeString(sku) : articleSubtitle;

        // LANGUAGEDEFAULT is the guide's configured default language, or, when the guide has no
        // such config item, the default of the first guide of type 'app'. LANGUAGE is the user
        // language if that language's code appears in the guide's language config, and
        // LANGUAGEDEFAULT otherwise.
        joinStr += " left join ZLANGUAGECONFITEM ON " +
                "ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1 " +
                " LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE " +
                " or  ZLANGUAGECONFITEM.ZLANGUAGE is null " +
                " AND LANGUAGEDEFAULT.ZIDMTRIP = ( " +
                " select ZLANGUAGECONFITEM.ZLANGUAGE " +
                " from ZLANGUAGECONFITEM " +
                " where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1 " +
                " AND ZLANGUAGECONFITEM.ZLANGUAGECONF= ( select ZGUIDE.ZLANGUAGECONF " +
                " from zguide " +
                " where " +
                " zguide.zguidetype = 'app' " +
                " limit 1 " +
                " ) " +
                " limit 1 ) " +
                " left join ZLANGUAGE LANGUAGE ON case when  " +
                "( SELECT ul.ZUSERLANGUAGE " +
                "FROM zlanguage ul " +
                "WHERE " +
                " ul.ZUSERLANGUAGE = 1 " +
                " AND ul. zcode == ( " +
                " SELECT zlanguage.zcode " +
                "FROM ZLANGUAGECONFITEM " +
                " LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE " +
                " WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF AND ul.zcode=zlanguage.zcode ) LIMIT 1 " +
                " ) ==1 " +
                " then LANGUAGE.ZUSERLANGUAGE =1 " +
                " else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end ";

        // Articles must belong to the chosen guide, and descriptions are joined only in the
        // resolved language, so an article lacking that translation drops out through the WHERE
        // test on ZDESCRIPTION.ZLANGUAGE.
        joinStr+=" left join zcity on zcity.zguide=zguide.zidmtrip "
                +" LEFT JOIN zarticle ON zarticlecategory.zidmtrip=zarticle.zarticlecategory "
                +" and zarticle.zguide=zguide.zidmtrip "
                +" LEFT JOIN ZDESCRIPTION ON ZDESCRIPTION.zarticle=zarticle.zidmtrip "
                +" AND ZDESCRIPTION.ZLANGUAGE=LANGUAGE.ZCODE";

        String noTabInfo="''"; //replace 'null' for column values!
        // The filter keeps active categories from catList and top-level articles (null or
        // non-positive ZSUPERARTICLE). It also keeps articles whose city is the guide's city or
        // unset, provided they have non-empty HTML or a non-empty subject.
        Cursor cursor = dba.queryTable(/* table= */ "ZARTICLECATEGORY",
                joinStr,
                new String[]{"ZARTICLE.zidmtrip AS ZARTICLE_ZID", "ZDESCRIPTION.ZSUBJECT AS ZARTICLE_ZTITLE", (queryText ? "ZDESCRIPTION.ZTEXTHTML" : noTabInfo) + " AS ZARTICLE_ZTEXTHTML"},
                " ZARTICLECATEGORY.ZISACTIVE=1 " +
                        " and ( " +
                        " ( ifnull(ZARTICLE.ZSUPERARTICLE,-1) <1 ) " +
                        " AND " +
                        "  ( ZARTICLE.ZCITY = zcity.zidmtrip   or zarticle.zcity is null   or zarticle.zcity <1)  " +
                        "  " +
                        " AND ZARTICLECATEGORY.ZIDMTRIP IN ( " + catList + ") " +
                        " AND ZDESCRIPTION.ZLANGUAGE=LANGUAGE.ZCODE AND ( zdescription.ZTEXTHTML   != '' " +
                        " OR ifnull(ZDESCRIPTION.ZSUBJECT,'')!='') )"+
                        " GROUP BY ZARTICLE_ZID "
                , null, "ZARTICLE.ZPOSITION "+" , ZARTICLE.ZCITY DESC");
        // A cursor with at least one row is handed over open; an empty one is closed before the
        // retry so it is not leaked.
        if(cursor!=null && cursor.getCount()>0) {
         return cursor;
        }
        if (cursor != null) {
            cursor.close();
        }
       // The retry picks the guide the same way but takes LANGUAGE straight from the config's
       // default item, skipping the user-language check, and joins descriptions through
       // joinArticleDescription(null).
       final String articleSubtitle2 = !AppUtils.isBlank(sku) ? " LEFT JOIN zguide ON zguide.zsku="+DatabaseUtils.sqlEscapeString(sku) : articleSubtitle;
        return dba.rawQuery2(" SELECT ZARTICLE.zidmtrip AS ZARTICLE_ZID " +
                ",ZDESCRIPTION.ZSUBJECT AS ZARTICLE_ZTITLE " +
                ","+(queryText? "ZDESCRIPTION.ZTEXTHTML" : noTabInfo)+" AS ZARTICLE_ZTEXTHTML " +
                "FROM ZARTICLECATEGORY " +articleSubtitle2+
                " left join ZLANGUAGECONFITEM on " +
                "ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF and ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1 " +
                " left join ZLANGUAGE LANGUAGE on LANGUAGE.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE "+
                " left join zcity on zcity.zguide=zguide.zidmtrip "+
                " LEFT JOIN zarticle ON zarticlecategory.zidmtrip=zarticle.zarticlecategory "+
                " and zarticle.zguide=zguide.zidmtrip "+
                DatabaseAccessor.joinArticleDescription(null) +
                " where  ZARTICLECATEGORY.ZISACTIVE=1" +
                " and (  ifnull(ZARTICLE.ZSUPERARTICLE,-1) <1  " +
                " AND "+
                "( ZARTICLE.ZCITY = zcity.zidmtrip or zarticle.zcity is null or zarticle.zcity <1)     "+
                "AND ZARTICLECATEGORY.ZIDMTRIP IN ( " + catList + ") "+
                " AND " +
                "(  zdescription.ZTEXTHTML   != ''  OR ifnull(ZDESCRIPTION.ZSUBJECT,'')!='')"+ ") "+
                " GROUP BY ZARTICLE.zidmtrip " +
                " ORDER BY  ZARTICLE.ZPOSITION "+" , ZARTICLE.ZCITY DESC ", null);
    }

    /**
     * Returns ZDESCRIPTION rowids for category 22 in the language code stored in UserPrefs,
     * ordered like the other article queries; the caller closes the cursor.
     */
    public static Cursor queryArticleIds(TripDatabase db){
        String joinStr= " LEFT JOIN zarticle ON zarticlecategory.zidmtrip=zarticle.zarticlecategory LEFT JOIN ZDESCRIPTION ON ZDESCRIPTION.zarticle =zarticle.zidmtrip ";
        // The language code is placed between single quotes without escaping, so a code containing
        // a quote would break the SQL.
        String whereClause = "ZARTICLECATEGORY.ZISACTIVE=1 and (" + "  ZARTICLECATEGORY.ZIDMTRIP=22 AND " +
                " zdescription.ZTEXTHTML   != '' "+ " AND ZDESCRIPTION.ZLANGUAGE= '" + UserPrefs.getLanguageCode(db.context) + "'" + " )";
        Cursor cursor = db.queryTable("ZARTICLECATEGORY",
                joinStr,
                new String[]{"ZDESCRIPTION.rowid "},
                whereClause, null, "ZARTICLE.ZPOSITION"+" , ZARTICLE.ZCITY DESC");
        return cursor;
    }

    /**
     * Like queryArticleIds, but the language comes from AppSettings.getLanguage and rows whose
     * HTML is the literal text 'null' are also dropped. The joined selected guide is not used by
     * the filter.
     */
    public static Cursor queryArticleIdsForLanguage(TripDatabase db){
        String joinStr= " left join zguide ON zguide.zisselected=1 " + " LEFT JOIN zarticle ON zarticlecategory.zidmtrip=zarticle.zarticlecategory LEFT JOIN ZDESCRIPTION ON ZDESCRIPTION.zarticle =zarticle.zidmtrip ";
        String whereClause = "ZARTICLECATEGORY.ZISACTIVE=1 and (" + "ZARTICLECATEGORY.ZIDMTRIP=22 AND " +
                " zdescription.ZTEXTHTML   != '' "+ " AND ZDESCRIPTION.ZTEXTHTML != 'null' AND ZDESCRIPTION.ZLANGUAGE='" + AppSettings.getLanguage(db.context) + "')";
        Cursor cursor = db.queryTable("ZARTICLECATEGORY",
                joinStr,
                new String[]{"ZDESCRIPTION.rowid "},
                whereClause, null, "ZARTICLE.ZPOSITION"+" , ZARTICLE.ZCITY DESC");
        return cursor;
    }

    /**
     * anyGuide=false adds a test that the article belongs to the selected guide. limitOne=true
     * replaces grouping and ordering with "limit 1", which suits existence checks such as
     * hasArticles (false, true); queryMenuItems uses (true, false) for the full list.
     */
    public static Cursor buildArticleQuery(String catList, boolean anyGuide, boolean limitOne, DatabaseAccessor db) {
        String guideCond = anyGuide ? "" : " and zarticle.zguide=zguide.zidmtrip ";
        // With limitOne the single row is whichever SQLite finds first, since no ORDER BY is
        // emitted.
        String limit = limitOne ? " limit 1 " : " GROUP BY ZARTICLE.ZIDMTRIP  ORDER BY ZARTICLE.ZPOSITION " + " , ZARTICLE.ZCITY DESC";
        String query = " SELECT  ZARTICLE.ZIDMTRIP " +
                ",ZDESCRIPTION.ZSUBJECT AS ZARTICLE_ZTITLE  " +
                "FROM ZARTICLECATEGORY " +
                " left join zguide ON zguide.zisselected=1 " +
                " left join zcity on zcity.zguide=zguide.zidmtrip " +
                " left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND " +
                "ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1 " +
                " LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP " +
                "not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE " +
                " or  ZLANGUAGECONFITEM.ZLANGUAGE is null  AND LANGUAGEDEFAULT.ZIDMTRIP = ( " +
                " select ZLANGUAGECONFITEM.ZLANGUAGE " +
                " from ZLANGUAGECONFITEM " +
                " where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1 " +
                " AND ZLANGUAGECONFITEM.ZLANGUAGECONF=" +
                " ( select ZGUIDE.ZLANGUAGECONF " +
                " from zguide " +
                " where " +
                " zguide.zguidetype = 'app' " +
                " limit 1  )  " +
                "limit 1 ) " +
                " left join ZLANGUAGE LANGUAGE ON case when  " +
                "( SELECT ul.ZUSERLANGUAGE " +
                "FROM zlanguage ul " +
                "WHERE " +
                " ul.ZUSERLANGUAGE = 1 " +
                " AND ul. zcode == ( " +
                " SELECT zlanguage.zcode " +
                "FROM ZLANGUAGECONFITEM " +
                " LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE " +
                " WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF AND ul.zcode=zlanguage.zcode ) LIMIT 1 " +
                " ) ==1 " +
                " then LANGUAGE.ZUSERLANGUAGE =1 " +
                " else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end " +
                " LEFT JOIN zarticle ON zarticlecategory.ZIDMTRIP=zarticle.zarticlecategory " +
                " LEFT JOIN ZDESCRIPTION ON ZDESCRIPTION.zarticle=ZARTICLE.ZIDMTRIP AND ZDESCRIPTION.zlanguage=LANGUAGE.ZCODE " +
                " WHERE  ZARTICLECATEGORY.ZISACTIVE=1  " +
                "  AND ( " +
                "ifnull(ZARTICLE.ZSUPERARTICLE,-1) <1  AND ZARTICLECATEGORY.ZIDMTRIP IN ( "+ catList + ") " +
                " AND ( zdescription.ZTEXTHTML   != ''  OR ifnull(ZDESCRIPTION.ZSUBJECT,'')!='') "+
                guideCond + ")" + limit;
        // The returned cursor is owned by the caller; language resolution here matches
        // queryArticles' first pass.
        return db.rawQuery2(query,null);
    }

    /**
     * The default-language variant: descriptions must be in the config's default language, and
     * articles must always belong to the selected guide. The id column is aliased ZARTICLE_Z_PK so
     * the GROUP BY can name it.
     */
    public static Cursor buildFallbackQuery(String catList, boolean limitOne, DatabaseAccessor db) {
        String limit = limitOne ? " limit 1 " : " GROUP BY ZARTICLE_Z_PK  ORDER BY ZARTICLE.ZPOSITION" + " , ZARTICLE.ZCITY DESC ";
        String query = " SELECT ZARTICLE.ZIDMTRIP AS ZARTICLE_Z_PK" +
                ",ZDESCRIPTION.ZSUBJECT AS ZARTICLE_ZTITLE  FROM ZARTICLECATEGORY " +
                " LEFT JOIN zguide ON zguide.zisselected=1 " +
                " left join zcity on zcity.zguide=zguide.zidmtrip " +
                " LEFT JOIN ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1 " +
                " LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON LANGUAGEDEFAULT.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE " +
                " LEFT JOIN zarticle ON zarticlecategory.ZIDMTRIP=zarticle.zarticlecategory " +
                " LEFT JOIN ZDESCRIPTION ON ZDESCRIPTION.zarticle=ZARTICLE.ZIDMTRIP AND ZDESCRIPTION.ZLANGUAGE=LANGUAGEDEFAULT.ZCODE " +
                " where ZARTICLECATEGORY.ZISACTIVE=1  AND (" +
                "ifnull(ZARTICLE.ZSUPERARTICLE,-1) <1  " +
                "AND ZARTICLECATEGORY.ZIDMTRIP IN ( " + catList +
                ") " +" AND ( zdescription.ZTEXTHTML   != ''  OR ifnull(ZDESCRIPTION.ZSUBJECT,'')!='') "+
                " and zarticle.zguide=zguide.zidmtrip ) "+limit;
        return db.rawQuery2(query,null);
    }

    /**
     * Lists every article of category articleCatId that has non-empty HTML, including articles
     * with no guide (null or below 1) alongside those of the chosen guide. The sku is lowercased
     * and escaped before matching, and descriptions use the UserPrefs language code.
     */
    public static Cursor queryArticleTexts(int articleCatId, String sku, DatabaseAccessor db) {
        String query = " SELECT ZARTICLE.zidmtrip AS ZARTICLE_ZID , ZDESCRIPTION.zsubject as ZARTICLE_ZTITLE" +
                ", ZDESCRIPTION.ZTEXTHTML AS ZDESCRIPTION_ZTEXTHTML " +
                " FROM zguide  LEFT JOIN zarticle ON zguide.zidmtrip=zarticle.zguide  or zarticle.zguide <1 or zarticle.zguide is null " +
                "  left join ZARTICLECATEGORY on zarticlecategory.zidmtrip=zarticle.zarticlecategory "+
                DatabaseAccessor.joinArticleDescription(UserPrefs.getLanguageCode(db.context)) +
                " WHERE "+(AppUtils.isBlank(sku) ? " zguide.zisselected=1 " :" zguide.zsku="+DatabaseUtils.sqlEscapeString(sku.toLowerCase())) +
                " AND ZARTICLECATEGORY.ZIDMTRIP="+articleCatId+" AND " +
                " zdescription.ZTEXTHTML   != '' " +
                " order by ZARTICLE.ZPOSITION"+" , ZARTICLE.ZCITY DESC ";
        return db.rawQuery2(query,null);
    }

    /**
     * Builds ArticleItem rows from queryArticleTexts. Any failure is swallowed and the items read
     * so far are returned.
     */
    public static ArrayList loadArticleTexts(int articleCatId, String sku, TripDatabase db) {
        ArrayList items= new ArrayList<ArticleItem>();
        // An id of 0 or below skips the query entirely and yields an empty list.
        if(articleCatId>=1) {
            try (Cursor cursor = queryArticleTexts(articleCatId,sku, db)){
                // The count is checked before iterating, so with exactly one row that row also
                // gets its HTML as subtitle; with two or more rows no subtitle is set.
                boolean singleArticle =  cursor != null && cursor.getCount()==1;
               while (cursor != null && cursor.moveToNext()) {
                   ArticleItem item= new ArticleItem(cursor);
                   if (singleArticle){
                       // Reads the ZDESCRIPTION_ZTEXTHTML alias produced by queryArticleTexts, so
                       // that alias must stay in the query.
                       item.subtitle= g_2.L("ZDESCRIPTION_ZTEXTHTML", cursor);
                   }
                    items.add(item);
                }
            } catch (Throwable e) {
                // ignored, the items read so far are returned
            }

        }
        return items;
    }

    /**
     * True when at least one displayable article exists for catList in the selected guide,
     * checking the resolved language first and then the default language.
     */
    public static boolean hasArticles(String catList, TripDatabase db) {
        try(Cursor articleCursor = buildArticleQuery(catList,false,true,db)) {
            // Only a first row with a positive article id counts. An empty cursor, or one throwing
            // from the builder, falls through to the default-language check.
            if (articleCursor!=null && articleCursor.moveToFirst() && articleCursor.getInt(0)>0){
                return true;
            }
         }
        catch (Throwable e){
            // ignored, the default-language query below is tried instead
        }
        // Any exception in the fallback leaves the method returning false.
        try(Cursor articleCursor = buildFallbackQuery(catList,true,db);) {
            return articleCursor!=null && articleCursor.moveToFirst() && articleCursor.getInt(0)>0;
        }
        catch (Throwable e){
        }
        return false;
    }

    /**
     * Counts sub-articles whose ZSUPERARTICLE is in articleIds, a comma-separated id list inserted
     * verbatim. Each must have a category translation and a description in the resolved language,
     * and belong to the selected guide.
     */
    public static boolean hasSuperArticles(String articleIds, DatabaseAccessor db) {
        try (Cursor cursor1 = db.queryTable("ZARTICLE",
                " left join zguide ON zguide.zisselected=1 " +
                        " left join zcity on zcity.zguide=zguide.zidmtrip " +
                        " left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1 " +
                        " LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  or  ZLANGUAGECONFITEM.ZLANGUAGE is null  AND LANGUAGEDEFAULT.ZIDMTRIP = ( " +
                        " select ZLANGUAGECONFITEM.ZLANGUAGE  from ZLANGUAGECONFITEM  where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  AND ZLANGUAGECONFITEM.ZLANGUAGECONF= (" +
                        " select ZGUIDE.ZLANGUAGECONF  from zguide  where  zguide.zguidetype = 'app'  limit 1  )  limit 1 ) " +
                        " left join ZLANGUAGE LANGUAGE ON case when  ( SELECT ul.ZUSERLANGUAGE FROM zlanguage ul WHERE  ul.ZUSERLANGUAGE = 1 " +
                        " AND ul. zcode == (  SELECT zlanguage.zcode FROM ZLANGUAGECONFITEM  LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE " +
                        " WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF AND ul.zcode=zlanguage.zcode ) LIMIT 1  )" +
                        " ==1  then LANGUAGE.ZUSERLANGUAGE =1  else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end  LEFT JOIN ZARTICLECATEGORY ON " +
                        "ZARTICLECATEGORY.zidmtrip=ZARTICLE.ZARTICLECATEGORY left join ZTRANSLATION ARTICLECATEGORYTRANSLATION ON  ARTICLECATEGORYTRANSLATION.ZMODELTYPE='article_category'  " +
                        "LEFT JOIN ZDESCRIPTION ON ZDESCRIPTION.zarticle=zarticle.zidmtrip ",
                new String[]{"count(ZARTICLE.zidmtrip)"},
                "ZARTICLECATEGORY.ZISACTIVE=1  and (" +
                        " ZARTICLE.ZSUPERARTICLE IN ( " + articleIds + ") AND" +
                        " ARTICLECATEGORYTRANSLATION.zlanguage=language.zcode AND ZDESCRIPTION.ZLANGUAGE=language.zcode" +
                        " AND ( zdescription.ZTEXTHTML   != ''  OR ifnull(ZDESCRIPTION.ZSUBJECT,'')!='' ) and zarticle.zguide=zguide.zidmtrip  ) ", null, "ZARTICLE.ZPOSITION asc ")) {
            // count() yields one row, so moveToFirst succeeds even with no match and the count
            // decides; for example a count of 0 moves on to the default-language query.
            if ((cursor1 != null && cursor1.moveToFirst()) && cursor1.getInt(0) > 0) {
                return true;
            }
        } catch (Throwable e) {
            // ignored, the default-language query below is tried instead
        }
        // Same count in the configured default language; unlike the first query, it does not
        // require the article to belong to the selected guide.
        try (Cursor cursor1 = db.queryTable("zarticle",
                " left join zguide ON zguide.zisselected=1 " +
                        " left join zcity on zcity.zguide=zguide.zidmtrip " +
                        " left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1 " +
                        " LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  or  ZLANGUAGECONFITEM.ZLANGUAGE is null  AND LANGUAGEDEFAULT.ZIDMTRIP = ( " +
                        " select ZLANGUAGECONFITEM.ZLANGUAGE  from ZLANGUAGECONFITEM  where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  AND ZLANGUAGECONFITEM.ZLANGUAGECONF= (" +
                        " select ZGUIDE.ZLANGUAGECONF  from zguide  where  zguide.zguidetype = 'app'  limit 1  )  limit 1 ) " +
                        " left join ZLANGUAGE LANGUAGE ON case when  ( SELECT ul.ZUSERLANGUAGE FROM zlanguage ul WHERE  ul.ZUSERLANGUAGE = 1 " +
                        " AND ul. zcode == (  SELECT zlanguage.zcode FROM ZLANGUAGECONFITEM  LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE " +
                        " WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF AND ul.zcode=zlanguage.zcode ) LIMIT 1  )" +
                        " ==1  then LANGUAGE.ZUSERLANGUAGE =1  else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end  LEFT JOIN ZARTICLECATEGORY ON " +
                        "ZARTICLECATEGORY.zidmtrip=ZARTICLE.ZARTICLECATEGORY left join ZTRANSLATION ARTICLECATEGORYTRANSLATION ON  ARTICLECATEGORYTRANSLATION.ZMODELTYPE='article_category'  " +
                        "LEFT JOIN ZDESCRIPTION ON ZDESCRIPTION.zarticle=zarticle.zidmtrip ",
                new String[]{"count(ZARTICLE.zidmtrip)"},
                "ZARTICLECATEGORY.ZISACTIVE=1  and ( " +
                        " ZARTICLE.ZSUPERARTICLE IN ( " + articleIds + ") AND" +
                        " ARTICLECATEGORYTRANSLATION.zlanguage=LANGUAGEDEFAULT.zcode AND ZDESCRIPTION.ZLANGUAGE=LANGUAGEDEFAULT.zcode" +
                        " AND ( zdescription.ZTEXTHTML   != ''  OR ifnull(ZDESCRIPTION.ZSUBJECT,'')!='' ) )", null, "ZARTICLE.ZPOSITION asc ")) {
            // An exception here is swallowed and leads to the final false.
            return cursor1 != null && cursor1.moveToFirst() && cursor1.getInt(0) > 0;
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * Used for list diffing: same class, same id and equal title, imageUrl, subtitle and category,
     * with nulls compared through Objects.equals.
     */
    @Override
    public final boolean areContentsTheSame(Object other) {
        if (getClass() == other.getClass()) {
            MenuItem2 oi = (MenuItem2) other;
            if (id == oi.id && Objects.equals(title, oi.title) && Objects.equals(imageUrl, oi.imageUrl) && Objects.equals(subtitle, oi.subtitle) && Objects.equals(category, oi.category)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Identity is the id alone, matching hashCode, so two items with different texts but the same
     * id are equal.
     */
    @Override
    public final boolean equals(Object other) {
        if (other != null && getClass() == other.getClass()) {
            ListItem oi = (ListItem) other;
            if (id == oi.id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(id);
    }

    /**
     * Fixed ids map to localized string resources; any other id returns the title field, which is
     * null unless a caller set it.
     */
    public final String getTitle(Context context) {
        final int id = this.id;
        if (id == 409) {
            return context.getString(R.string.Other_destinations);
        } else if (id == 6) {
            return context.getString(R.string.About);
        } else if (id == 22) {
            return context.getString(R.string.Help);
        } else if (id == -100) {
            return context.getString(R.string.Settings);
        } else if (id == 234) {
            return context.getString(R.string.Delete_your_account);
        } else if (id == -1000) {
            return context.getString(R.string.Privacy_policy);
        } else if (id == -1002) {
            return context.getString(R.string.Terms_of_use);
        } else if (id == -1067 || id == -106) {
            return context.getString(R.string.Update_Content___Sync);
        } else if (id == -108) {
            return context.getString(R.string.Restore_purchased);
        } else if (id == -10003) {
            return context.getString(R.string.Delete_guides_and_maps);
        } else if (id == 23) {
            // The label flips on the stored "activate_bplus" value: 1 (linked) shows the deactivation text,
            // anything else the activation text.
            return UserPrefs.getInstance(context).getInt(0,"activate_bplus") == 1 ?  context.getString(R.string.B_Schedule_Deactivation) :  context.getString(R.string.B_Schedule_Activation);
        } else if (id == -3) {
            return context.getString(R.string.Metro_Map);
        }  else if (id == -5) {
            return context.getString(R.string.Currency_Converter);
        }
        // For ids without a fixed label, the displayed text is whatever the caller put in title.
        return title;
    }

}
