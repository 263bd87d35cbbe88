/*
 * Maps a translated name from sync JSON to an insert-or-replace into ZTRANSLATION, tagged with the
 * type and id of the model it names. bind() first calls bindCommonColumns for placeholders 1, 2,
 * 3, 6 and 7, then fills 4 and 5 with the owner id and type, so between them all seven are set.
 * The owner is the first positive one of seven owner fields.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import app.util3.AppUtils;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.NumericIntegerDeserializer;

public class Translation extends SqlStatement {

    @JsonProperty("id")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int id;

    @JsonProperty("name")
    public String name;

    @JsonProperty("lang")
    public String lang;

    @JsonProperty("Attraction")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int attraction;

    @JsonProperty("Ancillary")
    public int ancillary;

    @JsonProperty("SortKey")
    public int sortKey;

    @JsonProperty("Tag")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int tag;

    @JsonProperty("PeriodType")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int periodType;

    @JsonProperty("PoiPriceCategory")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int poiPriceCategory;

    @JsonProperty("OperationHour")
    public int operationHour;

    @Override
    public final String sql() {
        return "insert or replace into ZTRANSLATION (  ZNAME,ZIDMTRIP,ZLANGUAGE,ZMODELID,ZMODELTYPE,ZMODELIDSHARE,ZNAME_NFD) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(DbStatement statement, int startIndex, GuideRepository repository) {
        bindCommonColumns(statement);

        // Owners are tried in order attraction, sortKey, periodType, tag, ancillary,
        // poiPriceCategory, operationHour; the first positive one wins. E.g. attraction 0,
        // periodType 3, tag 7 binds 3 and "period_type". With none positive the row gets -1 and
        // "unknow". These binds use the 1-based positions directly.
        if (this.attraction > 0) {
            statement.bindInt(4, this.attraction);
            statement.bindString(5, "poi");
        } else
            if (this.sortKey > 0) {
            statement.bindInt(4, this.sortKey);
            statement.bindString(5, "sort_key");
        } else
            if (this.periodType > 0) {
            statement.bindInt(4, this.periodType);
            statement.bindString(5, "period_type");
        } else
            if (this.tag > 0) {
            statement.bindInt(4, this.tag);
            statement.bindString(5, "tag");
        } else
            if (this.ancillary > 0) {
            statement.bindInt(4, this.ancillary);
            statement.bindString(5, "ancillary");
        } else
            if (this.poiPriceCategory > 0) {
            statement.bindInt(4, this.poiPriceCategory);
            statement.bindString(5, "poi_price_category");
        } else
            if (this.operationHour > 0) {
            statement.bindInt(4, this.operationHour);
            statement.bindString(5, "operation_hour");
        } else {
            statement.bindInt(4, -1);
            statement.bindString(5, "unknow");
        }
    }

    /**
     * Fills the columns that don't depend on the owner; on its own it leaves placeholders 4 and 5
     * unset, so a caller must bind those as bind() does.
     */
    public final void bindCommonColumns(final DbStatement statement) {
        statement.bindString(0 + 1, this.name);
        statement.bindInt(1 + 1, this.id);
        statement.bindString(2 + 1, this.lang);
        // ZMODELIDSHARE is always -1 for translations.
        statement.bindInt(5 + 1, -1);
        // ZNAME_NFD holds name with diacritics removed by AppUtils.removeDiacritics and then
        // lowercased with the default locale, giving a normalized form beside the original in
        // ZNAME.
        statement.bindString(6 + 1, AppUtils.removeDiacritics(name).toLowerCase());
    }

    @JsonCreator
    public Translation() {
    }
}
