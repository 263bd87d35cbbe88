/*
 * Builds SQLite queries over the guide tables for articles of the selected guide
 * (zguide.zisselected=1): one article's HTML description, an article's parent, and the child
 * articles under a set of parent ids. The child listings first run a query whose titles follow the
 * user's language, with a per-row fallback to the guide's default language. If that yields
 * nothing, they run queryFallback, which reads only default-language descriptions. Both queries
 * alias the same two columns, ZARTICLE_ZID and ZARTICLE_ZTITLE, so one row reader serves either.
 * Errors are swallowed and turn into empty or partial lists, or -1.
 */
package app.poi2;

import android.database.Cursor;

import app.articles.ArticleItem;
import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.prefs.UserPrefs;

import java.util.ArrayList;

/**
 * Static query helpers; an instance only forwards its category id to MenuItem2.
 */
public final class ArticleQuery extends MenuItem2
{

    /**
     * Returns an open cursor whose one column is the description HTML in the language code from
     * UserPrefs, skipping empty HTML; the caller must close it. articleId is matched against
     * zsubject.zidmtrip, the subject the article points to, not against zarticle.zidmtrip. The
     * alias city in the WHERE clause is not defined in this text, so one of the DatabaseAccessor
     * join fragments must introduce it.
     */
    public static Cursor queryDescriptions(int articleId, TripDatabase db)
    {
        StringBuilder sb = new StringBuilder("SELECT zdescription.ZTEXTHTML");
        sb.append(" FROM zarticle LEFT JOIN zsubject ON zsubject.zidmtrip=zarticle.zsubject  left join zguide ON zguide.zisselected=1 ").append(DatabaseAccessor.joinGuideCity()).append(DatabaseAccessor.joinArticleDescription(UserPrefs.getLanguageCode(db.context)))
                .append(" WHERE  zarticle.zcity=")
                .append("city").append(".zidmtrip")
                .append(" AND zsubject.zidmtrip=").append(articleId).append(" AND  zdescription.ZTEXTHTML   != '' ");
        return db.rawQuery2(sb.toString(), null);
    }

    /**
     * identifiers is pasted verbatim into an IN list, so it must be comma-separated ids such as
     * "12,15". This query checks the active flag of the article's own category, not its parent's
     * as listArticles does. It joins descriptions only in the default language, so titles come
     * from that language, and it sorts by article position.
     */
    public static Cursor queryFallback(String identifiers, DatabaseAccessor db)
    {
        StringBuilder sb = new StringBuilder();
        // The final parenthesis closes the one opened after ZISACTIVE=1 in the selection passed
        // below, so the two strings only form valid SQL together.
        sb.append("ZARTICLE.ZGUIDE").append("=").append("zguide")
                .append(".").append("zidmtrip").append("  AND ZARTICLE.ZSUPERARTICLE IN ( ")
                .append(identifiers).append(") AND ( zdescription.ZTEXTHTML   != ''  OR ifnull(ZDESCRIPTION.ZSUBJECT,'')!='')) ");
        // LANGUAGEDEFAULT is the language flagged default in the selected guide's language
        // configuration. When that guide's configuration names none, it is the default of the
        // first guide whose type is 'app'. AND binds tighter than OR, so the two alternatives in
        // its ON clause stay separate.
        return db.queryTable("ZARTICLE", " left join zguide ON zguide.zisselected=1  left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  or  ZLANGUAGECONFITEM.ZLANGUAGE is null  AND LANGUAGEDEFAULT.ZIDMTRIP = (  select ZLANGUAGECONFITEM.ZLANGUAGE  from ZLANGUAGECONFITEM  where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  AND ZLANGUAGECONFITEM.ZLANGUAGECONF= ( select ZGUIDE.ZLANGUAGECONF  from zguide  where  zguide.zguidetype = 'app'  limit 1  )  limit 1 )  left join ZLANGUAGE LANGUAGE ON case when  ( SELECT ul.ZUSERLANGUAGE FROM zlanguage ul WHERE  ul.ZUSERLANGUAGE = 1  AND ul. zcode == (  SELECT zlanguage.zcode FROM ZLANGUAGECONFITEM  LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF AND ul.zcode=zlanguage.zcode ) LIMIT 1  ) ==1  then LANGUAGE.ZUSERLANGUAGE =1  else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end  left join zcity on zcity.zguide=zguide.zidmtrip  LEFT JOIN ZARTICLECATEGORY ON ZARTICLECATEGORY.zidmtrip=ZARTICLE.ZARTICLECATEGORY  LEFT JOIN ZDESCRIPTION ON ZDESCRIPTION.zarticle=zarticle.zidmtrip  AND ZDESCRIPTION.ZLANGUAGE=LANGUAGEDEFAULT.ZCODE ", new String[]{"ZARTICLE.zidmtrip AS ZARTICLE_ZID", "ZDESCRIPTION.ZSUBJECT AS ZARTICLE_ZTITLE"}, "ZARTICLECATEGORY.ZISACTIVE=1  and (   " + sb, null,
                "ZARTICLE.ZPOSITION asc ");
    }

    /**
     * Returns the parent id of the article in the selected guide. It returns -1 when there is no
     * such row, the parent is 0 or less, the cursor is null, or anything throws, so a real result
     * is always positive. Try-with-resources closes the cursor and accepts a null one.
     */
    public static int findSuperId(int articleId, TripDatabase db)
    {
        try (Cursor cursor = db.rawQuery2(" SELECT ZARTICLE.ZSUPERARTICLE FROM ZARTICLE" + DatabaseAccessor.joinCityRegionType("zarticle.zcity") +
                " LEFT JOIN zguide ON zguide." + "zidmtrip" + "=city." + "zguide" + " WHERE  " +
                "zguide" + "." + "zisselected" + "=1  AND ZARTICLE.ZSUPERARTICLE>0 AND zarticle.zidmtrip=" + articleId + " LIMIT 1", null))
        {
            if (cursor != null && cursor.moveToFirst())
                return cursor.getInt(0);
        } catch (Throwable ignored)
        {
        }
        return -1;
    }

    /**
     * Lists the children of the parents in identifiers as MenuItem2 rows, ordered by child
     * position, then parent position. A row is kept only when the parent's category is active and
     * the description in the chosen language has HTML or a subject.
     */
    public static ArrayList listArticles(String identifiers, TripDatabase db)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("ZARTICLE.ZGUIDE").append("=").append("zguide")
                .append(".").append("zidmtrip").append("  AND ZARTICLE.ZSUPERARTICLE IN ( ")
                .append(identifiers).append(") AND (description.ZTEXTHTML != '' OR ifnull(DESCRIPTION.ZSUBJECT, '')!='')) ORDER BY ZARTICLE.ZPOSITION asc, ARTICLEPARENT.ZPOSITION asc");
        ArrayList articles = new ArrayList();
        try
        {
            // LANGUAGE is the user's language (ZUSERLANGUAGE=1) when its code appears in the
            // selected guide's language configuration, otherwise LANGUAGEDEFAULT. The title is
            // that language's subject unless it is null or blank after trim; then the subquery
            // takes the same article's subject in the default language. For example, with user
            // language 'de' and default 'en', a blank 'de' subject yields the 'en' one.
            Cursor cursor = db.rawQuery2(" SELECT ZARTICLE.zidmtrip AS ZARTICLE_ZID, ( CASE WHEN ( ifnull(DESCRIPTION.ZSUBJECT,'')!='' AND length(trim(DESCRIPTION.ZSUBJECT))>0 ) THEN DESCRIPTION.ZSUBJECT ELSE (select ZDESCRIPTION.ZSUBJECT FROM ZDESCRIPTION  WHERE ZDESCRIPTION.zarticle=DESCRIPTION.zarticle AND ZDESCRIPTION.ZLANGUAGE = LANGUAGEDEFAULT.ZCODE LIMIT 1 ) END ) AS ZARTICLE_ZTITLE FROM ZARTICLE  left join zguide ON zguide.zisselected=1  left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  or  ZLANGUAGECONFITEM.ZLANGUAGE is null  AND LANGUAGEDEFAULT.ZIDMTRIP = (  select ZLANGUAGECONFITEM.ZLANGUAGE  from ZLANGUAGECONFITEM  where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  AND ZLANGUAGECONFITEM.ZLANGUAGECONF= ( select ZGUIDE.ZLANGUAGECONF  from zguide  where  zguide.zguidetype = 'app'  limit 1  )  limit 1 )  left join ZLANGUAGE LANGUAGE ON case when  ( SELECT ul.ZUSERLANGUAGE FROM zlanguage ul WHERE  ul.ZUSERLANGUAGE = 1  AND ul. zcode == (  SELECT zlanguage.zcode FROM ZLANGUAGECONFITEM  LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF AND ul.zcode=zlanguage.zcode ) LIMIT 1  ) ==1  then LANGUAGE.ZUSERLANGUAGE =1  else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end  LEFT JOIN ZARTICLE ARTICLEPARENT ON ZARTICLE.ZSUPERARTICLE=ARTICLEPARENT.zidmtrip LEFT JOIN ZARTICLECATEGORY ON ZARTICLECATEGORY.zidmtrip=ARTICLEPARENT.ZARTICLECATEGORY LEFT JOIN ZDESCRIPTION DESCRIPTION ON DESCRIPTION.zarticle=zarticle.zidmtrip AND DESCRIPTION.ZLANGUAGE =LANGUAGE.ZCODE  WHERE ZARTICLECATEGORY.ZISACTIVE=1  and (  " +
                            sb, null);
            // On a failure while reading, the cursor is closed and the error is rethrown to the
            // outer catch, which ignores it. Rows already added stay in the list, so a partial
            // result is returned and the fallback is skipped.
            try
            {
                while (cursor != null && cursor.moveToNext())
                {
                    articles.add(MenuItem2.fromCursor(cursor));
                }
            } catch (Throwable e)
            {
                try
                {
                    cursor.close();
                } catch (Throwable suppressed)
                {
                    e.addSuppressed(suppressed);
                }
                throw e;
            }
            if (cursor != null)
                cursor.close();
        } catch (Throwable ignored)
        {
        }
        // Any row stops here; the fallback runs only when the list is empty, which includes the
        // first query failing before any row was added.
        if (!articles.isEmpty())
            return articles;

        // Nothing in the user's language: retry with the default-language query
        ArrayList fallbacks = new ArrayList();
        try
        {
            Cursor cursor = queryFallback(identifiers, db);
            try
            {
                while (cursor != null && cursor.moveToNext())
                {
                    fallbacks.add(MenuItem2.fromCursor(cursor));
                }
            } catch (Throwable e)
            {
                try
                {
                    cursor.close();
                } catch (Throwable suppressed)
                {
                    e.addSuppressed(suppressed);
                }
                throw e;
            }
            if (cursor != null)
                cursor.close();
        } catch (Throwable ignored)
        {
        }
        // Empty when both queries return no rows or fail before adding one.
        return fallbacks;
    }

    /**
     * Same two queries and the same empty-list fallback rule as listArticles, but each row becomes
     * an ArticleItem built from the cursor instead of a MenuItem2.
     */
    public static ArrayList listArticleSummaries(String identifiers, TripDatabase db)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("ZARTICLE.ZGUIDE").append("=").append("zguide")
                .append(".").append("zidmtrip").append("  AND ZARTICLE.ZSUPERARTICLE IN ( ")
                .append(identifiers).append(") AND (description.ZTEXTHTML != '' OR ifnull(DESCRIPTION.ZSUBJECT, '')!='')) ORDER BY ZARTICLE.ZPOSITION asc, ARTICLEPARENT.ZPOSITION asc");
        final ArrayList articles = new ArrayList();
        try
        {
            Cursor cursor = db.rawQuery2(" SELECT ZARTICLE.zidmtrip AS ZARTICLE_ZID, ( CASE WHEN ( ifnull(DESCRIPTION.ZSUBJECT,'')!='' AND length(trim(DESCRIPTION.ZSUBJECT))>0 ) THEN DESCRIPTION.ZSUBJECT ELSE (select ZDESCRIPTION.ZSUBJECT FROM ZDESCRIPTION  WHERE ZDESCRIPTION.zarticle=DESCRIPTION.zarticle AND ZDESCRIPTION.ZLANGUAGE = LANGUAGEDEFAULT.ZCODE LIMIT 1 ) END ) AS ZARTICLE_ZTITLE FROM ZARTICLE  left join zguide ON zguide.zisselected=1  left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  or  ZLANGUAGECONFITEM.ZLANGUAGE is null  AND LANGUAGEDEFAULT.ZIDMTRIP = (  select ZLANGUAGECONFITEM.ZLANGUAGE  from ZLANGUAGECONFITEM  where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  AND ZLANGUAGECONFITEM.ZLANGUAGECONF= ( select ZGUIDE.ZLANGUAGECONF  from zguide  where  zguide.zguidetype = 'app'  limit 1  )  limit 1 )  left join ZLANGUAGE LANGUAGE ON case when  ( SELECT ul.ZUSERLANGUAGE FROM zlanguage ul WHERE  ul.ZUSERLANGUAGE = 1  AND ul. zcode == (  SELECT zlanguage.zcode FROM ZLANGUAGECONFITEM  LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF AND ul.zcode=zlanguage.zcode ) LIMIT 1  ) ==1  then LANGUAGE.ZUSERLANGUAGE =1  else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end  LEFT JOIN ZARTICLE ARTICLEPARENT ON ZARTICLE.ZSUPERARTICLE=ARTICLEPARENT.zidmtrip LEFT JOIN ZARTICLECATEGORY ON ZARTICLECATEGORY.zidmtrip=ARTICLEPARENT.ZARTICLECATEGORY LEFT JOIN ZDESCRIPTION DESCRIPTION ON DESCRIPTION.zarticle=zarticle.zidmtrip AND DESCRIPTION.ZLANGUAGE =LANGUAGE.ZCODE  WHERE ZARTICLECATEGORY.ZISACTIVE=1  and (  " +
                            sb, null);
            try
            {
                while (cursor != null && cursor.moveToNext())
                {
                    articles.add(new ArticleItem(cursor));
                }
            } catch (Throwable e)
            {
                try
                {
                    cursor.close();
                } catch (Throwable suppressed)
                {
                    e.addSuppressed(suppressed);
                }
                throw e;
            }
            if (cursor != null)
                cursor.close();
        } catch (Throwable ignored)
        {
        }
        if (!articles.isEmpty())
        {
            return articles;
        } else
        {
            final ArrayList list = new ArrayList();
            try
            {
                Cursor cursor = queryFallback(identifiers, db);
                // Unlike listArticles, a null cursor is checked once here, so the loop needs no
                // per-row null test.
                if (cursor != null)
                {
                    try
                    {
                        while (cursor.moveToNext())
                        {
                            list.add(new ArticleItem(cursor));
                        }
                    } catch (Throwable e)
                    {
                        try
                        {
                            cursor.close();
                        } catch (Throwable suppressed)
                        {
                            e.addSuppressed(suppressed);
                        }
                        throw e;
                    }
                    cursor.close();
                }
            } catch (Throwable ignored)
            {
            }
            return list;
        }
    }

    public ArticleQuery(int categoryId)
    {
        super(categoryId);
    }
}
