/*
 * Builds raw SQL for guide-level lookups and runs it on the given database, handing the cursor to
 * the caller, who must close it. queryGuideDetails yields at most one row describing the selected
 * guide, or the guide of type 'app' when no other guide qualifies. queryGeniusGuides yields at
 * most one guide id from a caller-supplied sku list. The instance fields are plain holders that
 * these static methods do not touch.
 */
package app.poi2;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.prefs.UserPrefs;
import app.util3.AppUtils;

import java.util.Locale;

public final class GuideQuery {
    public boolean hasGenius;
    public boolean hasCityAreaFilter;
    public boolean hasCityFilter;
    public int arMaxDistance;
    public String guideSku;
    public String guideName;
    public boolean hasGeniusCategory;
    public Currency2 localCurrency;
    public Currency2 dbCurrency;

    /**
     * @noinspection SpellCheckingInspection
     */
    @Nullable
    public static Cursor queryGuideDetails (@NonNull TripDatabase db) {
        // The preferred currency code comes from the "currencyKey" preference and defaults to the
        // currency the helper picks for the default locale. It is quoted before it goes into the
        // LOCAL_CURRENCY subquery.
        String currencyCode = UserPrefs.getInstance(db.context).getStringValue(
                "currencyKey",
                AppUtils.getCurrencyOrDefault(Locale.getDefault(), db.context).getCurrencyCode()
        );
        // The outer WHERE keeps the selected guide and the 'app' guide. Ordering by (app ? 0 : 1)
        // descending puts the selected guide first, and LIMIT 1 keeps it, so the 'app' guide is
        // used only when none is selected. LANGUAGEDEFAULT is the guide's default language, or the
        // 'app' guide's default when the guide has no default item. LANGUAGE, returned as
        // USER_NEW_LANGUAGE, is the language flagged ZUSERLANGUAGE=1 if the guide's language
        // configuration contains it, otherwise LANGUAGEDEFAULT. CITY, used by PICTURE_COUNT, is
        // not declared in this string, so the joinGuideCity fragment must provide it.
        String sql = " SELECT "
                + " LANGUAGE.ZCODE AS USER_NEW_LANGUAGE"
                + ",( SELECT  "
                + " ZSUBJECT.ZIDMTRIP  from ZPERIODTYPECONFITEM "
                + " LEFT JOIN zperiodtype ON zperiodtype.zidmtrip= ZPERIODTYPECONFITEM.zperiodtype "
                + " LEFT JOIN ZPERIODTYPESUBJECT ON zperiodtype.zidmtrip=ZPERIODTYPESUBJECT.zperiodtype "
                + " LEFT JOIN zsubject ON zsubject.zidmtrip=ZPERIODTYPESUBJECT.zsubject "
                + " WHERE "
                + " ZPERIODTYPECONFITEM.ZPERIODTYPECONF=zguide.ZPERIODTYPECONF "
                + "    AND  zperiodtype.zisaccommodation=1 ) as HAS_ACCOMMODATION "
                + ", ( SELECT ZSTATIONNAME.Z_pk FROM ZSTATIONNAME"
                + " LEFT JOIN zcity ON zcity.zidmtrip=ZSTATIONNAME.zcity "
                + " WHERE "
                + " zguide.zidmtrip=zcity.zguide "
                + " AND ifnull(ZSTATIONNAME. zname , '') != '' "
                + " LIMIT 1 ) AS HAS_ST_NAME "
                + ", ( SELECT ZKEY FROM ZSTREETNAME "
                + " LEFT JOIN zcity ON zcity.zidmtrip=ZSTREETNAME.zcity "
                + " WHERE "
                + " zguide.zidmtrip=zcity.zguide "
                + " AND ifnull( ZSTREETNAME.zname , '') != '' "
                + " LIMIT 1 ) AS HAS_STR_NAME "
                + ", zguide.ZHASCITYAREAFILTER AS HASCITYAREAFILTER "
                + ",zguide.ZHASCITYFILTER AS HASCITYFILTER"
                + ",zguide.ZAR_MAX_DISTANCE AS AR_MAX_DISTANCE "
                + ",zguide.ZHASGENIUS AS HASGENIUS"
                + ",(select count(ZPOI.zidmtrip) "
                + "FROM ZPOI "
                + "WHERE "
                + " zpoi.zcity=CITY.zidmtrip "
                + " AND "
                + " zpoi.zpicture !=-1 "
                + ") AS PICTURE_COUNT "
                + ",zguide.zname AS zguide_zname "
                + ",zguide.ZSKU AS zguide_sku "
                + ",  ( "
                + " SELECT LANGUAGEDEFAULT.zcode FROM ZLANGUAGECONFITEM "
                + " LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON LANGUAGEDEFAULT.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE "
                + " where "
                + " ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1 "
                + " and LANGUAGEDEFAULT.zcode !=''"
                + " and  ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF "
                + " limit 1 ) "
                + " as DEFAULT_LANG "
                + "," + " (SELECT "
                + " zcurrency.zname || '---###---' "
                + " || zcurrency.zlongname || '---###---' "
                + " || zcurrency.zsymbol || '---###---' "
                + " || zcurrency.zrate || '---###---' "
                + " || zcurrency.zidmtrip"
                + " FROM zcurrency "
                + " WHERE "
                + " zcurrency.zname=" + DatabaseAccessor.quote(currencyCode)
                + " or zcurrency.zname='USD' "
                + "order by case when  zcurrency.zname='USD' then 0 else 1 end desc "
                + " LIMIT 1"
                + ") as  LOCAL_CURRENCY"
                + ", (SELECT "
                + " zcurrency.zname || '---###---' "
                + " || zcurrency.zlongname || '---###---' "
                + " || zcurrency.zsymbol || '---###---' "
                + " || zcurrency.zrate || '---###---' "
                + " || zcurrency.zidmtrip"
                + " FROM zregiontype "
                + "LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip "
                + "AND zregiontype.zidmtrip=zcity.zregiontype "
                + " LEFT JOIN zcurrency ON zcurrency.zidmtrip=zcity.zcurrency "
                + "WHERE "
                + " zregiontype.zsku='city'   "
                + "LIMIT 1 "
                + " ) as  DB_CURRENCY "
                + "FROM zguide "
                + DatabaseAccessor.joinGuideCity()
                + " left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF"
                + " AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1 "
                + " LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP "
                + "= ZLANGUAGECONFITEM.ZLANGUAGE "
                + " or "
                + " ZLANGUAGECONFITEM.ZLANGUAGE is null "
                + " AND LANGUAGEDEFAULT.ZIDMTRIP = (  select ZLANGUAGECONFITEM.ZLANGUAGE "
                + " from ZLANGUAGECONFITEM "
                + " where"
                + " ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1 "
                + " AND ZLANGUAGECONFITEM.ZLANGUAGECONF= ( select ZGUIDE.ZLANGUAGECONF "
                + " from zguide "
                + " where  zguide.zguidetype = 'app' "
                + " limit 1 " + " ) "
                + " limit 1 ) "
                + " left join ZLANGUAGE LANGUAGE ON case when  ( SELECT ul.ZUSERLANGUAGE "
                + "FROM zlanguage ul WHERE  ul.ZUSERLANGUAGE = 1 "
                + " AND ul. zcode == ( "
                + " SELECT zlanguage.zcode FROM ZLANGUAGECONFITEM "
                + " LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE "
                + " WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF "
                + "AND ul.zcode=zlanguage.zcode ) "
                + "LIMIT 1 "
                + " ) ==1  then"
                + " LANGUAGE.ZUSERLANGUAGE =1 "
                + " else "
                + "LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP "
                + "end  "
                + "WHERE  zguide.zisselected=1  " +
                " or"
                + " zguide.zguidetype='app'  "
                + "order by  "
                + "case when zguide.zguidetype = 'app' then 0 else 1 end "
                + "desc  "
                + "limit 1";
        // LOCAL_CURRENCY and DB_CURRENCY each come back as one string of name, long name, symbol,
        // rate and id joined by '---###---', so a reader has to split it into five parts. If any
        // part is NULL, the whole concatenation is NULL. LOCAL_CURRENCY ordering by (USD ? 0 : 1)
        // descending lists a non-USD match first, so USD is only the fallback. DB_CURRENCY is the
        // currency of a guide city whose region type sku is 'city'. HAS_ACCOMMODATION, HAS_ST_NAME
        // and HAS_STR_NAME hold a found id or key, or NULL when nothing matches.
        return db.rawQuery(sql, null);
    }

    /**
     * @noinspection SpellCheckingInspection
     */
    public static Cursor queryGeniusGuides (String itemsSku, @NonNull TripDatabase db) {
        // itemsSku is pasted into IN (...) as is, so it must already be a comma-separated list of
        // quoted sku literals such as 'a','b'. A guide passes only if it has the genius flag and
        // its subject configuration has a category marked ZIS_IN_GENIUS for which its city holds
        // at least one active, non-hidden POI. The POI subquery yields a positive Z_PK or NULL,
        // and NULL > 0 is not true, so guides without such a POI drop out.
        String sql = " SELECT "
                + "zguide.zidmtrip "
                + " FROM "
                + "zguide "
                + " LEFT JOIN ZSUBJECTCONFCATEGORYITEM ON ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONF"
                + " = zguide.ZSUBJECTCONF "
                + " left join ZSUBJECTCONFITEM on "
                + "ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONFITEM=ZSUBJECTCONFITEM.zidmtrip "
                + " LEFT JOIN ZCATEGORY ON ZCATEGORY.zidmtrip=ZSUBJECTCONFCATEGORYITEM.zcategory "
                + DatabaseAccessor.joinGuideCity()
                + " WHERE "
                + " zguide.ZHASGENIUS = 1 "
                + " AND zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf "
                + " and zguide.zsku  in ("
                + itemsSku
                + ") "
                + " and ZSUBJECTCONFCATEGORYITEM.ZIS_IN_GENIUS=1 "
                + " AND ( "
                + "select ZPOI.Z_PK FROM ZPOI WHERE zpoi.zcity=city.zidmtrip "
                + "AND ZPOI.ZCATEGORY =ZCATEGORY.ZIDMTRIP AND ZPOI.zisactive=1 "
                + "AND zpoi.ZHIDDEN "
                + " = 0 "
                + "LIMIT 1"
                + ") >0 ";
        // The appended limit means the cursor holds one matching zidmtrip or none.
        return db.rawQuery(sql + " limit 1", null);
    }
}
