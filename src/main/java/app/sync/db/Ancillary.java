/*
 * Maps one ancillary record read from JSON by Jackson onto a single insert-or-replace row in
 * ZANCILLARY. sql(), describe() and bind() all test lookupSource && sourceId < 1. When it holds,
 * the first column comes from a subselect that takes two extra parameters, so the statement has 18
 * placeholders instead of 17. bind() fills them through a running index, derives the stored symbol
 * and type from several fields, and stores booleans as 1 or 0 and translation maps as JSON text.
 */
package app.sync.db;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.ColorDeserializer;
import com.velbevik.tools.databind.NumericBooleanDeserializer;
import com.velbevik.tools.databind.NumericIntegerDeserializer;
import app.sql.DbStatement;
import org.json.JSONObject;
import app.database.GuideRepository;
import app.sync2.SqlStatement;
import app.util3.AppUtils;

import java.util.HashMap;
import java.util.Objects;

public class Ancillary extends SqlStatement {
    /**
     * Bound to ZIDMTRIP, and in lookup mode also used as the subselect's ZIDMTRIP match.
     */
    @JsonProperty("id")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int id;
    @JsonProperty("source_id")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int sourceId;
    @JsonProperty("symbol")
    public String symbol;
    @JsonProperty("color_from")
    @JsonDeserialize(using = ColorDeserializer.class)
    public String colorFrom;
    @JsonProperty("product_sku")
    public String productSku;
    @JsonProperty("name")
    public String name;
    @JsonProperty("subject_id")
    public int subjectId;
    @JsonProperty("affiliate_sub_id")
    public String affiliateSubId;
    @JsonProperty("affiliate_id")
    public String affiliateId;
    /**
     * Boxed Booleans here and in is_custom: a null value is bound as 0, the same as false.
     */
    @JsonProperty("url_is_template")
    @JsonDeserialize(using = NumericBooleanDeserializer.class)
    public Boolean urlIsTemplate;
    @JsonProperty("is_custom")
    @JsonDeserialize(using = NumericBooleanDeserializer.class)
    public Boolean is_custom;
    @JsonProperty("url")
    public String url;
    /**
     * Chooses the fallback symbol and, for "car_service" together with affiliate_field_label, the
     * stored ZTYPE value.
     */
    @JsonProperty("ancillary_type")
    public String ancillary_type;
    @JsonProperty("url_translations")
    public HashMap<String, String> url_translations;

    @JsonProperty("translations")
    public HashMap<String, String> translations;

    @JsonProperty("affiliate_field_label")
    public String affiliate_field_label;
    // When set and no source id is known, the source type is taken from the existing row.
    public boolean lookupSource = false;

    @JsonCreator
    public Ancillary() {
    }

    @Override
    public final String sql() {
        // When the three methods drift apart on this condition, the placeholder count no longer
        // matches the bound values. When no row matches, the scalar subselect yields NULL for
        // ZSOURCETYPE.
        return "insert or replace into ZANCILLARY ( ZSOURCETYPE,ZSYMBOL,ZCOLOR,ZPRODUCT_SKU," +
                "ZNAME,ZAFFILIATE_SUB_ID,ZIDMTRIP,ZAFFILIATE_ID, ZSUBJECT,ZURLISTEMPLATE,ZURL," +
                "ZISCUSTOM,ZTYPE,ZURLTRANSLATIONS,ZTRANSLATIONS,ZAFFILIATEFIELDLABEL,ZISACTIVE)" +
                " VALUES " + (lookupSource && sourceId < 1 ?
                "((select ZSOURCETYPE from zancillary where ZIDMTRIP=? and ZISCUSTOM=? ),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)" :
                "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
    }

    @Override
    public final String describe() {
        // Suffix "1" marks the subselect shape and "2" the plain one, so the two different SQL
        // texts get different descriptions.
        return getClass().getName() + (lookupSource && sourceId < 1 ? "1" : "2");
    }

    @Override
    public final void bind(DbStatement stmt, int i, GuideRepository dao) {
        // The running index lets one body of binding code serve both shapes. After the optional
        // two subselect parameters, the symbol lands at 3 in lookup mode and at 2 otherwise, and
        // the last value lands at 18 or 17.
        int at = 1;
        if (lookupSource && sourceId < 1) {
            stmt.bindInt(at++, id);
            // Matches the existing row on id and custom flag; a null is_custom counts as 0.
            stmt.bindInt(at++, is_custom != null && is_custom ? 1 : 0);
        } else {
            stmt.bindInt(at++, sourceId);
        }
        // A non-blank symbol must hold a number, or Integer.valueOf throws NumberFormatException;
        // that number goes through AppUtils.codePointToString. With a blank symbol the type picks
        // a fixed string case-insensitively, so "Flights" gives "+", and a null or unlisted type
        // gives "".
        stmt.bindString(at++, !AppUtils.isBlank(symbol) ? AppUtils.codePointToString(Integer.valueOf(symbol)) :
                ("airport_transfer".equalsIgnoreCase(ancillary_type) ? "i" :
                        ("accommodation".equalsIgnoreCase(ancillary_type) ? "\u1009" :
                                ("car_rental".equalsIgnoreCase(ancillary_type) ? "d" :
                                        ("insurance".equalsIgnoreCase(ancillary_type) ? "\u1193" :
                                                ("flights".equalsIgnoreCase(ancillary_type) ? "+" :
                                                        ("satisfaction_survey".equalsIgnoreCase(ancillary_type) ? "\u1142" :
                                                                "others".equalsIgnoreCase(ancillary_type) ? "?" : ""))))))
        );

        stmt.bindString(at++, colorFrom);
        stmt.bindString(at++, productSku);
        stmt.bindString(at++, name);
        stmt.bindString(at++, affiliateSubId);
        stmt.bindInt(at++, id);
        stmt.bindString(at++, affiliateId);
        stmt.bindInt(at++, subjectId);
        stmt.bindInt(at++, urlIsTemplate != null && urlIsTemplate ? 1 : 0);
        stmt.bindString(at++, url);
        stmt.bindInt(at++, is_custom != null && is_custom ? 1 : 0);
        // Example: type "car_service" with label "Uber" stores "car_service_uber"; with any other
        // label, or a null one, the type is stored unchanged.
        if ("car_service".equalsIgnoreCase(ancillary_type)) {

            if ("uber".equalsIgnoreCase(affiliate_field_label)) {
                stmt.bindString(at++, "car_service_uber");
            } else if ("lyft".equalsIgnoreCase(affiliate_field_label)) {
                stmt.bindString(at++, "car_service_lyft");
            } else {
                stmt.bindString(at++, ancillary_type);
            }

        } else {
            stmt.bindString(at++, ancillary_type);
        }

        // Each map is rendered as JSON object text; a null map binds NULL rather than an empty
        // object.
        stmt.bindString(at++, url_translations != null ? new JSONObject(url_translations).toString() : null);

        stmt.bindString(at++, translations != null ? new JSONObject(translations).toString() : null);
        stmt.bindString(at++, affiliate_field_label);
        // ZISACTIVE is written as 1 on every insert or replace.
        stmt.bindInt(at++, 1);
    }

    @Override
    public final boolean equals(Object o) {
        // Requires the exact same class, then compares the same 17 fields that hashCode uses,
        // lookupSource included, so two records that differ only in that flag are not equal.
        if (null == o || getClass() != o.getClass())
            return false;
        Ancillary ancillary = (Ancillary) o;
        return sourceId == ancillary.sourceId && id == ancillary.id && subjectId == ancillary.subjectId
                && lookupSource == ancillary.lookupSource && Objects.equals(symbol, ancillary.symbol)
                && Objects.equals(colorFrom, ancillary.colorFrom)
                && Objects.equals(productSku, ancillary.productSku)
                && Objects.equals(name, ancillary.name)
                && Objects.equals(affiliateSubId, ancillary.affiliateSubId)
                && Objects.equals(affiliateId, ancillary.affiliateId)
                && Objects.equals(urlIsTemplate, ancillary.urlIsTemplate)
                && Objects.equals(is_custom, ancillary.is_custom)
                && Objects.equals(url, ancillary.url)
                && Objects.equals(ancillary_type, ancillary.ancillary_type)
                && Objects.equals(url_translations, ancillary.url_translations)
                && Objects.equals(translations, ancillary.translations)
                && Objects.equals(affiliate_field_label, ancillary.affiliate_field_label);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(sourceId, symbol, colorFrom, productSku, name, affiliateSubId,
                id, affiliateId, subjectId, urlIsTemplate, is_custom, url, ancillary_type,
                url_translations, translations, affiliate_field_label, lookupSource);
    }
}
