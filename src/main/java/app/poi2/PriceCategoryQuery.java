/*
 * Builds and runs one SQL query listing the price categories of a single POI in the selected
 * guide. Each row gives the price, its id, a name column built from the translation and
 * ZPRICECATEGORY.ZNAME, the category id, the subject type and the city sku. Rows are ordered by
 * price, ascending or descending, depending on the sort key configured for the subject or the
 * guide.
 */
package app.poi2;

import android.database.Cursor;

import androidx.annotation.NonNull;

import app.database.DatabaseAccessor;
import app.prefs.UserPrefs;
import format.SqlFormatter;

public final class PriceCategoryQuery {
    public double price;
    public String categoryName;

    public static Cursor queryPoiPriceCategories (int poiId, @NonNull DatabaseAccessor db) {
        // The language code is used twice: for the city join and as the quoted language of the
        // POIPRICETRANSLATION join.
        String language = UserPrefs.getLanguageCode(db.context);
        StringBuilder sql = new StringBuilder(
                " SELECT "
                        + " zpoipricecategory.zprice "
                        + ",zpoipricecategory.zidmtrip "
                        + ", ");
        // Puts the name columns into the select list. The third argument carries the rest of the
        // select list and the FROM clause up to the zsubject join, which the appends below
        // continue, so the POIPRICETRANSLATION alias named here must be joined later.
        SqlFormatter.appendTranslatedColumns(
                "POIPRICETRANSLATION.ZNAME",
                "ZPRICECATEGORY.ZNAME",
                ","
                        + " zpoipricecategory.zpricecategory "
                        + ", zsubject.ztype "
                        + ", zcity.ZSKU "
                        + " FROM zguide "
                        + " left join ZPRICECATEGORYCONFITEM on"
                        + " ZPRICECATEGORYCONFITEM.ZPRICECATEGORYCONF =zguide.ZPRICECATEGORYCONF"
                        + " LEFT JOIN ZPRICECATEGORY ON ZPRICECATEGORY.ZIDMTRIP="
                        + "ZPRICECATEGORYCONFITEM.ZPRICECATEGORY "
                        + " "
                        + " left join zpoipricecategory on zpoipricecategory.ZPRICECATEGORY "
                        + "=ZPRICECATEGORY.zidmtrip "
                        + " LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip "
                        + " LEFT JOIN zcurrency ON zcurrency.zidmtrip"
                        + "=zcity.zcurrency "
                        + " LEFT JOIN ZPOI ON zpoi.zcity=zcity.zidmtrip "
                        + " left join zsubject ON ZPOI"
                        + ".zsubject=zsubject.zidmtrip ",
                sql
        );
        // The subject's default sort key item is used when its id is at least 1 and non-empty,
        // otherwise the guide's default; zsortkey joins only when that key is 'price'.
        sql
                .append(DatabaseAccessor.joinCity("zpoi.zcity", language))
                .append(
                        " LEFT JOIN ZSORTKEYCONFITEM SORTKEYCONFITEMDEFAULT ON "
                                + "SORTKEYCONFITEMDEFAULT.ZSORTKEYCONF=zguide.ZSORTKEYCONF "
                                + " AND SORTKEYCONFITEMDEFAULT.ZDEFAULTKEY=1 "
                                + " LEFT JOIN ZSORTKEYCONFITEM SUBJECTSORTKEYCONFITEM ON "
                                + "SUBJECTSORTKEYCONFITEM.ZSORTKEYCONF=zsubject.ZSORTKEYCONF "
                                + " AND SUBJECTSORTKEYCONFITEM.ZDEFAULTKEY=1 "
                                + " LEFT JOIN zsortkey ON CASE WHEN "
                                + "SUBJECTSORTKEYCONFITEM.ZIDMTRIP<1 OR ifnull( "
                                + "SUBJECTSORTKEYCONFITEM.ZIDMTRIP , '') = '' THEN zsortkey.zidmtrip"
                                + "=SORTKEYCONFITEMDEFAULT.ZSORTKEY ELSE zsortkey.zidmtrip="
                                + "SUBJECTSORTKEYCONFITEM.ZSORTKEY "
                                + "end AND zsortkey.ZSORTKEY='price' ");
        // Translation rows match on model type 'price_category', the user's language and the
        // category id; without a match, the join leaves NULLs.
        sql.append(" left join ZTRANSLATION")
                .append(" POIPRICETRANSLATION")
                .append(
                        " ON POIPRICETRANSLATION.ZMODELTYPE='price_category' AND "
                                + "POIPRICETRANSLATION.zlanguage")
                .append("= ")
                .append(DatabaseAccessor.quote(language))
                .append(
                        " AND zpoipricecategory.zpricecategory"
                                + " = POIPRICETRANSLATION.ZMODELID");
        sql.append(" WHERE ");

        sql.append("zguide.zisselected=1 ");
        // poiId is an int, so appending it directly needs no quoting.
        sql.append(" and ZPOIpricecategory.ZPOI= ").append(poiId);
        sql.append(" AND ZPOI.zidmtrip=ZPOIpricecategory.ZPOI");


        // The zascend of the subject's item applies if its id is above 0, otherwise the guide
        // default's does. Above 0 sorts by price, else by negated price. For example, prices 10
        // and 25 come out 10, 25 when ascending and 25, 10 otherwise, since -25 < -10.
        sql.append(
                " " + " order"
                        + " by  CASE WHEN  ( CASE WHEN SUBJECTSORTKEYCONFITEM.zidmtrip>0 THEN "
                        + "SUBJECTSORTKEYCONFITEM.zascend ELSE SORTKEYCONFITEMDEFAULT.zascend end)>0 "
                        + "THEN zpoipricecategory.zprice  ELSE -zpoipricecategory.zprice "
                        + " END "
        );
        return db.rawQuery(sql.toString(), null);
    }
}
