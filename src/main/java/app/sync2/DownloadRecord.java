/*
 * Describes one downloaded data file, identified by POI, city, subject, main flag, language, file
 * and SKU, and writes it as a row of ZDATADOWNLOAD. create builds a record with null strings
 * turned into empty strings. sql gives an insert-or-replace with eight placeholders, and bind
 * fills them in the same column order. key and isNewer let a caller compare a new record against a
 * map of earlier ones to decide whether the download is newer.
 */
package app.sync2;

import java.util.HashMap;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.util3.AppUtils;

public class DownloadRecord extends SqlStatement {
    public int     cityId = -1;
    public int     subjectId = -1;
    public String  language;
    public long    timestamp = -1;
    public int     tripId = -1;
    public String  file;
    public String  sku;
    public boolean isMain;

    /**
     * Looks up the earlier record under this record's key in showCase, whose values must be
     * DownloadRecord. Returns true when there is no earlier record, when no update time is given,
     * or when the update time is strictly later. For example, a stored 1000 with an update of 1000
     * gives false, and 1001 gives true.
     */
    public static boolean isNewer(final DownloadRecord newDownload, final Long updateTimestampMs, final HashMap showCase) {
        final String s = newDownload.key();
        final DownloadRecord oldDownload = (DownloadRecord) showCase.get(s);
        return (oldDownload == null) || (updateTimestampMs == null) || (updateTimestampMs > oldDownload.timestamp);
    }

    public static DownloadRecord create(int poiId, final String jsonFile, final String language, final int cityId, final int subjectId, final boolean isMain, final String sku) {
        if (poiId < 1) {
            poiId = -1;
        }

        final DownloadRecord val = new DownloadRecord();
        val.tripId = poiId;
        val.subjectId = subjectId;
        val.cityId = cityId;
        val.isMain = isMain;

        val.language = AppUtils.nonNullOr(language, "");
        val.file = AppUtils.nonNullOr(jsonFile, "");
        val.sku = AppUtils.nonNullOr(sku, "");

        // timestamp is not set here and stays -1 until the caller assigns it.
        return val;
    }

    @Override
    public final String sql() {
        return " insert or replace into " + "ZDATADOWNLOAD"
               + " ("
               + "ZTIMESTAMP"
               + ", "
               + "ZIDMTRIP"
               + ", "
               + "ZLANGUAGE"
               + ", "
               + "ZISMAIN"
               + ", "
               + "ZCITYID"
               + ", "
               + "ZSUBJECT"
               + ", "
               + "ZFILE"
               + " ,ZSKU" + ") VALUES" +
               "(?,?,?,?,?,?,?,?) ";
    }

    @Override
    public final String describe() {
        return getClass().getName() + "timestamp " + timestamp + " for : " + file + '|' +
               language + '|' +
               "id:" + tripId + " sku: " + sku + " city: " + cityId + " subject: " + subjectId;
    }

    @Override
    public final void bind(final DbStatement sqlStatement, final int nInd, final GuideRepository db) {
        sqlStatement.bindLong(1, timestamp);
        // A tripId of 0 or less is written as -1, so records whose fields are set directly, not
        // through create, follow the same rule.
        sqlStatement.bindInt(2, tripId <= 0
                               ? -1
                               : tripId);
        sqlStatement.bindString(3, language);
        sqlStatement.bindInt(4, isMain
                               ? 1
                               : 0);
        sqlStatement.bindInt(5, cityId);
        sqlStatement.bindInt(6, subjectId);
        sqlStatement.bindString(7, file);
        sqlStatement.bindString(8, sku);

    }

    public final String key() {
        // Fields are joined with '|' between them. For example, tripId -1, city 5, subject 3, isMain
        // true and language "en" give "-1|5|3|true|en|", followed by file, '|' and sku.
        return "" + tripId + '|' + cityId + '|' + subjectId + '|' + isMain + '|' + AppUtils.nonNullOr(language, "") + '|' + file + '|' + sku;
    }
}
